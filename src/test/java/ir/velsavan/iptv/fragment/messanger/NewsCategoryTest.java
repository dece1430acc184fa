/*
 * Checks the news category screen against the stub server. The test starts the messenger screens
 * for a new phone, then presents the category fragment. It then checks the grid placement of three
 * tiles through their FrameLayout margins and sizes, so no measuring is needed. After that it
 * checks that one tile stays on the category screen while another opens the detail fragment.
 * Finally it opens a news item and confirms that its body is shown with clickable links.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.fragment.NewsCategoryDetailFragment;
import ir.velsavan.iptv.fragment.NewsCategoryFragment;

@RunWith(RobolectricTestRunner.class)
public class NewsCategoryTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    /**
     * shown returns the title's view; its parent is treated as the tile whose layout params carry
     * the grid position.
     */
    private static View tile(String title) {
        return (View) shown(title).getParent();
    }

    @Test
    public void aCategoryTileOpensItsNewsAndANewsItsBody() {
        AppTestSupport.server();
        Screens.start(phone());
        ApplicationLoader.mainActivity.presentFragment(new NewsCategoryFragment());

        // first fit by order on three columns: the 2x1 sport tile, the 1x2 economy tile beside it,
        // the 1x1 special tile under the sport tile
        FrameLayout.LayoutParams sport = (FrameLayout.LayoutParams) tile("ورزشی").getLayoutParams();
        FrameLayout.LayoutParams economy = (FrameLayout.LayoutParams) tile("اقتصادی").getLayoutParams();
        FrameLayout.LayoutParams special = (FrameLayout.LayoutParams) tile("ویژه").getLayoutParams();
        // The economy tile starts where the two-column sport tile ends: if a column is w wide,
        // sport is 2w wide and economy's left margin is 2w.
        assertEquals(sport.width, economy.leftMargin);
        assertEquals(0, economy.topMargin);
        // The special tile goes back to column 0, one sport-tile height down, which is the row
        // right under the sport tile.
        assertEquals(0, special.leftMargin);
        assertEquals(sport.height, special.topMargin);

        // This tile does not navigate, so the category fragment stays on top.
        tile("ویژه").performClick();
        assertTrue(top() instanceof NewsCategoryFragment);
        tile("ورزشی").performClick();
        assertTrue(top() instanceof NewsCategoryDetailFragment);
        shown("آغاز لیگ");
        tap("قهرمانی تیم ملی");
        // The body loads asynchronously, and its two lines must appear as one text joined by a
        // newline.
        waitFor(() -> AppTestSupport.shownTexts(screen()).contains("تیم ملی قهرمان شد.\nجشن در شهر."));
        // the body's links can be clicked
        assertTrue(((TextView) screen().findViewById(R.id.textViewBody)).getMovementMethod() instanceof LinkMovementMethod);
    }
}
