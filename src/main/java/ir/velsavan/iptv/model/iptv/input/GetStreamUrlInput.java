/*
 * Request body with an object's id and kind; its constructor takes the id first and then the type,
 * the reverse of GetObjectInput.
 */
package ir.velsavan.iptv.model.iptv.input;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the stream of an object: the panel answers with the player's config, or refuses.
 */
public class GetStreamUrlInput {
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;

    public GetStreamUrlInput(String id, String type) {
        this.id = id;
        this.type = type;
    }
}
