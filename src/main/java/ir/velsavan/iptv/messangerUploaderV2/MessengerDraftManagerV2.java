/*
 * Keeps one shared, lazily created map from an index to a profile photo being sent, where each
 * entry records only whether its upload failed.
 */
package ir.velsavan.iptv.messangerUploaderV2;

import java.util.HashMap;

/**
 * The messenger profile photos being sent, by their index, each noting whether its upload failed.
 */
public class MessengerDraftManagerV2 {
    private static MessengerDraftManagerV2 instance;

    public final HashMap<Integer, SendingProfilePhoto> sendingProfilePhotos = new HashMap<>();

    public static class SendingProfilePhoto {
        public boolean hasError;
    }

    /**
     * The lock makes concurrent first calls create and share a single object; later calls just
     * return it.
     */
    public static synchronized MessengerDraftManagerV2 getInstance() {
        if (instance == null) {
            instance = new MessengerDraftManagerV2();
        }
        return instance;
    }
}
