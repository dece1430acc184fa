/*
 * Holds the user's profile as Gson reads it from the reply. It crosses Parcel boundaries as a
 * single JSON string: writeToParcel serializes the whole object with the application's shared
 * Gson, and CREATOR reads that string back with the same Gson. Any field Gson handles therefore
 * travels without its own parcel code.
 */
package ir.privator.core.model.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * Reply to getProfileV: the signed-in user's profile; parcelled as its JSON.
 */
public class ProfileOutput extends StatusOutput implements Parcelable {
    @SerializedName("username")
    public String username;
    @SerializedName("email")
    public String email;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("birthdate")
    public String birthdate;
    @SerializedName("gender")
    public String gender;
    @SerializedName("name")
    public String name;
    @SerializedName("family")
    public String family;
    @SerializedName("avatar_url")
    public String avatar_url;

    public static final Creator<ProfileOutput> CREATOR = new Creator<ProfileOutput>() {
        @Override
        public ProfileOutput createFromParcel(Parcel in) {
            // Reads the one string writeToParcel wrote; the two must stay in step.
            return ApplicationLoader.getGson().fromJson(in.readString(), ProfileOutput.class);
        }

        @Override
        public ProfileOutput[] newArray(int size) {
            return new ProfileOutput[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds only a string, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(ApplicationLoader.getGson().toJson(this));
    }
}
