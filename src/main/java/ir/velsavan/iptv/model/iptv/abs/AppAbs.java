package ir.velsavan.iptv.model.iptv.abs;

import com.google.gson.annotations.SerializedName;

/**
 * An app of the app store in a list.
 */
public class AppAbs {
    @SerializedName("name")
    public String name;
}
