/*
 * Gson target for a stream lookup reply: a message, a stream URL, a view id, and a PlayerConfig
 * read from the "stream" object.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.selrerel.asemnavideoplayerlibrary.player.models.PlayerConfig;

public class GetStreamUrlOutput extends StatusOutput {
    @SerializedName("message")
    public String message;
    @SerializedName("stream_url")
    public String stream_url;
    /**
     * Starts as an empty string, so it is non-null before any parse sets it.
     */
    @SerializedName("view_id")
    public String viewId ="";
    @SerializedName("stream")
    public PlayerConfig playObject;
}
