/*
 * Progress body; view_point is a string, so seconds are sent as text, for example 90 seconds as
 * "90".
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Where a viewing (named by the id its stream came with) has got to, in whole seconds.
 */
public class ViewStreamInput {
    @SerializedName("view_id")
    public String view_id;
    @SerializedName("view_point")
    public String view_point;
}
