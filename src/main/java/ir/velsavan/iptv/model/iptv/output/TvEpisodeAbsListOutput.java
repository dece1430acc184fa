/*
 * Holds a paged list of TVEpisodeAbs items, a string total count, two extra strings and two string
 * lists, each read by Gson from its own key. The same fields, plus status and tag, go through a
 * Parcel in one fixed order: writeToParcel writes them and the protected constructor reads them
 * back.
 */
package ir.velsavan.iptv.model.iptv.output;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.abs.TVEpisodeAbs;

import java.util.ArrayList;

public class TvEpisodeAbsListOutput extends StatusOutput implements Parcelable {
    @SerializedName("total_count")
    public String total_count;
    @SerializedName("results")
    public ArrayList<TVEpisodeAbs> results;
    /**
     * The names are kept exactly as the reply keys "arg1", "arg2", "arglist1" and "arglist2". Only
     * their types are fixed here.
     */
    @SerializedName("arg1")
    public String arg1;
    @SerializedName("arg2")
    public String arg2;
    @SerializedName("arglist1")
    public ArrayList<String> arglist1;
    @SerializedName("arglist2")
    public ArrayList<String> arglist2;

    /**
     * The read order must mirror writeToParcel field for field: count, episodes, the two strings,
     * the two string lists, then status and tag. Moving any one shifts every later read.
     */
    protected TvEpisodeAbsListOutput(Parcel in) {
        total_count = in.readString();
        results = in.createTypedArrayList(TVEpisodeAbs.CREATOR);
        arg1 = in.readString();
        arg2 = in.readString();
        // The string lists are rebuilt as new ArrayLists; the receiving side does not share the
        // sender's objects.
        arglist1 = in.createStringArrayList();
        arglist2 = in.createStringArrayList();
        status = in.readString();
        tag = in.readString();
    }

    public static final Creator<TvEpisodeAbsListOutput> CREATOR = new Creator<TvEpisodeAbsListOutput>() {
        @Override
        public TvEpisodeAbsListOutput createFromParcel(Parcel in) {
            return new TvEpisodeAbsListOutput(in);
        }

        @Override
        public TvEpisodeAbsListOutput[] newArray(int size) {
            return new TvEpisodeAbsListOutput[size];
        }
    };

    public TvEpisodeAbsListOutput() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each episode is written through its own writeToParcel, so the constructor can rebuild them
     * with TVEpisodeAbs.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(total_count);
        dest.writeTypedList(results);
        dest.writeString(arg1);
        dest.writeString(arg2);
        dest.writeStringList(arglist1);
        dest.writeStringList(arglist2);
        dest.writeString(status);
        dest.writeString(tag);
    }
}
