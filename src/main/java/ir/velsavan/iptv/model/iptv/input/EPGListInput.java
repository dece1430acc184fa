/*
 * Request body holding a channel id and a date string, both set by the constructor and sent as
 * given.
 */
package ir.velsavan.iptv.model.iptv.input;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for a channel's programmes on one day.
 */
public class EPGListInput {
    @SerializedName("channel_id")
    public String channel_id;
    @SerializedName("date")
    public String date;

    public EPGListInput(String channelId, String date) {
        this.channel_id = channelId;
        this.date = date;
    }
}
