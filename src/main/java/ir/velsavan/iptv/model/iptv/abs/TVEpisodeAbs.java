/*
 * Gson fills these fields from the JSON keys named in the annotations, next to whatever EpisodeAbs
 * declares. The Parcelable methods turn the whole object, nested channel included, into one JSON
 * string with the app's shared Gson, and build it back from that one string, so writing and
 * reading must stay symmetric.
 */
package ir.velsavan.iptv.model.iptv.abs;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.iptv.super_classes.ChannelAbs;
import ir.velsavan.iptv.model.iptv.super_classes.EpisodeAbs;

/**
 * A TV programme in a list or the TV guide; parcelled as its JSON.
 */
public class TVEpisodeAbs extends EpisodeAbs implements Parcelable {
    @SerializedName("tv_episode_id")
    public String tv_episode_id;
    @SerializedName("channel")
    public ChannelAbs channel;
    @SerializedName("image_url")
    public String image_url;
    @SerializedName("share_link")
    public String share_link;

    public static final Creator<TVEpisodeAbs> CREATOR = new Creator<TVEpisodeAbs>() {
        @Override
        public TVEpisodeAbs createFromParcel(Parcel in) {
            // Builds a new instance from the single string that writeToParcel stored; fields
            // missing from that JSON keep their Java defaults.
            return ApplicationLoader.getGson().fromJson(in.readString(), TVEpisodeAbs.class);
        }

        @Override
        public TVEpisodeAbs[] newArray(int size) {
            return new TVEpisodeAbs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The flags are ignored, and the string also holds the fields inherited from EpisodeAbs,
        // because Gson walks the class hierarchy.
        parcel.writeString(ApplicationLoader.getGson().toJson(this));
    }
}
