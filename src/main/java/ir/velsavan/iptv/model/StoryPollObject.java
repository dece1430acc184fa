/*
 * Holds just the choice texts, as a list of strings.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

/** A two-choice poll placed on a story. */
public class StoryPollObject {
    public ArrayList<String> choices_list;
}
