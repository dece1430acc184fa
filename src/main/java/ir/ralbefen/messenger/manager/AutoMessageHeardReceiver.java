/*
 * Handles a broadcast that names a chat by guid and type name plus a message id. It clears that
 * chat's notifications first and then marks the chat seen up to that message.
 */
package ir.ralbefen.messenger.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.velsavan.iptv.model.ChatObject;

public class AutoMessageHeardReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String objectGuid = intent.getStringExtra("object_guid");
        String chatTypeString = intent.getStringExtra("object_type");
        if (chatTypeString==null){
            return;
        }
        // The type extra must match a ChatType constant name exactly, because valueOf looks the
        // constant up by its name.
        ChatObject.ChatType chatType = ChatObject.ChatType.valueOf(chatTypeString);
        // getLongExtra returns the default 0 when the extra is absent, so an id of 0 counts as no
        // message and the check below skips the work.
        long messageId = intent.getLongExtra("message_id", 0);
        if (objectGuid != null && messageId != 0) {
            NotificationController.getInstance().removeChatNotifications(objectGuid, chatType);
            ChatManager.getInstance().markChatSeen(objectGuid, chatType, messageId);
        }
    }
}
