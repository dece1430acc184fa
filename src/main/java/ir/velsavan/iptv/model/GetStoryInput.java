/*
 * Asks for the full stories of one page by their ids.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetStoryInput {
    /** The page asking. */
    public String profile_id;
    public String story_profile_id;
    public ArrayList<String> story_ids;
}
