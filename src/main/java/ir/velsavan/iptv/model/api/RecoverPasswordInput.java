/*
 * Request body with one string field, which Gson serialises under the key username.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the panel's recoverPassword request: the account's username.
 */
public class RecoverPasswordInput {
    @SerializedName("username")
    public String username;

    public RecoverPasswordInput(String username) {
        this.username = username;
    }
}
