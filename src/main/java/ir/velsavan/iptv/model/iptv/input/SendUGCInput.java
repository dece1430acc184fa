/*
 * Holds upload metadata in plain fields with no SerializedName, so Gson writes them under their
 * Java names, such as objectId and fileName, unlike the snake_case keys of the other inputs.
 */
package ir.velsavan.iptv.model.iptv.input;

/**
 * What goes with a user's photo or video sent to a channel item: the item, a caption, the kind
 * ("image" or "video") and the file's name.
 */
public class SendUGCInput {
    public String objectId;
    public String caption;
    public String type;
    public String fileName;

    public SendUGCInput(String objectId, String caption, String type, String fileName) {
        this.objectId = objectId;
        this.caption = caption;
        this.type = type;
        this.fileName = fileName;
    }
}
