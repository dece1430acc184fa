/*
 * Gson maps a film's list-level fields from the panel's JSON keys given in the annotations. Every
 * value arrives as a String, counts and ratings included, so callers must parse any numbers
 * themselves.
 */
package ir.velsavan.iptv.model.iptv.abs;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * A film in a list; parcelled as its JSON.
 */
public class VODFilmAbs implements Parcelable {
    @SerializedName("film_id")
    public String film_id;
    @SerializedName("en_name")
    public String en_name;
    @SerializedName("count_comments")
    public String count_comments;
    @SerializedName("imdb")
    public String imdb;
    @SerializedName("stars")
    public String stars;
    @SerializedName("image_url")
    public String image_url;
    @SerializedName("share_link")
    public String share_link;
    @SerializedName("fa_name")
    public String fa_name;

    /**
     * The parcel round trip goes through JSON: writeToParcel stores exactly one string, and
     * createFromParcel reads that one string back into a fresh object.
     */
    public static final Creator<VODFilmAbs> CREATOR = new Creator<VODFilmAbs>() {
        @Override
        public VODFilmAbs createFromParcel(Parcel in) {
            return ApplicationLoader.getGson().fromJson(in.readString(), VODFilmAbs.class);
        }

        @Override
        public VODFilmAbs[] newArray(int size) {
            return new VODFilmAbs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The flags are unused; all the state is in the JSON text.
        parcel.writeString(ApplicationLoader.getGson().toJson(this));
    }
}
