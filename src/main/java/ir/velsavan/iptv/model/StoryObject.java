/*
 * Describes a story both as received from the server and as made on this device. Server stories
 * fill the id, URL, count and widget fields. The editor constructors chain into the three-argument
 * one, which stores the scene, file and overlay and starts the story as a picture, then set the
 * type, duration and media each needs. Transient fields hold editor objects and bitmaps that are
 * kept out of serialization, and getPollIfExist scans the widgets for the first poll.
 */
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
    /** How many pages saw the story. */
    public int view_count;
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
    /** What the editor keeps of a story it made, to send it and to open a draft again. */
    public transient ir.jallavan.rghapp.GLSceneState glSceneState;
    public transient ir.jallavan.rghapp.RGHFilter rghFilter;
    public transient ir.jallavan.messenger.VideoEditedInfo videoEditedInfo;
    public transient java.util.ArrayList<ir.velsavan.iptv.helper.StoryEntityView> entityArray;
    public transient ir.velsavan.iptv.helper.StoryEntityView.EntityAttr entityViewAttr;
    public transient java.util.ArrayList<ir.velsavan.iptv.fragment.AddStoryFragment.FrameLayoutPaint.MyPath> paintPaths;

    /**
     * Leaves every field at its default, so the story has no type until story_type is set.
     */
    public StoryObject() {
    }

    /** A video the editor made: the file, its layers drawn over it, and its playing range. */
    public StoryObject(ir.jallavan.rghapp.GLSceneState glSceneState, String filePath, android.graphics.Bitmap overlay, ir.jallavan.messenger.VideoEditedInfo videoEditedInfo) {
        // Chains through the picture constructor, so story_type is overwritten to Video on the
        // next line.
        this(glSceneState, filePath, overlay);
        story_type = StoryTypeEnum.Video;
        this.videoEditedInfo = videoEditedInfo;
        // Divides by 1,000,000 and truncates; e.g. 15,700,000 gives 15.
        duration = (int) (videoEditedInfo.estimatedDuration / 1000000);
    }

    /** A picture the editor made: its pixels as shown, with its layers drawn over them. */
    public StoryObject(ir.jallavan.rghapp.GLSceneState glSceneState, String filePath, android.graphics.Bitmap overlay, android.graphics.Bitmap mediaBitmap) {
        this(glSceneState, filePath, overlay);
        this.mediaBitmap = mediaBitmap;
    }

    public StoryObject(ir.jallavan.rghapp.GLSceneState glSceneState, String filePath, android.graphics.Bitmap overlay) {
        this.glSceneState = glSceneState;
        this.filePath = filePath;
        this.overlay = overlay;
        // Every story made in the editor starts as a picture; the video constructors change this
        // after chaining.
        story_type = StoryTypeEnum.Picture;
    }

    /**
     * A story made on the GL path: the file with the filter that draws the overlay (the one
     * without it, the caption and the crop are not sent); duration in milliseconds.
     */
    public StoryObject(ir.jallavan.rghapp.GLSceneState glSceneState, String filePath, ir.jallavan.rghapp.RGHFilter withoutOverlayFilter, ir.jallavan.rghapp.RGHFilter filter,
                       boolean isVideo, long duration, android.graphics.Bitmap overlay, String caption, int cropWidth, int cropHeight) {
        this(glSceneState, filePath, overlay);
        rghFilter = filter;
        // On this path the flag picks the type, so a video needs no VideoEditedInfo.
        story_type = isVideo ? StoryTypeEnum.Video : StoryTypeEnum.Picture;
        // Milliseconds to whole seconds, truncating; e.g. 9,999 gives 9.
        this.duration = (int) (duration / 1000);
    }

    /** The seen count in Persian digits. */
    public String getSeenCountString() {
        return ir.velsavan.iptv.helper.NumberFormatHelper.formatNumber(view_count);
    }

    /** The story's poll, when it has one. */
    public StoryPollObject getPollIfExist() {
        // No widget list means no poll; if there are several, the first Poll widget wins.
        if (widget_story_list != null) {
            for (WidgetStoryObject widget : widget_story_list) {
                if (widget.type == WidgetStoryObject.WidgetTypeEnum.Poll) {
                    // Returns the widget's poll field as it is, which may itself be null.
                    return widget.poll;
                }
            }
        }
        return null;
    }
}
