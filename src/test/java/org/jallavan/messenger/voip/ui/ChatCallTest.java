/*
 * Follows a group voice chat through ChatCall against the stub messenger server. The server holds
 * a group, a running voice chat and two registered contacts, only one of whom has joined. The test
 * hands the chat to the group's ChatCall and loads its members, and a later joiner appears through
 * polling. Renaming the call must change both the local title and the server's record. hangUp in
 * finally stops the polling even when an assertion fails.
 */
package org.jallavan.messenger.voip.ui;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.model.messenger.GroupCallModels;
import stub.server.MessengerService;

@RunWith(RobolectricTestRunner.class)
public class ChatCallTest {
    @Test
    public void followsTheParticipantsOfAGroupVoiceChatAndRenamesIt() {
        String phone = phone();
        String saraPhone = phone(), rezaPhone = phone();
        AppTestSupport.signIn(phone);
        MessengerService server = AppTestSupport.server().messenger;
        String group = server.groups.addGroup(phone, "Friends");
        String voiceChatId = server.voiceChats.start(group, "Evening talk");
        String sara = server.contacts.register(saraPhone, "Sara", "Amini");
        String reza = server.contacts.register(rezaPhone, "Reza", "Karimi");
        server.voiceChats.join(voiceChatId, saraPhone);

        GroupCallModels.GroupVoiceChat voiceChat = new GroupCallModels.GroupVoiceChat();
        voiceChat.voice_chat_id = voiceChatId;
        voiceChat.state = GroupCallModels.StateGroupVoiceChat.Running;
        ChatCall chatCall = ChatManager.getInstance().getChatCall(group, true);
        // Only the chat's id and its Running state are set on the model given to ChatCall.
        chatCall.setCall(group, voiceChat);
        try {
            chatCall.loadMembers(true);
            // Waits until Sara shows both as a participant and in absObject, which supplies the
            // title built from her first and last names.
            waitFor(() -> chatCall.participants.containsKey(sara) && chatCall.absObject.containsKey(sara));
            assertEquals("Sara Amini", chatCall.absObject.get(sara).getTitle());

            // someone joins later: the next poll brings them
            server.voiceChats.join(voiceChatId, rezaPhone);
            waitFor(() -> chatCall.participants.containsKey(reza));
            // Two means Sara and Reza; the signed-in user never joins.
            assertEquals(2, chatCall.sortedParticipants.size());

            chatCall.setTitle("Night talk");
            // The new title reaches call.title only after a while, so it is awaited before the
            // server's copy is checked.
            waitFor(() -> "Night talk".equals(chatCall.call.title));
            assertEquals("Night talk", server.voiceChats.title(voiceChatId));
        } finally {
            // the poll of the call's updates stops
            chatCall.hangUp();
        }
    }
}
