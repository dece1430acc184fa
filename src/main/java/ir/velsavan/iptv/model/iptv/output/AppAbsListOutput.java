/*
 * Gson target for a list reply: a total count kept as a string under "total_count" and AppAbs
 * items under "results", next to the inherited status fields.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.abs.AppAbs;

import java.util.ArrayList;

public class AppAbsListOutput extends StatusOutput {
    @SerializedName("total_count")
    public String total_count;
    @SerializedName("results")
    public ArrayList<AppAbs> results;
}
