/*
 * Holds the StoryObject list that a story request returns.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetStoryOutput {
    public ArrayList<StoryObject> stories;
}
