package org.jallavan.messenger;

/**
 * Records and plays the user's voice messages on this device; a picture or video on the device
 * is a PhotoEntry.
 */
public class RGHMediaHelper {
    private static final RGHMediaHelper instance = new RGHMediaHelper();
    private boolean recording;

    public static RGHMediaHelper getInstance() {
        return instance;
    }

    public boolean isRecording() {
        return recording;
    }

    /** A picture or video on the device, and the edited copy of it once there is one. */
    public static class PhotoEntry {
        public int bucketId;
        public int imageId;
        public long dateTaken;
        public String path;
        public int orientation;
        public boolean isVideo;
        public String imagePath;

        public PhotoEntry(int bucketId, int imageId, long dateTaken, String path, int orientation, boolean isVideo) {
            this.bucketId = bucketId;
            this.imageId = imageId;
            this.dateTaken = dateTaken;
            this.path = path;
            this.orientation = orientation;
            this.isVideo = isVideo;
        }
    }
}
