/*
 * Gson fills an app's list entry, its related section and a description from the given keys;
 * unlike the film and track details, the class is not Parcelable.
 */
package ir.velsavan.iptv.model.iptv.det;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.model.iptv.abs.AppAbs;

/**
 * An app's details.
 */
public class AppDet {
    @SerializedName("abs")
    public AppAbs abs;
    @SerializedName("related")
    public TagDet related;
    @SerializedName("description")
    public String description;
}
