/*
 * Holds only the path; nothing here says whether it is a picture or a video.
 */
package ir.velsavan.iptv.model;

/**
 * A picture or video chosen to be sent, by its path on the device.
 */
public class SendingMediaInfo {
    public String path;
}
