/*
 * Gson target that wraps one CourseDet read from the "result" key, next to the inherited status
 * fields.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.CourseDet;

public class CourseDetailOutput extends StatusOutput {
    @SerializedName("result")
    public CourseDet courseDet ;
}
