/*
 * Request body holding one string, the gift code, sent under the key pincode.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * A gift code to turn into wallet money.
 */
public class PincodeInput {
    @SerializedName("pincode")
    public String pincode;

    public PincodeInput(String pincode) {
        this.pincode = pincode;
    }
}
