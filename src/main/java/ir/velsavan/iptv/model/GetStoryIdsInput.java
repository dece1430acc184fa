/*
 * Asks, as one page, for the story ids of another page.
 */
package ir.velsavan.iptv.model;

public class GetStoryIdsInput {
    /** The page asking. */
    public String profile_id;
    /** The page whose stories are listed. */
    public String target_profile_id;
}
