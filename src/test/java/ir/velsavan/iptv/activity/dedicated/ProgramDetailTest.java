/*
 * Tests the programme screens against the stub server. Home section 3 opens the on-air list, whose
 * single row starts programme 401 through the PROGRAM_ID extra. The live programme screen shows
 * its channel and duration, records, and bookmarks. It refuses an episode replay without access,
 * yet still plays the channel live. A share tap made before the episode has loaded must not stop
 * the screen from loading.
 */
package ir.velsavan.iptv.activity.dedicated;

import static ir.velsavan.iptv.AppTestSupport.fresh;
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
import org.robolectric.shadows.ShadowDialog;

import ir.selrerel.asemnavideoplayerlibrary.player.PlayerController;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.app.AppController;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramDetailTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }


    @Test
    public void homeSectionListsTheProgrammesOnAirAndOpensOne() {
        AppController.menuItems = null;
        // Called only to set up the stub server; its return value is not needed here.
        AppTestSupport.server();
        // Home section 3 is the list of programmes on air.
        TvPlayingProgramActivity onAir = Robolectric.buildActivity(TvPlayingProgramActivity.class, FilmDetailTest.openSection(3)).setup().get();
        RecyclerView list = onAir.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(shownTexts(list).contains("خبر — شبکه یک"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent program = nextStarted(onAir);
        // The programme id travels in the PROGRAM_ID string extra.
        assertEquals("401", program.getStringExtra("PROGRAM_ID"));
    }

    @Test
    public void liveProgrammeRecordsAndPlaysItsChannelButNotTheEpisodeWithoutAccess() {
        StubServer server = AppTestSupport.server();
        String user = fresh("leila");
        AppController.savePreference("token", server.iptv.openSession(user, "pass1234"));
        ProgramDetailActivity program = Robolectric.buildActivity(ProgramDetailActivity.class,
                ProgramDetailActivity.newIntent("401", "خبر")).setup().get();
        TextView channel = program.findViewById(R.id.name_channel);
        // The channel name is filled in once the programme loads, so the exact name marks it as
        // loaded.
        waitFor(() -> "شبکه یک".equals(channel.getText().toString()));
        assertEquals("30 دقیقه", ((TextView) program.findViewById(R.id.duration)).getText().toString());

        // The record button and the bookmark button each change server state, which is polled for
        // in turn.
        program.findViewById(R.id.ll_play_record).performClick();
        waitFor(() -> server.iptv.isRecording(user, "401"));
        program.findViewById(R.id.bookmark_ic).performClick();
        waitFor(() -> server.iptv.inWishlist(user, "401"));

        // Replaying the episode needs access this user does not have, so a dialog shows and no
        // player fragment is attached.
        program.findViewById(R.id.ll_play_again).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(program.getFragmentManager().findFragmentById(R.id.fragmentContainer) == null);
        // Playing the channel live does not need that access, so the player fragment appears.
        program.findViewById(R.id.ll_play).performClick();
        waitFor(() -> program.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PlayerController);
    }

    @Test
    public void shareTappedBeforeTheEpisodeCameWaitsForIt() {
        StubServer server = AppTestSupport.server();
        ProgramDetailActivity program;
        // the server is busy while the screen opens and share is tapped: the episode has not come
        synchronized (server.iptv) {
            program = Robolectric.buildActivity(ProgramDetailActivity.class, ProgramDetailActivity.newIntent("401", "خبر")).setup().get();
            program.findViewById(R.id.share_ic).performClick();
        }
        // Once the lock is released, the channel name must still arrive, which shows the early tap
        // did not stop the screen from loading.
        TextView channel = program.findViewById(R.id.name_channel);
        waitFor(() -> "شبکه یک".equals(channel.getText().toString()));
    }
}
