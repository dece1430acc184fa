/*
 * Reads the uploaded avatar's URL from "avatar_url". The field starts as an empty string.
 */
package ir.velsavan.iptv.model.iptv.output;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;

public class UploadAvatarOutput extends StatusOutput {
    @SerializedName("avatar_url")
    public String uploaded_url ="";
}
