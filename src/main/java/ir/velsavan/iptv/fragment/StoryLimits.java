/*
 * Two shared constants, in seconds, that other code reads to split and trim story videos.
 */
package ir.velsavan.iptv.fragment;

/**
 * How long a story may play: a longer video is cut into parts of this length, at most four,
 * dropping a last part no longer than minLastPartSeconds.
 */
public class StoryLimits {
    public static final int maxStoryDurationSeconds = 15;
    public static final int minLastPartSeconds = 1;
}
