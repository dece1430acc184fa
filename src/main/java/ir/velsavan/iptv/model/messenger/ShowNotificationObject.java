/*
 * Holds one notification's id, kind, title, text and picture id, along with the chat message it
 * points to or the link for other news. The two getters read the chat from message_data, so
 * callers can ask for it without checking message_data themselves.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatObject;

/**
 * Something to notify the user of: a chat's message (message_data names it), a chat's other news,
 * or news outside the chats (other_data).
 */
public class ShowNotificationObject {
    public String notification_id;
    public TypeEnum type;
    public String title;
    public String text;
    /** The file id of the picture shown with it. */
    public String image_file_id;
    public MessageData message_data;
    public OtherData other_data;

    public enum TypeEnum {
        Message, NotMessage, Other
    }

    /** The chat and message a notification is of. */
    public static class MessageData {
        public String object_guid;
        public ChatObject.ChatType object_type;
        public long message_id;
    }

    public static class OtherData {
        /** What opening the notification leads to. */
        public String notif_link;
    }

    /**
     * Returns null whenever message_data is missing, as it may be for news outside the chats;
     * getObjectType below follows the same rule.
     */
    public String getObjectGuid() {
        return message_data != null ? message_data.object_guid : null;
    }

    public ChatObject.ChatType getObjectType() {
        return message_data != null ? message_data.object_type : null;
    }
}
