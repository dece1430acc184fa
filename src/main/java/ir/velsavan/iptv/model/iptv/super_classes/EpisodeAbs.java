/*
 * Gson model of an episode, filled from JSON keys that match its serialized names.
 */
package ir.velsavan.iptv.model.iptv.super_classes;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.DateTime;

public class EpisodeAbs extends Abs {

    @SerializedName("name")
    public String name;
    @SerializedName("status")
    public String status;
    /**
     * Both timestamp fields parse into DateTime, and the other fields stay plain strings.
     */
    @SerializedName("start_time")
    public DateTime start_time;
    @SerializedName("duration")
    public String duration;
    @SerializedName("current_time")
    public DateTime current_time;

}
