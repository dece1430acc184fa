/*
 * Decides whether two chat objects name the same chat, by reference or by matching guid.
 */
package ir.jallavan.rghapp.messenger.objects;

import ir.velsavan.iptv.model.ChatObject;

/**
 * Comparisons of chats.
 */
public class ChatObjectUtils {
    /**
     * True when both chats have the same guid; a chat without a guid is the same only as itself.
     */
    public static boolean isSameChat(ChatObject a, ChatObject b) {
        if (a == b) {
            return true;
        }
        // Two different objects that both lack a guid are different chats; only the same reference
        // matches at 685.
        return a != null && b != null && a.object_guid != null && a.object_guid.equals(b.object_guid);
    }
}
