/*
 * Plain fields: the viewing page, the story id, and the owner page's id.
 */
package ir.velsavan.iptv.model;

public class AddViewStoryInput {
    /** The page that saw the story. */
    public String profile_id;
    public String story_id;
    public String story_profile_id;
}
