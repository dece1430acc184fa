/*
 * Login reply where is_active false means the phone still needs activating; it is also false if
 * the key is absent.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;

/**
 * Reply to login: the session's token and whether the account's phone is activated.
 */
public class LoginOutput extends StatusOutput {
    @SerializedName("token")
    public String token;
    @SerializedName("is_active")
    public boolean is_active;
}
