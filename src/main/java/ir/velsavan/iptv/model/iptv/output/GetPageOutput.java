/*
 * Holds a list of TagDet objects that Gson reads from "results". It can also be sent through a
 * Parcel, where the list is written as a typed list and rebuilt with TagDet.CREATOR.
 */
package ir.velsavan.iptv.model.iptv.output;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.det.TagDet;

import java.util.ArrayList;

public class GetPageOutput extends StatusOutput implements Parcelable {
    @SerializedName("results")
    public ArrayList<TagDet> results;

    public GetPageOutput() {
    }

    /**
     * Reads only the results list, the single value writeToParcel writes, so the two methods must
     * stay in step.
     */
    protected GetPageOutput(Parcel in) {
        results = in.createTypedArrayList(TagDet.CREATOR);
    }

    public static final Creator<GetPageOutput> CREATOR = new Creator<GetPageOutput>() {
        @Override
        public GetPageOutput createFromParcel(Parcel in) {
            return new GetPageOutput(in);
        }

        @Override
        public GetPageOutput[] newArray(int size) {
            return new GetPageOutput[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes each TagDet through its own writeToParcel, which matches the createTypedArrayList
        // read in the constructor.
        parcel.writeTypedList(results);
    }
}
