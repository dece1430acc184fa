/*
 * Gson reads each drawer entry's kind, name and page_type; being Serializable, an entry can travel
 * in a Bundle as it is.
 */
package ir.velsavan.iptv.model.iptv.det.menuDet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An item of the drawer menu: a panel page to open, or one of the signed-in user's own lists.
 */
public class MenuDet implements Serializable {
    /**
     * Gson matches these by constant name.
     */
    public enum Type {
        page, divider, my_fav, my_record, my_play
    }

    @SerializedName("type")
    public Type type;
    @SerializedName("name")
    public String name;
    @SerializedName("page_type")
    public String page_type;
}
