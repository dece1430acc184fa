/*
 * Carries both settings, with updated_parameters naming which of them to apply; a HashSet keeps
 * each name once, and its enum belongs to InstaProfileSettingObject.
 */
package ir.velsavan.iptv.model;

import java.util.HashSet;

/**
 * Changes a page's story settings: only those named in updated_parameters.
 */
public class SetStorySettingInput {
    public String profile_id;
    public StoryAllowReplyEnum story_allow_reply;
    public boolean story_save_to_gallery;
    public HashSet<InstaProfileSettingObject.UpdatedParameterEnum> updated_parameters;

    /** Who may reply to the page's stories. */
    public enum StoryAllowReplyEnum {
        AllFollowers, FollowersFollowBack, Off
    }
}
