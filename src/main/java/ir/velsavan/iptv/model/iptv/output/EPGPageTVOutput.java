/*
 * Gson target for a guide page: TVChannelAbs entries from "tv_channels", the server's
 * "current_time" as a DateTime, and the selectable dates from "avail_dates".
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.DateTime;
import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.Date;
import ir.velsavan.iptv.model.TVChannelAbs;

import java.util.ArrayList;

public class EPGPageTVOutput extends StatusOutput {
    @SerializedName("tv_channels")
    public ArrayList<TVChannelAbs> tv_channels = new ArrayList<>();

    @SerializedName("current_time")
    public DateTime current_time;
    @SerializedName("avail_dates")
    public ArrayList<Date> avail_dates = new ArrayList<>();

}
