/*
 * Gson target for a channel list: "total_count" as a string and ChannelAbs items under "results".
 * The radio and TV list outputs extend this class.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.super_classes.ChannelAbs;

import java.util.ArrayList;

public class ChannelListOutput extends StatusOutput {
    @SerializedName("total_count")
    public String total_count;
    @SerializedName("results")
    public ArrayList<ChannelAbs> results;
}
