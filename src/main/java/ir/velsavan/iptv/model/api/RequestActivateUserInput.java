/*
 * Request body with one field, the mobile number, serialised under the key mobile and set by its
 * constructor.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the panel's requestActivateUser request: the mobile number to send the code to.
 */
public class RequestActivateUserInput {
    @SerializedName("mobile")
    public String mobile;

    public RequestActivateUserInput(String mobile) {
        this.mobile = mobile;
    }
}
