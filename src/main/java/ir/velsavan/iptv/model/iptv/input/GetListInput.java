/*
 * Request body for a page of a tag's items; the two constructors take the same range but read the
 * tag's kind in different ways.
 */
package ir.velsavan.iptv.model.iptv.input;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.model.iptv.Tag;

/**
 * Asks for the items of a tag's list from first_index to last_index, both included.
 */
public class GetListInput {
    @SerializedName("type")
    public String type;
    @SerializedName("tag_id")
    public String tag_id;
    @SerializedName("first_index")
    public String first_index;
    @SerializedName("last_index")
    public String last_index;

    public GetListInput(Tag tag, String firstIndex, String lastIndex) {
        this.type = tag.type;
        this.tag_id = tag.tag_id;
        // Indices travel as strings; "0" and "19" ask for the first twenty items, since both ends
        // are included.
        this.first_index = firstIndex;
        this.last_index = lastIndex;
    }

    /** The same for a tag whose kind is one of TagObject's. */
    public GetListInput(TagObject tag, String firstIndex, String lastIndex) {
        // Sends the enum constant's name, so a TagObject of kind X gives the same type string as a
        // Tag whose type is "X"; tag and tag.type must both be non-null here.
        this.type = tag.type.name();
        this.tag_id = tag.tag_id;
        this.first_index = firstIndex;
        this.last_index = lastIndex;
    }
}
