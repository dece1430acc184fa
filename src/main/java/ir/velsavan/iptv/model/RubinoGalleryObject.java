/*
 * Holds one device media item; only getDurationString derives anything from the stored fields.
 */
package ir.velsavan.iptv.model;

/**
 * A picture or video on the device, offered for a post.
 */
public class RubinoGalleryObject {
    public String path;
    public boolean isVideo;
    /** A video's length in seconds. */
    public int duration;

    /** A video's length as minutes and seconds, e.g. "1:05". */
    public String getDurationString() {
        // Integer division splits the seconds, so 65 gives 1 and 5, and %02d pads them to "1:05";
        // Locale.US keeps the digits ASCII.
        return String.format(java.util.Locale.US, "%d:%02d", duration / 60, duration % 60);
    }
}
