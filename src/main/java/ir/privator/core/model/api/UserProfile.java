/*
 * Gson model of a user profile; each public string field is filled from the JSON key named in its
 * @SerializedName, with birthdate and avatar_url kept as raw strings.
 */
package ir.privator.core.model.api;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("name")
    public String name;
    @SerializedName("family")
    public String family;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("email")
    public String email;
    @SerializedName("gender")
    public String gender;
    @SerializedName("username")
    public String username;
    @SerializedName("birthdate")
    public String birthdate;
    @SerializedName("avatar_url")
    public String avatar_url;
}
