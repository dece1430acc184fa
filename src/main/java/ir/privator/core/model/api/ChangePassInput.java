/*
 * Carries the old and new password under the JSON keys the panel expects, set once by the
 * constructor for Gson to serialize.
 */
package ir.privator.core.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the panel's changePass request.
 */
public class ChangePassInput {
    @SerializedName("old_password")
    public String old_password;
    @SerializedName("new_password")
    public String new_password;

    public ChangePassInput(String oldPassword, String newPassword) {
        this.old_password = oldPassword;
        this.new_password = newPassword;
    }
}
