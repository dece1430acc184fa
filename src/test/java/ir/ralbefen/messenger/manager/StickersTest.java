/*
 * Tests StickerManager: adding a sticker set and what syncing it builds, saving and removing a GIF
 * from a message, and turning typed markdown into entity parts. The manager and
 * MessengerPreferences are singletons that outlive a test, so their sticker state is cleared after
 * each one. Calls that reach the server finish in the background, so the tests wait on the
 * server's records or the manager's lists.
 */
package ir.ralbefen.messenger.manager;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import io.reactivex.disposables.CompositeDisposable;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.StickerObject;
import ir.velsavan.iptv.model.StickerSetObject;
import ir.velsavan.iptv.model.messenger.ActionOnStickersInput;
import ir.velsavan.iptv.model.messenger.MetaDataPartObject;
import stub.server.MessengerService;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {
    /** What this user's session left in the app's singletons (its sets, last sync times) goes, so a later user does not have it. */
    @After
    public void forgetTheStickers() {
        MessengerPreferences.getInstance().clearAll();
        StickerManager.getInstance().clearAll();
    }

    @Test
    public void addsASetSyncsItsStickersAndIndexesThemByEmoji() {
        String phone = phone();
        AppTestSupport.signIn(phone);
        MessengerService server = AppTestSupport.server().messenger;
        StickerManager stickers = StickerManager.getInstance();
        StickerSetObject dogs = new StickerSetObject();
        dogs.sticker_set_id = "s2";
        dogs.update_time = "1700000002";
        // The set is added on the server and the manager then syncs its stickers; the wait ends
        // when the server lists s2 as Active.
        stickers.performStickerAction(new CompositeDisposable(), dogs, ActionOnStickersInput.ActionOnStickersEnum.Add, null);
        waitFor(() -> "Active".equals(server.stickers.sets(phone).get("s2")));

        // The emoji index is built after the sync, so the wait is for one of its emojis; the first
        // sticker under the smiling face is then s2a, and list 0 holds this one set.
        waitFor(() -> stickers.getEmojiIndex().containsKey("👍"));
        assertEquals("s2a", stickers.getEmojiIndex().get("😀").get(0).sticker_id);
        assertEquals(1, stickers.getStickerLists(0).size());
        // the sets not added are the trending ones
        waitFor(() -> stickers.getTrendingSets().size() == 2);

        // a favourite is stored, shown first and told with a toast
        StickerObject sticker = stickers.getEmojiIndex().get("👍").get(0);
        // The sticker is taken from the index, so it is one the sync loaded.
        stickers.setStickerFavorite(2, sticker, 0, false);
        waitFor(() -> "Added to favourite stickers".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stickers.isFavorite(sticker));
    }

    @Test
    public void savesAGifOfAMessageOnceAndRemovesIt() {
        String phone = phone();
        AppTestSupport.signIn(phone);
        MessengerService server = AppTestSupport.server().messenger;
        String friend = server.contacts.register(phone(), "Sara", "Amini");
        JsonObject gif = new JsonObject();
        gif.addProperty("file_id", "gif77");
        gif.addProperty("type", "Gif");
        // The GIF is posted in a message to the friend, and addGif gets that chat and the message
        // id as a string.
        long id = server.messages.postFile(phone, friend, gif);
        FileInlineObject file = new FileInlineObject();
        file.file_id = "gif77";
        file.type = FileInlineObject.FileInlineType.Gif;

        StickerManager.getInstance().addGif(file, friend, String.valueOf(id));
        waitFor(() -> server.stickers.gifIds(phone).equals(Collections.singletonList("gif77")));
        assertEquals("gif77", StickerManager.getInstance().getGifs().get(0).inlineObject.file_id);
        // saved again from another answer (an equal id in another string): listed once, as on the server
        FileInlineObject again = new FileInlineObject();
        // new String gives an equal id in a different object, so the single entry shows the
        // manager compares ids by value.
        again.file_id = new String("gif77");
        StickerManager.getInstance().addGif(again, null, null);
        assertEquals(1, StickerManager.getInstance().getGifs().stream().filter(g -> "gif77".equals(g.inlineObject.file_id)).count());

        // Removing the only saved GIF empties the server's list too.
        StickerManager.getInstance().removeGif(StickerManager.getInstance().getGifs().get(0));
        waitFor(() -> server.stickers.gifIds(phone).isEmpty());
    }

    @Test
    public void turnsTypedMarkdownIntoEntities() {
        // The text is passed in an array because parseMetaData writes the text without markers
        // back into it.
        CharSequence[] text = {"say **hi** to `x` now"};
        ArrayList<MetaDataPartObject> parts = StickerManager.getInstance().parseMetaData(text);
        StickerManager.sortByOffset(parts);
        assertEquals("say hi to x now", text[0].toString());
        assertEquals(Arrays.asList(MetaDataPartObject.MetaType.Bold, MetaDataPartObject.MetaType.Mono), Arrays.asList(parts.get(0).type, parts.get(1).type));
        // Counted in "say hi to x now", "hi" starts at 4 with length 2 and "x" at 10 with length
        // 1.
        assertEquals(Arrays.asList(4, 2, 10, 1), Arrays.asList(parts.get(0).from_index, parts.get(0).length, parts.get(1).from_index, parts.get(1).length));
        // Text without markers gives null, not an empty list.
        assertNull(StickerManager.getInstance().parseMetaData(new CharSequence[]{"plain"}));
    }

    @Test
    public void aCodeBlockRightAfterAWordCoversJustTheCode() {
        CharSequence[] text = {"a```code```b"};
        ArrayList<MetaDataPartObject> parts = StickerManager.getInstance().parseMetaData(text);
        // A newline goes on each side of the block so "code" stands on its own line; the Pre part
        // starts at index 2 and covers its 4 characters, leaving out the newlines and the letters
        // a and b.
        assertEquals("a\ncode\nb", text[0].toString());
        assertEquals(MetaDataPartObject.MetaType.Pre, parts.get(0).type);
        assertEquals("code", text[0].subSequence(parts.get(0).from_index, parts.get(0).from_index + parts.get(0).length).toString());
    }
}
