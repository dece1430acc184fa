/*
 * Returns the admin's membership entry and any voice-chat change; one type serves both group and
 * channel admin changes.
 */
package ir.velsavan.iptv.model.messenger;

public class SetGroupAndChannelAdminOutput {
    /** The admin as the chat now lists them. */
    public InChatMember in_chat_member;
    /** The admin's changed rights in the chat's voice chat, if they are in it. */
    public GroupCallModels.GroupVoiceChatParticipantUpdate group_voice_chat_participate_update;
}
