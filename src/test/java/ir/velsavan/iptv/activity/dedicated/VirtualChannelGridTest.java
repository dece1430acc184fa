/*
 * Checks that home section 5 opens the virtual-channel grid with its title, and that the grid
 * shows both channels the stub serves.
 */
package ir.velsavan.iptv.activity.dedicated;

import static ir.velsavan.iptv.AppTestSupport.shownTexts;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.app.AppController;

@RunWith(RobolectricTestRunner.class)
public class VirtualChannelGridTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    @Test
    public void aHomeSectionOfVirtualChannelsShowsThemAll() {
        AppController.menuItems = null;
        AppTestSupport.server();
        VCGridListActivity grid = Robolectric.buildActivity(VCGridListActivity.class, FilmDetailTest.openSection(5)).setup().get();
        // Asserted immediately after setup, so the title must be present before the cells load.
        assertEquals("کانال‌های مجازی", ((TextView) grid.findViewById(R.id.toolbar_title_tv)).getText().toString());
        RecyclerView cells = grid.findViewById(R.id.recycler_gridview);
        waitFor(() -> cells.getAdapter().getItemCount() == 2);
        // Both channel names must appear among the texts shown in the grid.
        List<String> shown = shownTexts(cells);
        assertTrue(shown.contains("کانال ورزشی"));
        assertTrue(shown.contains("کانال آشپزی"));
    }
}
