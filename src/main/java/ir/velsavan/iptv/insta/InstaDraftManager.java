/*
 * One lazily created, shared instance holds the upload state of page photos. Entries are keyed by
 * index, and each one flags whether its upload failed.
 */
package ir.velsavan.iptv.insta;

import java.util.HashMap;

/**
 * The Rubino page photos being sent, by their index, each noting whether its upload failed.
 */
public class InstaDraftManager {
    private static InstaDraftManager instance;

    public final HashMap<Integer, SendingProfilePhoto> sendingProfilePhotos = new HashMap<>();

    public static class SendingProfilePhoto {
        public boolean hasError;
    }

    /**
     * synchronized, so two first calls at once cannot build two instances.
     */
    public static synchronized InstaDraftManager getInstance() {
        if (instance == null) {
            instance = new InstaDraftManager();
        }
        return instance;
    }
}
