/*
 * Request body of three strings; type is plain text, so nothing here checks its value.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * A place marked in a stream: the mark's id, its text, and the kind of object played.
 */
public class AddBookMarkStreamInput {
    @SerializedName("id")
    public String id;
    @SerializedName("text")
    public String text;
    @SerializedName("type")
    public String type;
}
