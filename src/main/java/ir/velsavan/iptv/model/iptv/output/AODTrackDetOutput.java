package ir.velsavan.iptv.model.iptv.output;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.det.AODTrackDet;

public class AODTrackDetOutput extends StatusOutput implements Parcelable {
    @SerializedName("result")
    public AODTrackDet aodTrackDet;

    public AODTrackDetOutput() {
    }

    protected AODTrackDetOutput(Parcel in) {
        // The class loader lets the Parcel find AODTrackDet's CREATOR for the nested object.
        aodTrackDet = in.readParcelable(AODTrackDet.class.getClassLoader());
        status = in.readString();
        tag = in.readString();
    }

    public static final Creator<AODTrackDetOutput> CREATOR = new Creator<AODTrackDetOutput>() {
        @Override
        public AODTrackDetOutput createFromParcel(Parcel in) {
            return new AODTrackDetOutput(in);
        }

        @Override
        public AODTrackDetOutput[] newArray(int size) {
            return new AODTrackDetOutput[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Passes the caller's flags through to the nested object, then writes status and tag in
        // the order the constructor reads them.
        parcel.writeParcelable(aodTrackDet, i);
        parcel.writeString(status);
        parcel.writeString(tag);
    }
}
