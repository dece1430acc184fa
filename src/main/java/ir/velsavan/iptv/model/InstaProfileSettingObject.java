package ir.velsavan.iptv.model;

/**
 * A Rubino page's story settings: who may reply, and whether stories are saved to the gallery.
 */
public class InstaProfileSettingObject {
    public SetStorySettingInput.StoryAllowReplyEnum story_allow_reply;
    public boolean story_save_to_gallery;

    public enum UpdatedParameterEnum {
        story_allow_reply, story_save_to_gallery
    }
}
