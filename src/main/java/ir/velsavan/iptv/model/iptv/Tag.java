/*
 * The Parcelable round trip goes through the app's Gson: writeToParcel writes one string, and
 * CREATOR reads that string back into a new Tag.
 */
package ir.velsavan.iptv.model.iptv;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * Names a list on the panel: the kind of object it holds and the tag that selects it; parcelled as
 * its JSON.
 */
public class Tag implements Parcelable {
    @SerializedName("type")
    public String type;
    @SerializedName("tag_id")
    public String tag_id;

    public Tag(String type, String tagId) {
        this.type = type;
        this.tag_id = tagId;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            // Reads the one string that writeToParcel wrote; Gson fills the fields by their JSON
            // keys, so a field added later travels with no parcel code.
            return ApplicationLoader.getGson().fromJson(in.readString(), Tag.class);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(ApplicationLoader.getGson().toJson(this));
    }
}
