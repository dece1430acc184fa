/*
 * Drives the chat screen end to end against the test messenger server, using the Robolectric main
 * looper. It seeds sixty alternating messages and opens the chat through ChatManager. It then
 * checks which rows are shown and in what order, pages older messages in by scrolling, sends a
 * message, edits it from a long tap and delivers a notification for the open chat. find and
 * message search the live view tree, so each check sees only the rows the RecyclerView has laid
 * out at that moment.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import ir.jallavan.rghapp.ChatFragment;
import ir.jallavan.rghapp.cells.MessageCell;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.ralbefen.messenger.manager.NotificationController;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.messenger.ShowNotificationObject;
import stub.server.MessengerService;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /** The first view of the type under the view (an image view showing the drawable, if given). */
    private static <T extends View> T find(View view, Class<T> type, int drawable) {
        // A drawable of 0 matches any view of the type. Otherwise the view is cast to ImageView
        // and matches only when its drawable was created from that resource id, checked through
        // the Robolectric shadow.
        if (type.isInstance(view) && (drawable == 0 || (((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable))) {
            return type.cast(view);
        }
        // Depth-first and parent before children, so the first match in layout order wins. The
        // loop condition also stops at views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, drawable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown message row with the text, or null. */
    private static MessageCell message(String text) {
        // Only rows the RecyclerView has attached are searched, so a message scrolled out of view
        // gives null even though it is loaded. Rows are matched by their content description, not
        // by a text view inside them.
        RecyclerView list = find(screen(), RecyclerView.class, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof MessageCell && text.contentEquals(list.getChildAt(i).getContentDescription())) {
                return (MessageCell) list.getChildAt(i);
            }
        }
        return null;
    }

    private static void send(String text) {
        find(screen(), EditText.class, 0).setText(text);
        // Advances the main looper's clock by 500 ms, so tasks posted with delays up to that run
        // before the send icon is searched for and clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        find(screen(), ImageView.class, R.drawable.ic_send).performClick();
    }

    @Test
    public void showsTheMessagesNewestAtTheBottomPagesOlderSendsEditsAndShowsAnArrivingMessage() {
        String phone = phone();
        String friendPhone = phone();
        MessengerService server = AppTestSupport.server().messenger;
        String friend = server.contacts.register(friendPhone, "Mina", "Sadeghi");
        Screens.start(phone);
        String me = AppPreferences.getInstance().getUser().user_guid;
        // Messages alternate by parity. An even i is sent from this phone to the friend, and an
        // odd i from the friend to this user, so "text 60" is our own and "text 59" is the
        // friend's.
        for (int i = 1; i <= 60; i++) {
            server.messages.postText(i % 2 == 0 ? phone : friendPhone, i % 2 == 0 ? friend : me, "text " + i);
        }
        ChatManager.getInstance().openChat(friend, ChatObject.ChatType.User, null, null, null, null, null, null, false);
        waitFor(() -> top() instanceof ChatFragment && message("text 60") != null);
        // Newest at the bottom: the later message sits lower, so its top is greater.
        assertTrue(message("text 60").getTop() > message("text 59").getTop());
        // The first page does not reach the oldest message.
        assertNull(message("text 1"));

        // scrolled to the top, the older page comes
        RecyclerView list = find(screen(), RecyclerView.class, 0);
        // Scrolling to the last adapter position reaches the top of the list and asks for the
        // older page. Loading is done when the adapter holds all 60.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() == 60);
        // Position 59 is the last of the 60 items, which brings "text 1" on screen.
        list.scrollToPosition(59);
        waitFor(() -> message("text 1") != null);

        send("Salam Mina");
        // Waits for both the server copy and the shown row, since the row alone could appear
        // before the send reaches the server.
        waitFor(() -> server.messages.texts(friendPhone, me).contains("Salam Mina") && message("Salam Mina") != null);

        // an own message edited from a long tap
        message("Salam Mina").performLongClick();
        find(screen(), EditText.class, 0).setText("Salam Mina jan");
        ((View) find(screen(), ImageView.class, R.drawable.edit_done).getParent()).performClick();
        waitFor(() -> server.messages.texts(friendPhone, me).contains("Salam Mina jan") && message("Salam Mina jan") != null);

        // a message that arrives for the open chat shows in it
        long id = server.messages.postText(friendPhone, me, "are you there?");
        ShowNotificationObject notification = new ShowNotificationObject();
        // The id takes the form "<chat guid>-<message id>", for example "guid-61" if postText
        // returns 61.
        notification.notification_id = friend + "-" + id;
        notification.type = ShowNotificationObject.TypeEnum.Message;
        notification.message_data = new ShowNotificationObject.MessageData();
        notification.message_data.object_guid = friend;
        notification.message_data.object_type = ChatObject.ChatType.User;
        notification.message_data.message_id = id;
        // A mutable list is passed, and the two false flags are passed as given.
        NotificationController.getInstance().showNotifications(new ArrayList<>(Collections.singletonList(notification)), false, false);
        waitFor(() -> message("are you there?") != null);
        // The arriving message did not open another chat: the friend's chat is still the top
        // screen.
        assertEquals(friend, ((ChatFragment) top()).currentChatGuid);
        top().finishFragment();
    }
}
