/*
 * Gson target that wraps one AppDet object read from the reply's "result" key, alongside the
 * inherited status fields.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.det.AppDet;

public class AppDetOutput extends StatusOutput {
    @SerializedName("result")
    public AppDet appDet ;
}
