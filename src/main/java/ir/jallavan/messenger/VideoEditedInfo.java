/*
 * A plain mutable holder for a video's source and target size, rotation, cut range, encoding
 * settings, filter and overlay. It has no logic of its own; whatever fills it in and reads it
 * decides what its values mean.
 */
package ir.jallavan.messenger;

/**
 * How a video is to be cut and scaled before it is sent. A photo is sent as it is, so for
 * photos there is none (null).
 */
public class VideoEditedInfo {
    public String originalPath;
    public int originalWidth;
    public int originalHeight;
    public int resultWidth;
    public int resultHeight;
    public int rotation;
    /** The part of the video sent, in milliseconds. */
    public long startTime;
    public long endTime;
    public long startOffset;
    public long estimatedDuration;
    public int framerate;
    public int bitrate;
    public boolean enabled;
    public boolean needConvert;
    public boolean roundVideo;
    public ir.jallavan.rghapp.RGHFilter filterState;
    /** The picture drawn over the video, when there is one. */
    public String overlay;
}
