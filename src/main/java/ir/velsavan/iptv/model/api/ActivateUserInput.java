/*
 * Request body with one field, code, which Gson serialises under the same key.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the panel's activateUser request: the code the SMS brought.
 */
public class ActivateUserInput {
    @SerializedName("code")
    public String code;

    public ActivateUserInput(String code) {
        this.code = code;
    }
}
