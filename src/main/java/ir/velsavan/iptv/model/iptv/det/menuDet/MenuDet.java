package ir.velsavan.iptv.model.iptv.det.menuDet;

import com.google.gson.annotations.SerializedName;

/**
 * An item of the drawer menu: a panel page to open, or one of the signed-in user's own lists.
 */
public class MenuDet {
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
