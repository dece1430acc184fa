/*
 * Gson target for a VirtualChannelAbs list with a string total count.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.VirtualChannelAbs;

import java.util.ArrayList;

public class VCListOutput extends StatusOutput {
    @SerializedName("total_count")
    public String total_count;
    @SerializedName("results")
    public ArrayList<VirtualChannelAbs> results;

    /**
     * Parses total_count, and any exception (null, non-numeric or out of int range) leaves the
     * result at 0. For example, "7" gives 7 and "" gives 0.
     */
    public int getTotalCount() {
        int x = 0;
        try {
            x = Integer.valueOf(this.total_count);
        } catch (Exception ignored) {
        }
        return x;
    }
}
