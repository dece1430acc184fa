/*
 * Extends ChannelListOutput with the Parcelable contract so an instance can be passed where a
 * Parcelable is required. CREATOR builds instances through the protected Parcel constructor.
 */
package ir.velsavan.iptv.model.iptv.output;

import android.os.Parcel;
import android.os.Parcelable;

public class TvChannelListOutput extends ChannelListOutput implements Parcelable {

    protected TvChannelListOutput(Parcel in) {
    }

    public static final Creator<TvChannelListOutput> CREATOR = new Creator<TvChannelListOutput>() {
        @Override
        public TvChannelListOutput createFromParcel(Parcel in) {
            return new TvChannelListOutput(in);
        }

        @Override
        public TvChannelListOutput[] newArray(int size) {
            return new TvChannelListOutput[size];
        }
    };

    /**
     * The public no-argument constructor lets Gson and other callers create an instance without a
     * Parcel.
     */
    public TvChannelListOutput() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
