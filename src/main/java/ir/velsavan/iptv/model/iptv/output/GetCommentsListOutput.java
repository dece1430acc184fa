/*
 * Gson target for a comment list reply: "total_count" as a string and Comment items under
 * "results", beside the inherited status fields.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.api.Comment;

import java.util.ArrayList;

public class GetCommentsListOutput extends StatusOutput {
    @SerializedName("total_count")
    public String total_count;
    @SerializedName("results")
    public ArrayList<Comment> results;
}
