/*
 * Adds the token field to the shared status envelope, read by Gson from the reply.
 */
package ir.privator.core.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to createUserV: the new account's session token.
 */
public class LoginRegisterOutput extends StatusOutput {
    @SerializedName("token")
    public String token;
}
