/*
 * Holds the ordered list of story ids of one page.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetStoryIdsOutput {
    /** Oldest first. */
    public ArrayList<String> story_ids;
}
