/*
 * Pairs a chat's guid with its type; the constructor sets both, and the fields stay public and
 * writable.
 */
package ir.velsavan.iptv.model;

/** The chat a link opens. */
public class OpenChatDataObject {
    public String object_guid;
    public ChatObject.ChatType object_type;

    public OpenChatDataObject(String object_guid, ChatObject.ChatType object_type) {
        this.object_guid = object_guid;
        this.object_type = object_type;
    }
}
