/*
 * Checks how MessageObject lays out and decorates messages from a bot: bold and mention metadata,
 * web links and bot commands in text, and payment button labels built from payment data. Messages
 * are posted straight to the stub server, loaded through ChatManager, and wrapped oldest first. A
 * second test checks that a bot chat resolves to the bot itself.
 */
package ir.jallavan.rghapp.messenger.objects;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import ir.jallavan.rghapp.components.CommandSpan;
import ir.jallavan.rghapp.components.CustomTypefaceSpan;
import ir.jallavan.rghapp.components.LinkSpan;
import ir.jallavan.rghapp.components.MentionTextSpan;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.ralbefen.messenger.manager.ContactManager;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.LoadMessagesResult;
import ir.velsavan.iptv.model.messenger.RGHMessage;
import stub.server.MessageOperations;

@RunWith(RobolectricTestRunner.class)
public class MessageRowTest {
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
    public void rendersTextLinksMentionsAndThePaymentButtonOfTheChatsMessages() {
        String botPhone = phone();
        AppTestSupport.signIn(phone());
        String bot = AppTestSupport.server().messenger.contacts.register(botPhone, "Shop", "Bot");
        MessageOperations server = AppTestSupport.server().messenger.messages;
        String me = AppPreferences.getInstance().getUser().user_guid;
        // Bold covers "Hi" (0 to 2), and the mention covers "@ali_r" (3 to 9).
        server.post(botPhone, me, new JsonParser().parse(
                "{type:'Text', text:'Hi @ali_r see https://example.org or /start now',"
                        + " metadata:{meta_data_parts:[{type:'Bold', from_index:0, length:2},"
                        + " {type:'MentionText', from_index:3, length:6, mention_text_object_guid:'u1'}]}}").getAsJsonObject());
        server.post(botPhone, me, new JsonParser().parse(
                "{type:'Text', text:'Your bill', payment_data:{status:'Ready', total_amount:12500}}").getAsJsonObject());
        server.post(botPhone, me, new JsonParser().parse(
                "{type:'Text', text:'Old bill', payment_data:{status:'Paid', total_amount:900}}").getAsJsonObject());

        ChatManager.ChatResult chat = await(ContactManager.getInstance().fetchUserInfo(bot));
        LoadMessagesResult page = await(ChatManager.getInstance().loadOlderMessages(chat, 100, 0));
        List<MessageObject> rows = new ArrayList<>();
        for (RGHMessage message : page.messages) {
            // The page comes newest first; inserting each at 0 reverses it, so rows.get(0) is the
            // first post.
            rows.add(0, new MessageObject(bot, ChatObject.ChatType.Bot, message));
        }

        MessageObject text = rows.get(0);
        assertEquals(0, text.contentType);
        // Builds the display text and its layout, which the next checks read.
        assertTrue(text.replaceEmoji());
        assertFalse(text.layoutChunks.isEmpty());
        assertTrue(text.textHeight > 0);
        Spanned shown = (Spanned) text.displayText;
        assertEquals("Hi @ali_r see https://example.org or /start now", shown.toString());
        assertEquals(1, shown.getSpans(0, 2, CustomTypefaceSpan.class).length);
        // the mention part replaces the @link over it; the web address and the bot command stay links
        assertEquals(1, shown.getSpans(3, 9, MentionTextSpan.class).length);
        assertEquals(0, shown.getSpans(3, 9, LinkSpan.class).length);
        URLSpan[] web = shown.getSpans(14, 33, URLSpan.class);
        assertEquals("https://example.org", web[0].getURL());
        // "/start" runs from index 37 to 43.
        assertEquals("/start", shown.getSpans(37, 43, CommandSpan.class)[0].getURL());

        MessageObject bill = rows.get(1);
        // A Ready bill of 12500 shows the amount in Persian digits with a group separator.
        assertEquals("Pay ۱۲,۵۰۰ Toman", bill.message.inline_keypad.rows.get(0).buttons.get(0).button_text);
        assertTrue(bill.layoutWidth > 0);
        // A Paid bill's button shows its status instead of an amount, and the message text is
        // kept.
        assertEquals("Paid", rows.get(2).message.inline_keypad.rows.get(0).buttons.get(0).button_text);
        assertEquals("Old bill", rows.get(2).toChatMessage().text);
    }

    @Test
    public void aBotChatResolvesToTheBot() {
        AppTestSupport.signIn(phone());
        String bot = AppTestSupport.server().messenger.contacts.register(phone(), "Shop", "Bot");
        // Only the guid and type are given; the other arguments are null.
        ChatManager.ChatResult chat = await(ChatManager.getInstance().resolveChatInfo(bot, ChatObject.ChatType.Bot, null, null, null, null, null, null));
        assertEquals(bot, chat.objectGuid);
        assertEquals(ChatObject.ChatType.Bot, chat.type);
    }
}
