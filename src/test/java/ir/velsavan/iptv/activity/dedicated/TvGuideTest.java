/*
 * Follows home section 4 to the channel grid and opens its only channel's programme guide. It
 * checks the guide's title, a timed entry and a date in the day strip. It then switches to another
 * day, which has no programmes, and back again. Finally it confirms that a guide row starts
 * programme 401.
 */
package ir.velsavan.iptv.activity.dedicated;

import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.shownTexts;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.app.AppController;

@RunWith(RobolectricTestRunner.class)
public class TvGuideTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }


    @Test
    public void channelsOfASectionOpenTheirGuideByDay() {
        AppController.menuItems = null;
        AppTestSupport.server();
        // Home section 4 opens the channel grid.
        ChannelPageActivity channels = Robolectric.buildActivity(ChannelPageActivity.class, FilmDetailTest.openSection(4)).setup().get();
        RecyclerView grid = channels.findViewById(R.id.recycler_gridview);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        shownTexts(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        EPGTableActivity guide = Robolectric.buildActivity(EPGTableActivity.class, nextStarted(channels)).setup().get();
        RecyclerView table = guide.findViewById(R.id.recyclerviewTable);
        // The adapter is checked for null first because it can still be unset when polling starts.
        waitFor(() -> table.getAdapter() != null && table.getAdapter().getItemCount() == 2);
        assertEquals("برنامه های شبکه یک", ((TextView) guide.findViewById(R.id.toolbar_title_tv)).getText().toString());
        assertTrue(shownTexts(table).contains("21:00  فیلم سینمایی"));
        assertTrue(shownTexts(guide.findViewById(R.id.recyclerviewDate)).contains("1398/10/12"));

        RecyclerView days = guide.findViewById(R.id.recyclerviewDate);
        shownTexts(days);
        // Day position 1 has no programmes, so the table empties; day 0 brings back its 2 rows.
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> table.getAdapter().getItemCount() == 0);
        days.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> table.getAdapter().getItemCount() == 2);
        // Lays the rows out again so that the holder at position 0 can be found.
        shownTexts(table);
        table.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent program = nextStarted(guide);
        // A guide row starts the programme screen with its id in PROGRAM_ID.
        assertEquals("401", program.getStringExtra("PROGRAM_ID"));
    }
}
