/*
 * Opens a track through FilmDetailTest.openRow for a signed-in user, waits for its names, plays
 * it, and then checks on the stub server that a listening position was recorded and that the
 * bookmark puts item "201" on the wishlist.
 */
package ir.velsavan.iptv.activity.dedicated;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ir.selrerel.asemnavideoplayerlibrary.player.PlayerController;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.app.AppController;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AODTrackTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }


    @Test
    public void trackPlaysAndReportsWhereTheListenerIs() {
        // Cleared so this test's menu has to come from the server again.
        AppController.menuItems = null;
        StubServer server = AppTestSupport.server();
        String user = fresh("sara");
        AppController.savePreference("token", server.iptv.openSession(user, "pass1234"));
        AODTrackActivity track = Robolectric.buildActivity(AODTrackActivity.class, FilmDetailTest.openRow(1, 0, 1)).setup().get();
        TextView name = track.findViewById(R.id.name_fa_tv);
        waitFor(() -> "باران".equals(name.getText().toString()));
        assertEquals("خواننده", ((TextView) track.findViewById(R.id.name_en_tv)).getText().toString());

        track.findViewById(R.id.ripple_play).performClick();
        // Playback runs in a PlayerController fragment placed in fragmentContainer.
        waitFor(() -> track.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PlayerController);
        // Advances the main looper a second before the server is asked for the recorded position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // viewPoint holds null until the app has reported where the listener is in item "201".
        waitFor(() -> server.iptv.viewPoint(user, "201") != null);

        track.findViewById(R.id.bookmark_ic).performClick();
        // The bookmark reaches the server in the background, so the test waits for it.
        waitFor(() -> server.iptv.inWishlist(user, "201"));
    }
}
