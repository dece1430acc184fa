/*
 * Drives the film screens end to end under Robolectric against a stub server. Each of the helpers
 * openSection, openRow and openFilm clicks one step further from the home screen and returns the
 * intent the next screen would be started with, and the following step builds its activity from
 * that intent. The main test walks one signed-in user through several steps in order: a refused
 * play, a play after access is granted, progress reports, the wishlist toggle, share, and a text
 * and a voice message. The other tests cover rebuilding the film list and the guest path. setUp
 * clears static AppController state so each test starts from its own stub server.
 */
package ir.velsavan.iptv.activity.dedicated;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.shownTexts;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import ir.selrerel.asemnavideoplayerlibrary.player.PlayerController;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.SendMessageActivity;
import ir.velsavan.iptv.activity.common.LoginActivity;
import ir.velsavan.iptv.app.AppController;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FilmDetailTest {
    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    private StubServer server;

    @Before
    public void setUp() {
        // Clears the static AppController instance and the cached menu items so nothing an earlier
        // test left in them carries over to this one.
        AppController.instance = null;
        AppController.menuItems = null;
        // Kept so the tests can open sessions, grant access and read back what the screens
        // reported to the stub.
        server = AppTestSupport.server();
    }

    /** Home, then one of its sections: the intent the section starts. */
    static Intent openSection(int section) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView sections = home.findViewById(R.id.recyclerview);
        // The sections arrive asynchronously, so this polls until the list has an adapter and at
        // least one row; checking the adapter first avoids a null dereference.
        waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() > 0);
        // The result is discarded. The call comes before findViewHolderForAdapterPosition, which
        // returns null for a position that has no laid-out holder.
        shownTexts(sections);
        // section is the 0-based adapter position, so openSection(3) clicks the fourth section on
        // the home screen.
        sections.findViewHolderForAdapterPosition(section).itemView.performClick();
        return nextStarted(home);
    }

    /** Home, a section's whole list, then a row of it: the intent the row starts. */
    static Intent openRow(int section, int row, int rows) {
        // The list screen is built from the intent that openSection captured, which is how the app
        // itself would start it.
        FilmListActivity list = Robolectric.buildActivity(FilmListActivity.class, openSection(section)).setup().get();
        RecyclerView items = list.findViewById(R.id.recyclerview);
        // Waits for exactly rows items, not for at least that many.
        waitFor(() -> items.getAdapter().getItemCount() == rows);
        shownTexts(items);
        items.findViewHolderForAdapterPosition(row).itemView.performClick();
        return nextStarted(list);
    }

    /**
     * Always opens section 0 and expects it to hold 2 rows; row chooses which film.
     */
    static FilmDetailActivity openFilm(int row) {
        FilmDetailActivity film = Robolectric.buildActivity(FilmDetailActivity.class, openRow(0, row, 2)).setup().get();
        TextView name = film.findViewById(R.id.name_fa_tv);
        // The name text is empty until the film's details have loaded, so a non-empty name marks
        // the screen as ready.
        waitFor(() -> name.getText().length() > 0);
        return film;
    }

    @Test
    public void filmPlaysOnlyWithAccessAndReportsWhereTheViewerIs() throws Exception {
        String user = fresh("reza");
        // Saving a token for a session opened on the stub server signs this user in for the
        // screens that follow.
        AppController.savePreference("token", server.iptv.openSession(user, "pass1234"));
        FilmDetailActivity film = openFilm(0);
        assertEquals("کوه", ((TextView) film.findViewById(R.id.name_fa_tv)).getText().toString());
        // Idles the main looper for one simulated second so that delayed posts run before the tab
        // pager's texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shownTexts(film.findViewById(R.id.htab_vp)).contains("فیلمی درباره کوه"));

        // The first play happens before access is granted, so a refusal dialog must appear and no
        // player fragment may be attached.
        film.findViewById(R.id.ripple_play).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("برای دیدن این برنامه بسته‌ای بخرید", ((TextView) refused.findViewById(R.id.main_text_dialog_tv)).getText().toString());
        assertTrue(film.getFragmentManager().findFragmentById(R.id.fragmentContainer) == null);

        // Access to film 101 (the row-0 film) is granted before the dialog is dismissed, so the
        // second tap on play reaches the player.
        server.iptv.grantAccess(user, "101");
        refused.findViewById(R.id.posetive_btn_text).performClick();
        film.findViewById(R.id.ripple_play).performClick();
        waitFor(() -> film.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PlayerController);
        // Reported a second after the start, then every half minute while playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the presence of the first report is checked here, not its value.
        waitFor(() -> server.iptv.viewPoint(user, "101") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // By now 1 + 30 = 31 simulated seconds have passed since playback started, so a reported
        // point of 29 or more shows that the periodic report ran.
        waitFor(() -> Integer.parseInt(server.iptv.viewPoint(user, "101")) >= 29);

        // The bookmark icon toggles: the first click adds the film to the wishlist and swaps in
        // the bookmarked drawable, and the second click removes it again.
        ImageView bookmark = film.findViewById(R.id.bookmark_ic);
        bookmark.performClick();
        waitFor(() -> shadowOf(bookmark.getDrawable()).getCreatedFromResId() == R.mipmap.ic_bookmarked_white);
        assertTrue(server.iptv.inWishlist(user, "101"));
        bookmark.performClick();
        waitFor(() -> !server.iptv.inWishlist(user, "101"));

        film.findViewById(R.id.share_ic).performClick();
        // Share starts a chooser, so the actual share intent, with its text, is the EXTRA_INTENT
        // wrapped inside it.
        Intent share = shadowOf(film).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://panel.service.example/share/vod/101", share.getStringExtra(Intent.EXTRA_TEXT));

        film.findViewById(R.id.sendMessageButton).performClick();
        // The message screen is built from the intent the film screen started. It finishes once
        // the send succeeds, and the stub stores the message as the user, a colon, then the text.
        SendMessageActivity message = Robolectric.buildActivity(SendMessageActivity.class, nextStarted(film)).setup().get();
        ((EditText) message.findViewById(R.id.editTextMessage)).setText("زیرنویس ندارد");
        message.findViewById(R.id.sendMessageButton).performClick();
        waitFor(message::isFinishing);
        assertTrue(server.iptv.messagesTo("101").contains(user + ": زیرنویس ندارد"));

        // a voice message, recorded (no recorder writes here: the test puts the file where it records) and sent
        film.findViewById(R.id.sendMessageButton).performClick();
        SendMessageActivity voice = Robolectric.buildActivity(SendMessageActivity.class, nextStarted(film)).setup().get();
        voice.findViewById(R.id.voice_tab).performClick();
        voice.findViewById(R.id.btnRecord).performClick();
        voice.findViewById(R.id.buttonPlayPause).performClick();
        // Writes 40 zero bytes at the path the screen records to, so the upload has a file; that
        // size is what the stub later reports as voice (40 bytes).
        Files.write(Paths.get(SendMessageActivity.getRecordPath(voice)), new byte[40]);
        // a second tap while the upload still runs sends nothing more
        voice.findViewById(R.id.sendVoiceButton).performClick();
        voice.findViewById(R.id.sendVoiceButton).performClick();
        waitFor(voice::isFinishing);
        // A count of exactly 1 proves the double tap above produced a single upload.
        assertEquals(1, Collections.frequency(server.iptv.messagesTo("101"), user + ": voice (40 bytes)"));
    }

    @Test
    public void filmListKeepsItsItemsWhenRecreated() {
        // The ActivityController is kept so the list can be recreated; get() returns the newest
        // instance afterwards.
        ActivityController<FilmListActivity> list =
                Robolectric.buildActivity(FilmListActivity.class, openSection(0)).setup();
        waitFor(() -> ((RecyclerView) list.get().findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);
        list.recreate();
        // Looked up after recreate, because the earlier RecyclerView belongs to the destroyed
        // instance.
        RecyclerView items = list.get().findViewById(R.id.recyclerview);
        waitFor(() -> items.getAdapter().getItemCount() == 2);
        assertTrue(shownTexts(items).contains("کوه"));
    }

    @Test
    public void guestIsSentToLoginToPlay() {
        // A null token means no one is signed in.
        AppController.savePreference("token", null);
        // Opens the second film of section 0.
        FilmDetailActivity film = openFilm(1);
        film.findViewById(R.id.ripple_play).performClick();
        // Instead of playing, the screen starts the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(film).getComponent().getClassName());
    }
}
