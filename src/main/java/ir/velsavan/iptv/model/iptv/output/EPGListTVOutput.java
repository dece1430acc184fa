/*
 * Gson target for TVEpisodeAbs items under the "list" key. The field starts as an empty list
 * rather than null until a parse sets it.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.abs.TVEpisodeAbs;

import java.util.ArrayList;

public class EPGListTVOutput extends StatusOutput {
    @SerializedName("list")
    public ArrayList<TVEpisodeAbs> list = new ArrayList<>();
}
