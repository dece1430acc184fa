/*
 * Request body whose two strings, the kind and the id, are fixed by the constructor; Gson writes
 * them under type and id.
 */
package ir.velsavan.iptv.model.iptv.input;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for one object's details by its kind and id.
 */
public class GetObjectInput {
    @SerializedName("type")
    public String type;
    @SerializedName("id")
    public String id;

    public GetObjectInput(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
