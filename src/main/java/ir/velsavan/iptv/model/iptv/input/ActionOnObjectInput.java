/*
 * Request body that Gson writes under the keys in the annotations; the constructor sets every
 * field, so a single call builds the whole request.
 */
package ir.velsavan.iptv.model.iptv.input;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.enums.ActionType;

/**
 * Does something to an object (wishlist, favourite, record, comment); a comment also names the
 * comment it answers ("0" for none) and its text.
 */
public class ActionOnObjectInput {
    @SerializedName("object_id")
    public String object_id;
    @SerializedName("object_type")
    public String object_type;
    /**
     * Written through ActionType's constant names, or through its own SerializedName values if it
     * declares any.
     */
    @SerializedName("action")
    public ActionType action;
    @SerializedName("parent_id")
    public String parent_id;
    @SerializedName("text")
    public String text;

    public ActionOnObjectInput(String objectId, String objectType, ActionType action, String parentId, String text) {
        this.object_id = objectId;
        this.object_type = objectType;
        this.action = action;
        this.parent_id = parentId;
        this.text = text;
    }
}
