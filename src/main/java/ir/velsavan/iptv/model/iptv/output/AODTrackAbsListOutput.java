/*
 * Holds a paged list reply that Gson fills from "total_count" (kept as a string) and "results"
 * (AODTrackAbs items), plus the status and tag inherited from StatusOutput. The same four fields
 * can also cross a Parcel: writeToParcel writes them and the Parcel constructor reads them back
 * through CREATOR.
 */
package ir.velsavan.iptv.model.iptv.output;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.abs.AODTrackAbs;

import java.util.ArrayList;

public class AODTrackAbsListOutput extends StatusOutput implements Parcelable {

    @SerializedName("total_count")
    public String total_count;
    @SerializedName("results")
    public ArrayList<AODTrackAbs> results;

    public AODTrackAbsListOutput() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: count, typed list, status, tag. If one side
     * changes and the other does not, every later field reads the wrong bytes.
     */
    protected AODTrackAbsListOutput(Parcel in) {
        total_count = in.readString();
        // Rebuilds each element through AODTrackAbs.CREATOR, so the elements must be Parcelable
        // and be written with writeTypedList.
        results = in.createTypedArrayList(AODTrackAbs.CREATOR);
        status = in.readString();
        tag = in.readString();
    }

    public static final Creator<AODTrackAbsListOutput> CREATOR = new Creator<AODTrackAbsListOutput>() {
        @Override
        public AODTrackAbsListOutput createFromParcel(Parcel in) {
            return new AODTrackAbsListOutput(in);
        }

        @Override
        public AODTrackAbsListOutput[] newArray(int size) {
            return new AODTrackAbsListOutput[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(total_count);
        parcel.writeTypedList(results);
        parcel.writeString(status);
        parcel.writeString(tag);
    }
}
