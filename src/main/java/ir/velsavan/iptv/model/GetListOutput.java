/*
 * Adds a generic results list and a total count to StatusOutput. Gson maps the JSON keys results
 * and total_count onto these two fields.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ir.privator.core.model.api.StatusOutput;

/**
 * One page of a panel list whose items are of the given type.
 */
public class GetListOutput<T> extends StatusOutput {
    @SerializedName("results")
    public ArrayList<T> results;
    /** How many items the whole list has. */
    @SerializedName("total_count")
    public String total_count;
}
