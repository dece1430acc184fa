package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.back;
import static ir.velsavan.iptv.fragment.messanger.Screens.find;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.tapInDialog;
import static ir.velsavan.iptv.fragment.messanger.Screens.target;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import java.lang.reflect.Field;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.ralbefen.messenger.manager.MessengerPreferences;
import ir.ralbefen.messenger.manager.StickerManager;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import stub.server.StickerOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ArchivedStickersTest {
    /**
     * The app's sticker state outlives the test (singletons): its syncs still on the way finish
     * here or are stopped, then what this user's session left goes.
     */
    @After
    public void forgetTheStickers() throws Exception {
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        // stops the sticker syncs still running, so their guards don't stay set for later tests
        for (Field field : StickerManager.class.getDeclaredFields()) {
            if (Disposable.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                Disposable sync = (Disposable) field.get(StickerManager.getInstance());
                if (sync != null) {
                    sync.dispose();
                }
            }
        }
        MessengerPreferences.getInstance().clearAll();
        StickerManager.getInstance().clearAll();
    }

    @Test
    public void archivedSetsAreListedSearchedPreviewedAddedAgainAndRemoved() {
        String phone = phone();
        StickerOperations server = AppTestSupport.server().messenger.stickers;
        Screens.start(phone);
        for (String id : new String[]{"s1", "s2", "s3"}) {
            server.archive(phone, id);
        }
        ApplicationLoader.mainActivity.presentFragment(new ArchivedStickersFragment());

        // the first page: the latest archived sets
        shown("Birds");
        shown("Dogs");
        assertNull(find(screen(), "Cats"));

        // a search finds a set beyond the loaded page; tapped, it shows its stickers and is added
        menuItem(0);
        ((ActionBarMenuItem) top().actionBar.createMenu().findViewWithTag(0)).getSearchField().setText("cat");
        tap("Cats");
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "😀❤️😢") != null);
        tapInDialog("فعال کردن");
        waitFor(() -> "Active".equals(server.sets(phone).get("s1")));
        // its stickers are fetched again and ready in the app
        waitFor(() -> StickerManager.getInstance().getEmojiIndex().containsKey("😢"));

        // a set removed from its options
        ((ViewGroup) target(shown("Cats"))).getChildAt(1).performClick();
        tapInDialog("حذف");
        waitFor(() -> !server.sets(phone).containsKey("s1") && StickerManager.getInstance().getStickerLists(0).isEmpty());

        // the search closed, the whole list is back
        back();
        shown("Birds");
    }
}
