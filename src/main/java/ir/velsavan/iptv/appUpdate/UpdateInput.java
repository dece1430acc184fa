/*
 * Request body that carries the installed version name as the JSON field "version".
 */
package ir.velsavan.iptv.appUpdate;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the panel for the newest version, telling it the installed one.
 */
public class UpdateInput {
    @SerializedName("version")
    public String version;

    public UpdateInput(String version) {
        this.version = version;
    }
}
