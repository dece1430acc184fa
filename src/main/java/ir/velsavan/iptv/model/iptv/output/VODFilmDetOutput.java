package ir.velsavan.iptv.model.iptv.output;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.det.VODFilmDet;

/**
 * Wraps a single VODFilmDet from the reply's "result" key with the inherited status and tag. All
 * three can pass through a Parcel in one fixed order.
 */
public class VODFilmDetOutput extends StatusOutput implements Parcelable {
    @SerializedName("result")
    public VODFilmDet vodFilmDet;

    public VODFilmDetOutput() {
    }

    protected VODFilmDetOutput(Parcel in) {
        // The class loader lets the Parcel find VODFilmDet's CREATOR for the nested object.
        vodFilmDet = in.readParcelable(VODFilmDet.class.getClassLoader());
        status = in.readString();
        tag = in.readString();
    }

    public static final Creator<VODFilmDetOutput> CREATOR = new Creator<VODFilmDetOutput>() {
        @Override
        public VODFilmDetOutput createFromParcel(Parcel in) {
            return new VODFilmDetOutput(in);
        }

        @Override
        public VODFilmDetOutput[] newArray(int size) {
            return new VODFilmDetOutput[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The caller's flags go on to the nested object. Status and tag follow in the order the
        // constructor reads them.
        parcel.writeParcelable(vodFilmDet, i);
        parcel.writeString(status);
        parcel.writeString(tag);
    }
}
