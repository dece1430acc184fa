/*
 * A Gson model in which each SerializedName gives the JSON key. PlayerController writes it to JSON
 * and reads it back through its fragment arguments.
 */
package ir.selrerel.asemnavideoplayerlibrary.player.models;

import com.google.gson.annotations.SerializedName;

/**
 * What the player is told to play, as the panel sends it with a stream.
 */
public class PlayerConfig {
    @SerializedName("url")
    public String url;
    /** Shown while the stream plays no picture (audio). */
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("stream_type")
    public EnumStreamType streamType;
    @SerializedName("settings")
    public Settings settings = new Settings();

    public static class Settings {
        /** The player is the screen's whole content, with its own controls (bookmarks). */
        @SerializedName("enabled")
        public boolean enabled;
        /**
         * Makes PlayerController lock landscape in onCreate. It also keeps
         * handleConfigurationChanged from treating a turn to landscape as its own full screen.
         */
        @SerializedName("is_full_screen")
        public boolean isFullScreen;
        /** A live stream: no position to come back to, so no bookmarks. */
        @SerializedName("is_live")
        public boolean isLive;
        @SerializedName("is_episode")
        public boolean isEpisode;
    }
}
