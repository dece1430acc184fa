/*
 * Holds a paged list reply of VODFilmAbs items from "results" with a string "total_count", plus
 * the inherited status and tag. The same four fields can pass through a Parcel in one fixed order
 * via writeToParcel and CREATOR.
 */
package ir.velsavan.iptv.model.iptv.output;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.abs.VODFilmAbs;

import java.util.ArrayList;

public class VODFilmAbsListOutput extends StatusOutput implements Parcelable {
    @SerializedName("total_count")
    public String total_count;
    @SerializedName("results")
    public ArrayList<VODFilmAbs> results;

    public VODFilmAbsListOutput() {
    }

    /**
     * Reads count, typed list, status and tag in the order writeToParcel writes them. A mismatch
     * would misread every later field.
     */
    protected VODFilmAbsListOutput(Parcel in) {
        total_count = in.readString();
        // Each element is rebuilt through VODFilmAbs.CREATOR, which pairs with writeTypedList on
        // the writing side.
        results = in.createTypedArrayList(VODFilmAbs.CREATOR);
        status = in.readString();
        tag = in.readString();
    }

    public static final Creator<VODFilmAbsListOutput> CREATOR = new Creator<VODFilmAbsListOutput>() {
        @Override
        public VODFilmAbsListOutput createFromParcel(Parcel in) {
            return new VODFilmAbsListOutput(in);
        }

        @Override
        public VODFilmAbsListOutput[] newArray(int size) {
            return new VODFilmAbsListOutput[size];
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
