/*
 * Detail of a virtual channel item as Gson reads it, and the base that the forecast, post, survey
 * and user-content items extend. PostObject holds the post body and works out which player item,
 * film or track, the post points to.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A virtual channel item's details: its summary and its post.
 */
public class VChannelItemDet extends PresenterItem {
    @SerializedName("object_abs")
    public VChannelItemAbs object_abs;
    @SerializedName("post")
    public PostObject post;

    /**
     * What an item says: text (or rich text), the channel's image, likes and comments, and the
     * film or track it plays, if any.
     */
    public static class PostObject {
        @SerializedName("text")
        public String text;
        @SerializedName("rich_text")
        public String rich_text;
        @SerializedName("owner_url")
        public String owner_url;
        @SerializedName("date")
        public String date;
        @SerializedName("is_liked")
        public boolean is_liked;
        @SerializedName("count_like")
        public int count_like;
        /**
         * Counts arrive as JSON numbers and default to 0 when the key is missing.
         */
        @SerializedName("count_message")
        public int count_message;
        @SerializedName("vod_id")
        public String vod_id;
        @SerializedName("aod_id")
        public String aod_id;

        /** The film's id, else the track's; "" when the post plays nothing. */
        public String getPlayerItemId() {
            // vod_id wins when both ids are set; for example, vod_id "12" and aod_id "7" gives
            // "12".
            if (vod_id != null) {
                return vod_id;
            }
            // An empty string, not null, marks a post with nothing to play.
            return aod_id != null ? aod_id : "";
        }

        /**
         * Checks only vod_id, so a post with neither id still reports aod_track; check
         * getPlayerItemId for an empty result first.
         */
        public String getPlayerItemType() {
            return vod_id != null ? "vod_film" : "aod_track";
        }
    }
}
