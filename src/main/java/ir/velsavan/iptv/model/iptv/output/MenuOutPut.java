/*
 * Holds menu entries that Gson reads from "items", along with the inherited status and tag. All
 * three can pass through a Parcel, and the list is written as a generic list.
 */
package ir.velsavan.iptv.model.iptv.output;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.det.menuDet.MenuDet;

import java.util.ArrayList;

public class MenuOutPut extends StatusOutput implements Parcelable {
    @SerializedName("items")
    public ArrayList<MenuDet> menuDets;

    /**
     * Reads the menu list, then status and tag, in that order.
     */
    protected MenuOutPut(Parcel in) {
        // The list was written with writeList, which tags each element with its type, so a class
        // loader that can find MenuDet is needed to rebuild the elements.
        menuDets = in.readArrayList(MenuDet.class.getClassLoader());
        status = in.readString();
        tag = in.readString();
    }

    public static final Creator<MenuOutPut> CREATOR = new Creator<MenuOutPut>() {
        @Override
        public MenuOutPut createFromParcel(Parcel in) {
            return new MenuOutPut(in);
        }

        @Override
        public MenuOutPut[] newArray(int size) {
            return new MenuOutPut[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the same three values in the same order the constructor reads them: list, status,
        // tag.
        parcel.writeList(menuDets);
        parcel.writeString(status);
        parcel.writeString(tag);
    }
}
