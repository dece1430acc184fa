/*
 * Gson model of a channel: the JSON keys name, icon and channel_id fill its public string fields.
 */
package ir.velsavan.iptv.model.iptv.super_classes;

import com.google.gson.annotations.SerializedName;

public class ChannelAbs extends Abs{
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String icon;
    @SerializedName("channel_id")
    public String channel_id;

}
