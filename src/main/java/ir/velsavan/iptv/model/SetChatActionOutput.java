package ir.velsavan.iptv.model;

/**
 * Single-field answer read after a mute or unmute action.
 */
public class SetChatActionOutput {
    /** The chat as it is after the action. */
    public ChatUpdateObject chat_update;
}
