/*
 * Checks that the drawer's three personal lists show what one user did elsewhere. The user
 * bookmarks a film on its detail screen, and a view of a second film is opened directly on the
 * stub server. A programme recording is then started from its detail screen. Each list is then
 * opened from the home drawer and must show the matching entry. fromDrawer builds the home screen,
 * clicks a drawer position and returns the intent that click starts.
 */
package ir.velsavan.iptv.activity.dedicated;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.shownTexts;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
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
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }


    /** Opens the signed-in user's home and picks the drawer entry at this position. */
    private static android.content.Intent fromDrawer(int entry) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.drawer_menu);
        // Waits for exactly 6 drawer entries; the positions 3, 4 and 5 used below assume that
        // layout.
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 6);
        // No row view is passed, so the position and the id both carry the entry index.
        menu.performItemClick(null, entry, entry);
        return nextStarted(home);
    }

    @Test
    public void favouritesPlayedAndRecordingsComeFromTheDrawer() {
        // Clears the cached menu items so the drawer is built fresh from the stub.
        AppController.menuItems = null;
        StubServer server = AppTestSupport.server();
        String user = fresh("hadi");
        String token = server.iptv.openSession(user, "pass1234");
        AppController.savePreference("token", token);
        AppController.saveBooleanPref("is_activated", true);
        FilmDetailActivity film = FilmDetailTest.openFilm(0);
        film.findViewById(R.id.bookmark_ic).performClick();
        waitFor(() -> server.iptv.inWishlist(user, "101"));
        // Opened straight on the server rather than by playing; the played list must still show
        // this film.
        server.iptv.openView(user, "102");
        ProgramDetailActivity program = Robolectric.buildActivity(ProgramDetailActivity.class,
                ProgramDetailActivity.newIntent("401", "خبر")).setup().get();
        TextView channel = program.findViewById(R.id.name_channel);
        waitFor(() -> channel.getText().length() > 0);
        program.findViewById(R.id.ll_play_record).performClick();
        // The recording must exist on the server before the recordings list is opened.
        waitFor(() -> server.iptv.isRecording(user, "401"));

        // Drawer entry 3 opens the favourites screen; its tab row must include the film category.
        MyFavActivity favourites = Robolectric.buildActivity(MyFavActivity.class, fromDrawer(3)).setup().get();
        waitFor(() -> shownTexts(favourites.findViewById(R.id.main_vp)).contains("کوه"));
        assertTrue(shownTexts(favourites.findViewById(R.id.fav_title_recyclerview)).contains("فیلم"));

        // Entry 5 opens the played list.
        MyPlayActivity played = Robolectric.buildActivity(MyPlayActivity.class, fromDrawer(5)).setup().get();
        waitFor(() -> shownTexts(played.findViewById(R.id.main_vp)).contains("دریا"));

        // Entry 4 opens the recordings, which should hold only the one recording started above.
        RecordProgramActivity recordings = Robolectric.buildActivity(RecordProgramActivity.class, fromDrawer(4)).setup().get();
        RecyclerView list = recordings.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The used and total space text comes from the stub's recording data for this user.
        assertEquals("150 Mb / 600 Mb", ((TextView) recordings.findViewById(R.id.remain_saved_space_tv)).getText().toString());
        assertTrue(shownTexts(list).contains("خبر — شبکه یک"));
    }
}
