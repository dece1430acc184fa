/*
 * Both fields are set once, through the constructor, and Uploading is the only activity the enum
 * can state.
 */
package ir.velsavan.iptv.model;

/** Tells a chat's other side what the user is doing in it. */
public class SendChatActivityInput {
    public String object_guid;
    public ActivityEnum activity;

    public SendChatActivityInput(String object_guid, ActivityEnum activity) {
        this.object_guid = object_guid;
        this.activity = activity;
    }

    public enum ActivityEnum {
        Uploading
    }
}
