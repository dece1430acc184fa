/*
 * Exercises NotificationController with hand-built message notifications: it shows two messages
 * for one chat, edits one in place, then adds a second chat and uses the first chat's dismiss
 * intent and first action. Ali's messages are also posted on the server, so marking that chat read
 * moves its last-seen id there to 2. Each chat's notification is looked up by the hash of its chat
 * guid, so the checks rely on that being the id it is posted under.
 */
package ir.ralbefen.messenger.manager;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.EditNotificationObject;
import ir.velsavan.iptv.model.messenger.ShowNotificationObject;
import stub.server.MessengerService;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * The notification id joins the chat guid and message id with a dash, the same form the edit
     * below names to reach message 2.
     */
    private static ShowNotificationObject message(String chatGuid, long id, String text) {
        ShowNotificationObject notification = new ShowNotificationObject();
        notification.notification_id = chatGuid + "-" + id;
        notification.type = ShowNotificationObject.TypeEnum.Message;
        notification.title = "Ali Rezaei";
        notification.text = text;
        notification.message_data = new ShowNotificationObject.MessageData();
        notification.message_data.object_guid = chatGuid;
        notification.message_data.object_type = ChatObject.ChatType.User;
        notification.message_data.message_id = id;
        return notification;
    }

    /**
     * Null while nothing is shown for that chat, which the waits below poll for.
     */
    private static Notification shown(String chatGuid) {
        NotificationManager manager = (NotificationManager) ApplicationLoader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(chatGuid.hashCode());
    }

    @Test
    public void showsNewMessagesFollowsAnEditAndMarksEachChatReadFromItsOwnAction() throws Exception {
        String phone = phone();
        AppTestSupport.signIn(phone);
        MessengerService server = AppTestSupport.server().messenger;
        String aliPhone = phone();
        String ali = server.contacts.register(aliPhone, "Ali", "Rezaei");
        String me = AppPreferences.getInstance().getUser().user_guid;
        server.messages.postText(aliPhone, me, "hello");
        server.messages.postText(aliPhone, me, "are you there?");

        ArrayList<ShowNotificationObject> list = new ArrayList<>();
        list.add(message(ali, 1, "hello"));
        list.add(message(ali, 2, "are you there?"));
        // Both messages go in one call and land in one notification for the chat, titled with the
        // sender.
        NotificationController.getInstance().showNotifications(list, false, false);
        waitFor(() -> shown(ali) != null);
        assertEquals("Ali Rezaei", shown(ali).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("۲ پیام جدید", shown(ali).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        EditNotificationObject edit = new EditNotificationObject();
        edit.notification_id = ali + "-2";
        edit.edited_text = "are you home?";
        NotificationController.getInstance().onNotificationsEdited(new ArrayList<>(Collections.singletonList(edit)), false);
        // Polls until the rebuilt notification shows the edited text as its second line.
        waitFor(() -> shown(ali) != null && String.valueOf(shown(ali).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[1]).equals("are you home?"));

        // another chat's notification, built last: each chat's dismiss intent and action are its own
        String saraPhone = phone();
        String sara = server.contacts.register(saraPhone, "Sara", "Amini");
        server.messages.postText(saraPhone, me, "hi");
        NotificationController.getInstance().showNotifications(new ArrayList<>(Collections.singletonList(message(sara, 1, "hi"))), false, false);
        waitFor(() -> shown(sara) != null);
        // Kept before either intent is sent, since once the chat is read and its notification
        // cancelled shown(ali) returns null.
        Notification aliNotification = shown(ali);
        // Dismissing drops Ali's stored notifications from the database and leaves Sara's.
        aliNotification.deleteIntent.send();
        waitFor(() -> {
            ArrayList<ShowNotificationObject> kept = DatabaseHelper.getInstance().getNotifications();
            return kept.stream().anyMatch(n -> sara.equals(n.getObjectGuid())) && kept.stream().noneMatch(n -> ali.equals(n.getObjectGuid()));
        });
        // The first action marks Ali's chat read up to message 2 and cancels the notification;
        // Sara's last-seen staying 0 shows it acted on Ali alone.
        aliNotification.actions[0].actionIntent.send();
        waitFor(() -> server.messages.lastSeen(phone, ali) == 2 && shown(ali) == null);
        assertEquals(0, server.messages.lastSeen(phone, sara));
    }
}
