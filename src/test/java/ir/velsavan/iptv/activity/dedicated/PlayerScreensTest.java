/*
 * Covers the two player screens. The full-screen player gets a PlayerConfig and a view id opened
 * on the stub server. It reports the viewing position, adds bookmarks at the current position, and
 * removes a bookmark when it is tapped. The stand-alone player is started by a VIEW intent
 * carrying a stream address and must begin playing it on its own.
 */
package ir.velsavan.iptv.activity.dedicated;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ir.privator.core.activity.PlayerActivity;
import ir.selrerel.asemnavideoplayerlibrary.player.PlayerController;
import ir.selrerel.asemnavideoplayerlibrary.player.models.PlayerConfig;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.app.AppController;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }


    @Test
    public void fullScreenPlayerKeepsBookmarksAndReportsTheView() {
        StubServer server = AppTestSupport.server();
        String user = fresh("nima");
        AppController.savePreference("token", server.iptv.openSession(user, "pass1234"));
        PlayerConfig config = new PlayerConfig();
        config.url = "https://stream.service.example/vod/101.mp4";
        config.settings.enabled = true;
        // Opening the view on the server first gives the id that the screen reports its position
        // against.
        String viewId = server.iptv.openView(user, "101");
        FullScreenPlayerActivity screen = Robolectric.buildActivity(FullScreenPlayerActivity.class,
                FullScreenPlayerActivity.createIntent(AppController.getInstance(), config, viewId)).setup().get();
        // Idles four simulated seconds, so the first report has been sent and the playback
        // position is around 3 to 4 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> server.iptv.viewPoint(user, "101") != null);

        screen.findViewById(R.id.player_add_bookmark).performClick();
        waitFor(() -> server.iptv.bookmarkTexts(user).size() == 1);
        // The bookmark is stored as minutes:seconds, so after about 3 to 4 seconds it reads 0:03
        // or 0:04, which the pattern accepts.
        assertTrue(server.iptv.bookmarkTexts(user).get(0).matches("0:0[3-4]"));
        ((ViewGroup) screen.findViewById(R.id.player_bookmarks)).getChildAt(0).performClick();
        waitFor(() -> server.iptv.bookmarkTexts(user).isEmpty());
    }

    @Test
    public void standAlonePlayerPlaysTheAddressItIsOpenedWith() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://stream.service.example/clip.mp4"));
        // An explicit class name lets Robolectric resolve the intent to this activity.
        view.setClassName(AppController.getInstance(), PlayerActivity.class.getName());
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, view).setup().get();
        PlayerController player = (PlayerController) screen.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        // player.player starts out null, so it is checked before its state is read.
        waitFor(() -> player.player != null && player.player.getPlaybackState() == 3);
        assertTrue(player.player.getPlayWhenReady());
        // The stand-alone player shows the bookmark button as well.
        assertNotNull(screen.findViewById(R.id.player_add_bookmark));
    }
}
