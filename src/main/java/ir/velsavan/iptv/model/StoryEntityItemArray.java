/*
 * Wraps the list it is given without copying, so later changes to that list show here.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

/** One row of the story sticker page: the items shown side by side. */
public class StoryEntityItemArray {
    public ArrayList<StoryEntityItem> array;

    public StoryEntityItemArray(ArrayList<StoryEntityItem> array) {
        this.array = array;
    }
}
