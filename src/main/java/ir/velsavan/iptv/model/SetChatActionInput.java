/*
 * Mutes or unmutes a chat by its guid; both fields are set once, through the constructor.
 */
package ir.velsavan.iptv.model;

public class SetChatActionInput {
    public String object_guid;
    public ChatActionEnum action;

    public enum ChatActionEnum {
        Mute, Unmute
    }

    public SetChatActionInput(String object_guid, ChatActionEnum action) {
        this.object_guid = object_guid;
        this.action = action;
    }
}
