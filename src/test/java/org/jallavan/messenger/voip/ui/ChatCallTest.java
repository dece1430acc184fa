package org.jallavan.messenger.voip.ui;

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
        String phone = "989130000001";
        AppTestSupport.signIn(phone);
        MessengerService server = AppTestSupport.server().messenger;
        String group = server.groups.addGroup(phone, "Friends");
        String voiceChatId = server.voiceChats.start(group, "Evening talk");
        String sara = server.contacts.register("989130000002", "Sara", "Amini");
        String reza = server.contacts.register("989130000003", "Reza", "Karimi");
        server.voiceChats.join(voiceChatId, "989130000002");

        GroupCallModels.GroupVoiceChat voiceChat = new GroupCallModels.GroupVoiceChat();
        voiceChat.voice_chat_id = voiceChatId;
        voiceChat.state = GroupCallModels.StateGroupVoiceChat.Running;
        ChatCall chatCall = ChatManager.getInstance().getChatCall(group, true);
        chatCall.setCall(group, voiceChat);
        chatCall.loadMembers(true);
        waitFor(() -> chatCall.participants.containsKey(sara) && chatCall.absObject.containsKey(sara));
        assertEquals("Sara Amini", chatCall.absObject.get(sara).getTitle());

        // someone joins later: the next poll brings them
        server.voiceChats.join(voiceChatId, "989130000003");
        waitFor(() -> chatCall.participants.containsKey(reza));
        assertEquals(2, chatCall.sortedParticipants.size());

        chatCall.setTitle("Night talk");
        waitFor(() -> "Night talk".equals(chatCall.call.title));
        assertEquals("Night talk", server.voiceChats.title(voiceChatId));
        chatCall.hangUp();
    }
}
