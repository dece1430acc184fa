package ir.jallavan.messenger;

/**
 * How a video is to be cut and scaled before it is sent. A photo is sent as it is, so for
 * photos there is none (null).
 */
public class VideoEditedInfo {
}
