package ir.velsavan.iptv.model.iptv.det;

import android.os.Parcel;
import android.os.Parcelable;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * A film's details; parcelled as its JSON.
 */
public class VODFilmDet implements Parcelable {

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
        parcel.writeString(ApplicationLoader.getGson().toJson(this));
    }
}
