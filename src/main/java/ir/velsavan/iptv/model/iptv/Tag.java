package ir.velsavan.iptv.model.iptv;

import com.google.gson.annotations.SerializedName;

/**
 * Names a list on the panel: the kind of object it holds and the tag that selects it.
 */
public class Tag {
    @SerializedName("type")
    public String type;
    @SerializedName("tag_id")
    public String tag_id;

    public Tag(String type, String tagId) {
        this.type = type;
        this.tag_id = tagId;
    }
}
