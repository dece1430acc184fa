/*
 * Opens the virtual-channel grid from home section 5 as a signed-in user and taps a channel by its
 * shown text. It checks that the channel's items, title and header appear, then opens one item's
 * post page. Pressing back on that page finishes the whole screen. tap is shared by both lists and
 * matches rows on their text, not on their position.
 */
package ir.velsavan.iptv.activity.dedicated;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.shownTexts;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.common.VChannelItemDetailPostActivity;
import ir.velsavan.iptv.activity.common.VirtualChannelDetailsActivity;
import ir.velsavan.iptv.app.AppController;

@RunWith(RobolectricTestRunner.class)
public class VirtualChannelDetailsTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    /** Taps the row of the list that shows the text. */
    static void tap(RecyclerView list, String text) {
        // Lays the rows out before getChildAt is used to scan them.
        shownTexts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shownTexts(row).contains(text)) {
                row.performClick();
                // Only the first matching row is clicked.
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void aChannelOfTheGridListsItsItemsAndOpensAPost() {
        AppController.menuItems = null;
        AppTestSupport.server();
        // The channel screens are reached as a user signed in with a phone number.
        AppTestSupport.signIn(phone());
        VCGridListActivity grid = Robolectric.buildActivity(VCGridListActivity.class, FilmDetailTest.openSection(5)).setup().get();
        RecyclerView cells = grid.findViewById(R.id.recycler_gridview);
        waitFor(() -> cells.getAdapter().getItemCount() == 2);
        tap(cells, "کانال ورزشی");

        Intent open = nextStarted(grid);
        VirtualChannelDetailsActivity channel = Robolectric.buildActivity(VirtualChannelDetailsActivity.class, open).setup().get();
        RecyclerView items = channel.findViewById(R.id.recyclerView);
        // Each poll idles the main looper 100 ms, so posted work keeps running while the items are
        // awaited.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shownTexts(items).contains("عکس هواداران");
        });
        assertTrue(shownTexts(items).contains("گل هفته"));
        assertEquals("کانال ورزشی", channel.getTitle().toString());
        assertTrue(shownTexts(channel.findViewById(R.id.headerContainer)).contains("خبرهای ورزشی روز"));
        tap(items, "گل هفته");

        VChannelItemDetailPostActivity page = Robolectric.buildActivity(VChannelItemDetailPostActivity.class, nextStarted(channel)).setup().get();
        // The post's content lives in the view of the page's last fragment.
        waitFor(() -> shownTexts(page.getLastFragment().fragmentView).contains("گل زیبای هفته"));
        // back closes the page and its screen with it
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
