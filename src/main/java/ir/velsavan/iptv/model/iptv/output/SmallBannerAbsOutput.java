/*
 * Gson target for a "results" list of BannerAbsOutput entries, next to the inherited status
 * fields.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;

import java.util.ArrayList;

public class SmallBannerAbsOutput extends StatusOutput {
    @SerializedName("results")
    public ArrayList<BannerAbsOutput> results;
}
