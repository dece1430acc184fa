/*
 * Request body with one string field, serialised under the key mobile and set by the constructor.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the panel's recoverUsername request: the account's mobile number.
 */
public class RecoverUsernameInput {
    @SerializedName("mobile")
    public String mobile;

    public RecoverUsernameInput(String mobile) {
        this.mobile = mobile;
    }
}
