package ir.velsavan.iptv.model;

/**
 * One story of a Rubino page.
 */
public class StoryObject {
    public enum StoryTypeEnum {Picture, Video}

    public String id;
    public String profile_id;
    public StoryTypeEnum story_type;
    public String full_file_url;
    public String full_thumbnail_url;
    /** Seconds a video plays; a picture shows for a fixed time. */
    public int duration;
    /** The upload key of a story this device is still sending. */
    public int rnd;
    public boolean isSending;
    public String localProfileId;
    /** The file this device sends. */
    public String filePath;
    /** A picture's pixels and the layers drawn over them, sent as one picture. */
    public transient android.graphics.Bitmap mediaBitmap;
    public transient android.graphics.Bitmap overlay;
    public java.util.ArrayList<WidgetStoryObject> widget_story_list;

    /** The story's poll, when it has one. */
    public StoryPollObject getPollIfExist() {
        if (widget_story_list != null) {
            for (WidgetStoryObject widget : widget_story_list) {
                if (widget.type == WidgetStoryObject.WidgetTypeEnum.Poll) {
                    return widget.poll;
                }
            }
        }
        return null;
    }
}
