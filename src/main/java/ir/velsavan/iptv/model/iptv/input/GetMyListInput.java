/*
 * Request body for a page of one of the user's lists: list_type picks the list, and type picks the
 * kind of item within it. The constructor sets both, along with the range.
 */
package ir.velsavan.iptv.model.iptv.input;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.enums.MyListType;

/**
 * Asks for the items of a kind in one of the user's own lists, from first_index to last_index.
 */
public class GetMyListInput {
    /**
     * Written as the MyListType constant's name.
     */
    @SerializedName("list_type")
    public MyListType list_type;
    @SerializedName("type")
    public String type;
    @SerializedName("first_index")
    public String first_index;
    @SerializedName("last_index")
    public String last_index;

    public GetMyListInput(MyListType listType, String type, String firstIndex, String lastIndex) {
        this.list_type = listType;
        this.type = type;
        this.first_index = firstIndex;
        this.last_index = lastIndex;
    }
}
