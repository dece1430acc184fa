/*
 * Gson fills a film's list entry, related section, send_message flag, snapshot strings and
 * description, and the object moves between components as one JSON string.
 */
package ir.velsavan.iptv.model.iptv.det;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import ir.velsavan.iptv.model.iptv.abs.VODFilmAbs;

import android.os.Parcel;
import android.os.Parcelable;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * A film's details; parcelled as its JSON.
 */
public class VODFilmDet implements Parcelable {
    @SerializedName("abs")
    public VODFilmAbs abs;
    @SerializedName("related")
    public TagDet related;
    @SerializedName("send_message")
    public boolean send_message;
    @SerializedName("snapshots")
    public ArrayList<String> snapshots;
    @SerializedName("description")
    public String description;

    public static final Creator<VODFilmDet> CREATOR = new Creator<VODFilmDet>() {
        @Override
        public VODFilmDet createFromParcel(Parcel in) {
            return ApplicationLoader.getGson().fromJson(in.readString(), VODFilmDet.class);
        }

        @Override
        public VODFilmDet[] newArray(int size) {
            return new VODFilmDet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The whole tree, including abs and every snapshot, goes into this one string.
        parcel.writeString(ApplicationLoader.getGson().toJson(this));
    }
}
