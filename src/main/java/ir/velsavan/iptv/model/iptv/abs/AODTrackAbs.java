/*
 * Audio track summary read from JSON, with counts and stars kept as strings. It passes between
 * Android components as a parcel that holds its JSON.
 */
package ir.velsavan.iptv.model.iptv.abs;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * An audio track in a list; parcelled as its JSON.
 */
public class AODTrackAbs implements Parcelable {
    @SerializedName("track_id")
    public String track_id;
    @SerializedName("singer")
    public String singer;
    @SerializedName("count_comments")
    public String count_comments;
    @SerializedName("stars")
    public String stars;
    @SerializedName("image_url")
    public String image_url;
    @SerializedName("share_link")
    public String share_link;
    @SerializedName("name")
    public String name;

    public static final Creator<AODTrackAbs> CREATOR = new Creator<AODTrackAbs>() {
        @Override
        public AODTrackAbs createFromParcel(Parcel in) {
            // Relies on writeToParcel writing a single string; Gson then rebuilds every annotated
            // field, so a new field needs no change to the parcel code.
            return ApplicationLoader.getGson().fromJson(in.readString(), AODTrackAbs.class);
        }

        @Override
        public AODTrackAbs[] newArray(int size) {
            return new AODTrackAbs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The whole object goes as one JSON string, keyed by the SerializedName values, which
        // keeps it in step with createFromParcel.
        parcel.writeString(ApplicationLoader.getGson().toJson(this));
    }
}
