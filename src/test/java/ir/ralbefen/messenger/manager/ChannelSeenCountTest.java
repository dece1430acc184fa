/*
 * Checks that loadChannelSeenCounts refreshes the view counts of shown channel posts, flags the
 * posts whose count changed, returns how many changed, and stores the new counts. Reza sees post
 * 2; Sara sees posts 2 and 3.
 */
package ir.ralbefen.messenger.manager;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.reactivex.Observable;
import ir.jallavan.rghapp.messenger.objects.MessageObject;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.LoadMessagesResult;
import ir.velsavan.iptv.model.messenger.RGHMessage;
import stub.server.MessageOperations;

@RunWith(RobolectricTestRunner.class)
public class ChannelSeenCountTest {
    private static <T> T await(Observable<T> observable) {
        Object[] result = new Object[1];
        observable.subscribe(value -> result[0] = value, e -> result[0] = e);
        AppTestSupport.waitFor(() -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    @Test
    public void refreshesTheShownPostsViewCountsAndKeepsThem() {
        String phone = phone(), reza = phone(), sara = phone();
        AppTestSupport.signIn(phone);
        String channel = AppTestSupport.server().messenger.groups.addChannel(phone, "News", null);
        AppTestSupport.server().messenger.groups.addMember(channel, reza, "Reza", "Ahmadi");
        AppTestSupport.server().messenger.groups.addMember(channel, sara, "Sara", "Karimi");
        MessageOperations server = AppTestSupport.server().messenger.messages;
        for (int i = 1; i <= 3; i++) {
            server.postText(phone, channel, "post " + i);
        }
        ChatManager.ChatResult chat = await(ChatManager.getInstance().resolveChatInfo(channel, ChatObject.ChatType.Channel, null, null, null, null, null, null));
        ArrayList<MessageObject> shown = new ArrayList<>();
        // The page comes newest first, so shown holds post 3, post 2 and post 1 in that order.
        for (RGHMessage message : await(ChatManager.getInstance().loadOlderMessages(chat, 100, 0)).messages) {
            shown.add(new MessageObject(channel, ChatObject.ChatType.Channel, message));
        }
        assertEquals(3, shown.size());

        server.seePost(reza, channel, 2);
        server.seePost(sara, channel, 2);
        server.seePost(sara, channel, 3);
        // Post 3 goes to 1 and post 2 to 2, so two posts changed; post 1 has no views and is not
        // flagged.
        assertEquals(Integer.valueOf(2), await(ChatManager.getInstance().loadChannelSeenCounts(channel, shown)));
        assertEquals(1, shown.get(0).message.count_seen);
        assertTrue(shown.get(0).seenCountChanged);
        assertEquals(2, shown.get(1).message.count_seen);
        assertFalse(shown.get(2).seenCountChanged);

        LoadMessagesResult stored = await(ChatManager.getInstance().loadOlderMessages(chat, 100, 0));
        // The second load comes from the local store and already has post 2's refreshed count.
        assertTrue(stored.isFromDb);
        assertEquals(2, stored.messages.get(1).count_seen);
    }
}
