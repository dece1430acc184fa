/*
 * Plain fields naming a page and one of its stories.
 */
package ir.velsavan.iptv.model;

public class DeleteStoryInput {
    /** The page the story is of; it must be the user's. */
    public String profile_id;
    public String story_id;
}
