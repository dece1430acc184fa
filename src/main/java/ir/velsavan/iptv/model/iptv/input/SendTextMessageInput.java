/*
 * Request body naming the object and carrying the message text, which Gson writes as object_id and
 * text.
 */
package ir.velsavan.iptv.model.iptv.input;

import com.google.gson.annotations.SerializedName;

/**
 * A text message to the people behind an object.
 */
public class SendTextMessageInput {
    @SerializedName("object_id")
    public String object_id;
    @SerializedName("text")
    public String text;

    public SendTextMessageInput(String objectId, String text) {
        this.object_id = objectId;
        this.text = text;
    }
}
