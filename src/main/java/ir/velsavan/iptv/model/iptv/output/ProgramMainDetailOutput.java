/*
 * Gson target for one programme's "details" as a TVEpisodeAbs and the server's "now" as a Date.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.Date;
import ir.velsavan.iptv.model.iptv.abs.TVEpisodeAbs;

public class ProgramMainDetailOutput extends StatusOutput {
    @SerializedName("details")
    public TVEpisodeAbs details;
    @SerializedName("now")
    public Date nowTime;
}
