package ir.velsavan.iptv.vchannel;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.SendPostCommentActivity;
import ir.velsavan.iptv.app.AppController;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SendPostCommentTest {

    @Test
    public void commentOnAChannelPostIsStoredAndTheDialogCloses() {
        StubServer server = AppTestSupport.server();
        AppController.savePreference("token", server.iptv.openSession("mina", "pass1234"));
        ActivityController<SendPostCommentActivity> controller = Robolectric.buildActivity(SendPostCommentActivity.class,
                SendPostCommentActivity.createIntent(AppController.getInstance(), "911")).setup();
        SendPostCommentActivity dialog = controller.get();

        dialog.findViewById(R.id.sendMessageButton).performClick();
        ((EditText) dialog.findViewById(R.id.editTextMessage)).setText("عالی بود");
        dialog.findViewById(R.id.sendMessageButton).performClick();

        waitFor(dialog::isFinishing);
        assertEquals(Collections.singletonList("mina: عالی بود"), server.iptv.commentsOn("911"));
        assertTrue(server.iptv.commentsOn("912").isEmpty());
    }
}
