/*
 * Gathers the six editable profile values, all plain strings, into fields Gson writes under the
 * panel's key names. The constructor sets every field, so a null argument leaves that field null.
 */
package ir.privator.core.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the panel's editProfile request.
 */
public class EditProfileInput {
    @SerializedName("name")
    public String name;
    @SerializedName("family")
    public String family;
    @SerializedName("gender")
    public String gender;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("email")
    public String email;
    @SerializedName("birthdate")
    public String birthdate;

    public EditProfileInput(String name, String family, String gender, String mobile, String email, String birthdate) {
        this.name = name;
        this.family = family;
        this.gender = gender;
        this.mobile = mobile;
        this.email = email;
        this.birthdate = birthdate;
    }
}
