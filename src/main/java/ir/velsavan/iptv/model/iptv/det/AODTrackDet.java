/*
 * Wraps an audio track's list entry (abs) with its related section, a send_message flag and a
 * description, all filled by Gson, and parcels the whole object as JSON.
 */
package ir.velsavan.iptv.model.iptv.det;

import com.google.gson.annotations.SerializedName;
import ir.velsavan.iptv.model.iptv.abs.AODTrackAbs;

import android.os.Parcel;
import android.os.Parcelable;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * An audio track's details; parcelled as its JSON.
 */
public class AODTrackDet implements Parcelable {
    @SerializedName("abs")
    public AODTrackAbs abs;
    @SerializedName("related")
    public TagDet related;
    @SerializedName("send_message")
    public boolean send_message;
    @SerializedName("description")
    public String description;

    public static final Creator<AODTrackDet> CREATOR = new Creator<AODTrackDet>() {
        @Override
        public AODTrackDet createFromParcel(Parcel in) {
            return ApplicationLoader.getGson().fromJson(in.readString(), AODTrackDet.class);
        }

        @Override
        public AODTrackDet[] newArray(int size) {
            return new AODTrackDet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The nested abs and related objects are written inside this same string, so restoring the
        // object needs only this class's CREATOR, not theirs.
        parcel.writeString(ApplicationLoader.getGson().toJson(this));
    }
}
