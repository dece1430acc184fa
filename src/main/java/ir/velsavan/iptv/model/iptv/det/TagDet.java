/*
 * Adds a name to the type and tag_id that Tag carries, and parcels itself as one JSON string, like
 * the other panel models.
 */
package ir.velsavan.iptv.model.iptv.det;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.iptv.Tag;

/**
 * A section of a panel page: a named tag whose list the section opens.
 */
public class TagDet extends Tag implements Parcelable {
    @SerializedName("name")
    public String name;

    /**
     * Being private, it keeps other code from creating a TagDet directly, while Gson can still use
     * it; Tag receives null for both of its constructor arguments before Gson sets fields from the
     * JSON.
     */
    private TagDet() {
        super(null, null);
    }

    public static final Creator<TagDet> CREATOR = new Creator<TagDet>() {
        @Override
        public TagDet createFromParcel(Parcel in) {
            return ApplicationLoader.getGson().fromJson(in.readString(), TagDet.class);
        }

        @Override
        public TagDet[] newArray(int size) {
            return new TagDet[size];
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
