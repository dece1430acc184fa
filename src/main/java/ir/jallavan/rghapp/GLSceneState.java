/*
 * Holds the start and end, in milliseconds, of the part of a video a preview plays.
 */
package ir.jallavan.rghapp;

/** What a media preview shows at a moment: the part of the video it plays, in milliseconds. */
public class GLSceneState {
    public long videoPlaybackStartTime;
    public long videoPlaybackEndTime;
}
