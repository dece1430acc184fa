/*
 * Drives the home screen against the stub server: each test resets AppController's static instance
 * and menu, builds HomeActivity, and waits until its section list and menu have come. It then
 * checks what a guest sees and where a tap leads, the longer menu and the wallet of a signed-in
 * user, the search screen, and the update screen opened when the server publishes a newer version.
 * Each screen a tap opens is checked through the intent nextStarted gives, and is built from that
 * intent when its own content is tested.
 */
package ir.velsavan.iptv.activity;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.shownTexts;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.common.LoginActivity;
import ir.velsavan.iptv.activity.dedicated.FilmListActivity;
import ir.velsavan.iptv.activity.dedicated.HomeActivity;
import ir.velsavan.iptv.activity.dedicated.SearchResultActivity;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.appUpdate.UpdateActivity;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @After
    public void tearDown() {
        // Runs after every test, so screens and background work of one test do not reach the next.
        AppTestSupport.settle();
    }

    private StubServer server;

    @Before
    public void setUp() {
        // Both statics are cleared so this test's menu has to come from the server again; without
        // it, the wait in home() could pass on a menu left by an earlier test.
        AppController.instance = null;
        AppController.menuItems = null;
        server = AppTestSupport.server();
    }

    private HomeActivity home() {
        // setup takes the activity through create, start and resume.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Both conditions are needed: the adapter shows that the sections are bound, and menuItems
        // that the drawer menu has arrived.
        waitFor(() -> list.getAdapter() != null && AppController.menuItems != null);
        return home;
    }

    private ListView menu(HomeActivity home) {
        return home.findViewById(R.id.drawer_menu);
    }

    @Test
    public void guestHomeShowsSectionsMenuAndLogin() {
        HomeActivity home = home();
        assertTrue(shownTexts(home.findViewById(R.id.recyclerview)).contains("فیلم‌های تازه"));
        assertEquals("فیلم", menu(home).getAdapter().getItem(0));
        // A tap on the first drawer row, the one checked above as "فیلم".
        menu(home).performItemClick(null, 0, 0);
        Intent page = nextStarted(home);
        assertEquals(HomeActivity.class.getName(), page.getComponent().getClassName());
        // The section page is HomeActivity again, set apart only by its page_type extra.
        assertEquals("vod", page.getStringExtra("page_type"));

        // As a guest, the name in the drawer header leads to the login screen.
        home.findViewById(R.id.drawer_name).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void sectionOpensItsWholeList() {
        HomeActivity home = home();
        RecyclerView sections = home.findViewById(R.id.recyclerview);
        // The result is unused; the call is made before findViewHolderForAdapterPosition, which
        // gives null for a row not laid out.
        shownTexts(sections);
        sections.findViewHolderForAdapterPosition(0).itemView.performClick();
        FilmListActivity films = Robolectric.buildActivity(FilmListActivity.class, nextStarted(home)).setup().get();
        RecyclerView list = films.findViewById(R.id.recyclerview);
        // The list is filled after its screen is built, so the test waits for both films before it
        // reads them.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(shownTexts(list).containsAll(java.util.Arrays.asList("کوه", "دریا")));
        assertEquals("فیلم‌های تازه", ((android.widget.TextView) films.findViewById(R.id.toolbar_title_tv)).getText().toString());
    }

    @Test
    public void signedInUserGetsOwnListsAndWallet() {
        String user = fresh("maryam");
        // The token openSession returns, stored under "token", makes the app see a signed-in user.
        AppController.savePreference("token", server.iptv.openSession(user, "pass1234"));
        AppController.saveBooleanPref("is_activated", true);
        HomeActivity home = home();
        // A signed-in user gets six menu rows, and the fourth (index 3) is the favourites list.
        assertEquals(6, menu(home).getAdapter().getCount());
        assertEquals(home.getString(R.string.iptv_my_fav), menu(home).getAdapter().getItem(3));
        // The wallet balance reaches the preferences in the background, so the test waits for "0"
        // instead of reading it at once.
        waitFor(() -> "0".equals(AppController.getPreference("user_money")));
    }

    @Test
    public void searchOpensResults() {
        HomeActivity home = home();
        home.findViewById(R.id.search_ic).performClick();
        assertEquals(View.VISIBLE, home.searchView.getVisibility());
        home.searchView.queryEditText.setText("کوه");
        // Stands for the search key on the keyboard, the only way the query is sent here.
        home.searchView.queryEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = nextStarted(home);
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        RecyclerView list = results.findViewById(R.id.search_result_rc);
        waitFor(() -> list.getAdapter() != null);
        // Only one item in the stub catalogue matches "کوه".
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shownTexts(list).contains("کوه"));
    }

    @Test
    public void newerVersionOpensUpdate() {
        // Restored to 1.0 in the finally, so the version published here does not stay for the
        // tests after it, even when an assertion fails.
        server.iptv.publishVersion("1.1");
        try {
            HomeActivity home = home();
            // With a newer version published, the first screen home starts is the update screen.
            Intent update = nextStarted(home);
            assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
            UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
            // The expected text is the string resource formatted with "1.1", the version published
            // above.
            assertTrue(shownTexts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.iptv_update_available, "1.1")));
        } finally {
            server.iptv.publishVersion("1.0");
        }
    }
}
