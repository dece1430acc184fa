/*
 * Gson fills lastVersion and downloadUrl from "last_version" and "download_url", next to whatever
 * StatusOutput carries.
 */
package ir.velsavan.iptv.appUpdate;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;

/**
 * The newest version the panel offers, and where to get it.
 */
public class UpdateOutput extends StatusOutput {
    @SerializedName("last_version")
    public String lastVersion;
    @SerializedName("download_url")
    public String downloadUrl;
}
