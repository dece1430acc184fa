/*
 * Gson target for a course list reply with a string count and CourseAbs results.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.CourseAbs;

import java.util.ArrayList;

public class CourseListOutput extends StatusOutput {
    @SerializedName("total_count")
    public String total_count;
    @SerializedName("results")
    public ArrayList<CourseAbs> results;

    /**
     * Turns total_count into an int. A null, non-numeric or out-of-range string throws, the
     * exception is swallowed, and 0 is returned: "12" gives 12, while null or "abc" gives 0.
     */
    public int getTotalCount(){
        int x = 0;
        try {
            x = Integer.valueOf(this.total_count);
        }catch (Exception ignored){}
        return x;
    }
}
