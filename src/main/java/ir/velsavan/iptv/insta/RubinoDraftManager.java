/*
 * Plain holders with no logic. One holds a post being composed, with its media list, caption,
 * comment switch and tagged pages. The other holds the path and kind of each picked file.
 */
package ir.velsavan.iptv.insta;

import java.util.ArrayList;

import ir.velsavan.iptv.model.RubinoProfileObject;

/**
 * New Rubino posts on their way: what the user chose to post and what the post is sent with.
 */
public class RubinoDraftManager {

    /** A post being composed, then sent by RubinoPostSender. */
    public static class RubinoSendingPost {
        /** The post's media; the first is the post's file. */
        public ArrayList<SendingItem> items = new ArrayList<>();
        /**
         * Defaults are an empty caption and comments allowed, until the composer changes them.
         */
        public String caption = "";
        public boolean allowComment = true;
        /** The pages tagged in the post. */
        public ArrayList<RubinoProfileObject> taggedProfiles = new ArrayList<>();
    }

    /** One picked file of a post. */
    public static class SendingItem {
        public String path;
        public boolean isVideo;

        public SendingItem(String path, boolean isVideo) {
            this.path = path;
            this.isVideo = isVideo;
        }
    }
}
