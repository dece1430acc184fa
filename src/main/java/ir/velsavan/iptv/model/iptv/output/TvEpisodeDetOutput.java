/*
 * Gson target that wraps one TVEpisodeDet from the "result" key, beside the inherited status
 * fields.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.det.TVEpisodeDet;

public class TvEpisodeDetOutput extends StatusOutput {
    @SerializedName("result")
    public TVEpisodeDet tvEpisodeDet ;
}
