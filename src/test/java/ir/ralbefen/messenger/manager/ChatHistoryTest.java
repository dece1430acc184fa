/*
 * Checks how ChatManager pages a chat's messages. Each test signs a new user in, has the server
 * hold a numbered history with another user, then loads pages and compares the ids and texts it
 * gets back. The first load of a range comes from the server and is stored, so the same request
 * made again is answered from the database, which isFromDb tells apart.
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;

import io.reactivex.Observable;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.LoadMessagesResult;
import ir.velsavan.iptv.model.messenger.RGHMessage;
import stub.server.MessageOperations;

@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {
    /**
     * Subscribes and runs the main looper until a value or an error has arrived; an error fails
     * the test with its cause attached. An observable that completes with no value makes waitFor
     * time out.
     */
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

    private static List<Long> ids(LoadMessagesResult result) {
        List<Long> ids = new ArrayList<>();
        for (RGHMessage message : result.messages) {
            ids.add(message.message_id);
        }
        return ids;
    }

    /**
     * Posts count messages numbered 1 to count, from the other user on odd numbers and from me on
     * even ones, each text being the supplier's value followed by its number, then opens the chat
     * through fetchUserInfo. With count 120, ids run 1 to 120 and message 71 reads "text 71".
     */
    private ChatManager.ChatResult chatWithHistory(String me, String other, Supplier<String> text, int count) {
        AppTestSupport.signIn(me);
        MessageOperations server = AppTestSupport.server().messenger.messages;
        String guid = AppTestSupport.server().messenger.contacts.register(other, "Ali", "Rezaei");
        String myGuid = AppPreferences.getInstance().getUser().user_guid;
        for (int i = 1; i <= count; i++) {
            server.postText(i % 2 == 0 ? me : other, i % 2 == 0 ? guid : myGuid, text.get() + i);
        }
        return await(ContactManager.getInstance().fetchUserInfo(guid));
    }

    @Test
    public void pagesOlderAndNewerMessagesFromTheServerThenFromTheDatabase() {
        ChatManager.ChatResult chat = chatWithHistory(phone(), phone(), () -> "text ", 120);
        ChatManager chats = ChatManager.getInstance();

        // Paging back from 121 with nothing cleared gives the newest page of 50: ids 120 down to
        // 71, newest first, with more left.
        LoadMessagesResult first = await(chats.loadOlderMessages(chat, 121, 0));
        assertFalse(first.isFromDb);
        assertEquals(50, first.messages.size());
        assertEquals(Long.valueOf(120), ids(first).get(0));
        assertEquals("text 71", first.messages.get(49).text);
        assertTrue(first.has_continue_older);

        LoadMessagesResult again = await(chats.loadOlderMessages(chat, 121, 0));
        assertTrue(again.isFromDb);
        assertEquals(ids(first), ids(again));
        // the next page starts below it, as after the server's page
        assertEquals(first.new_max_id, again.new_max_id);

        // a history cleared up to 30 ends paging there
        LoadMessagesResult second = await(chats.loadOlderMessages(chat, first.new_max_id, 30));
        // From new_max_id with 30 cleared the page runs 70 down to 31: 40 messages, none at or
        // below 30, and no older page follows.
        assertEquals(Long.valueOf(70), ids(second).get(0));
        assertEquals(Long.valueOf(31), ids(second).get(ids(second).size() - 1));
        assertFalse(second.has_continue_older);

        // Newer than 100 gives the 20 stored messages 101 to 120, listed newest first like the
        // older pages.
        LoadMessagesResult newer = await(chats.loadNewerMessages(chat, 100));
        assertTrue(newer.isFromDb);
        assertEquals(Long.valueOf(120), ids(newer).get(0));
        assertEquals(Long.valueOf(101), ids(newer).get(19));

        // around an id, from the store: half a page before it and half after
        LoadMessagesResult around = await(chats.loadMessagesAround(chat, 60, 0));
        assertTrue(around.isFromDb);
        // With 60 at the centre the page runs from 85 down to 35: 25 ids after 60, 25 before it,
        // 51 in all.
        assertEquals(Long.valueOf(85), ids(around).get(0));
        assertEquals(Long.valueOf(35), ids(around).get(ids(around).size() - 1));
    }

    @Test
    public void listsOneKindOfMessagesAndFetchesMessagesById() {
        // The supplier counts its own calls, so calls 0, 3 and 6, that is messages 1, 4 and 7,
        // carry a link and the rest are plain.
        int[] n = {0};
        ChatManager.ChatResult chat = chatWithHistory(phone(), phone(),
                () -> n[0]++ % 3 == 0 ? "see https://example.org/" : "plain ", 9);
        LoadMessagesResult links = await(ChatManager.getInstance().loadFilteredMessages(chat, 0, GetMessagesInput.FilterTypeEnum.Link, 0));
        assertEquals(Arrays.asList(7L, 4L, 1L), ids(links));
        assertFalse(links.has_continue_older);
        // From 7 the filtered load reads the store and returns only the links below 7.
        LoadMessagesResult stored = await(ChatManager.getInstance().loadFilteredMessages(chat, 7, GetMessagesInput.FilterTypeEnum.Link, 0));
        assertTrue(stored.isFromDb);
        assertEquals(Arrays.asList(4L, 1L), ids(stored));

        String guid = chat.dialog.getObjectGuid();
        // Both ids asked for come back, and they are stored, as the check on id 5 shows.
        ArrayList<RGHMessage> byId = await(ChatManager.getInstance().loadMessagesById(guid, new HashSet<>(Arrays.asList(2L, 5L))));
        assertEquals(2, byId.size());
        assertTrue(DatabaseHelper.getInstance().hasMessage(guid, 5));
    }
}
