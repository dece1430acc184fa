package ir.velsavan.iptv.model.iptv.abs;

import android.os.Parcel;
import android.os.Parcelable;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * A TV programme in a list or the TV guide; parcelled as its JSON.
 */
public class TVEpisodeAbs implements Parcelable {

    public static final Creator<TVEpisodeAbs> CREATOR = new Creator<TVEpisodeAbs>() {
        @Override
        public TVEpisodeAbs createFromParcel(Parcel in) {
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
        parcel.writeString(ApplicationLoader.getGson().toJson(this));
    }
}
