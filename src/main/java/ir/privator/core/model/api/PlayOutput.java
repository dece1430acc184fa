/*
 * Extends the status envelope with the JSON stream object, read by Gson straight into the player
 * library's config.
 */
package ir.privator.core.model.api;

import com.google.gson.annotations.SerializedName;

import ir.selrerel.asemnavideoplayerlibrary.player.models.PlayerConfig;

/**
 * A stream to play on its own screen.
 */
public class PlayOutput extends StatusOutput {
    @SerializedName("stream")
    public PlayerConfig playObject;
}
