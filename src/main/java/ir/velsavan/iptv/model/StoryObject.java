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
}
