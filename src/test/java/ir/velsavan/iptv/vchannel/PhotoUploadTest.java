/*
 * Drives the virtual channel upload screens. openUpload opens channel 901 on a new main activity,
 * taps the fans' item's send button and returns the intent that the button started. Each test
 * builds the upload activity from that intent and answers the activity's picker request with a
 * local file. The photo test confirms the crop, adds a caption and sends; it then checks that the
 * stub server recorded exactly one upload from this user to item 914. The video test waits for the
 * preview player to be ready and checks that the player is idle once the activity is destroyed.
 */
package ir.velsavan.iptv.vchannel;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.shownTexts;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.vchannel.VirtualChannelTest.find;
import static ir.velsavan.iptv.vchannel.VirtualChannelTest.near;
import static ir.velsavan.iptv.vchannel.VirtualChannelTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.activity.common.SendImageDialogActivity;
import ir.velsavan.iptv.activity.common.SendVideoDialogActivity;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.fragment.VirtualChannelDetailsFragment;
import ir.velsavan.iptv.presenter.VideoPresenter;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    @Test
    public void aPhotoPickedForAChannelItemIsCroppedAndSent() throws IOException {
        StubServer server = AppTestSupport.server();
        AppTestSupport.signIn(phone());
        String user = fresh("leila");
        // The stored token belongs to a fresh user, so that user's name prefixes the uploads it
        // makes, which is what the filter below selects on.
        AppController.savePreference("token", server.iptv.openSession(user, "pass1234"));
        Application app = RuntimeEnvironment.getApplication();
        Intent upload = openUpload(app, "image/*", "ارسال عکس");

        SendImageDialogActivity screen = Robolectric.buildActivity(SendImageDialogActivity.class, upload).setup().get();
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40x30 JPEG written to the cache directory serves as the picked photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen asked for a picker result during setup; that request is answered with the
        // photo's file URI.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Confirms the crop dialog's result.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        ((EditText) find(screen.findViewById(R.id.contentLayout), "")).setText("هواداران");
        find(screen.findViewById(R.id.contentLayout), "ارسال").performClick();
        waitFor(screen::isFinishing);
        // the item is everyone's: this user's photo is among those sent to it
        List<String> sent = server.iptv.uploadsTo("914").stream().filter(u -> u.startsWith(user + ": ")).collect(Collectors.toList());
        assertEquals(1, sent.size());
        // A record reads user, then the image name, a parenthesised part that is not checked, and
        // then the caption.
        assertTrue(sent.get(0).startsWith(user + ": image 1.jpg ("));
        assertTrue(sent.get(0).endsWith(") هواداران"));
    }

    /** Opens the fans' item of channel 901 from the main screen, taps its send button, and gives the upload screen's intent. */
    private static Intent openUpload(Application app, String type, String button) {
        // Grants storage access and registers an activity for ACTION_GET_CONTENT with the given
        // MIME type, so the picker intent resolves.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.documentsui";
        gallery.activityInfo.name = "com.android.documentsui.DocumentsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType(type), gallery);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.presentFragment(new VirtualChannelDetailsFragment("901"));
        // the screen asks for its items 200 ms after the channel's details came: the clock moves on
        waitFor(() -> {
            // Each poll moves the main looper's clock by 100 ms, so the delayed item request runs
            // after enough polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shownTexts(top()).contains("عکس خود را بفرستید");
        });
        near("عکس خود را بفرستید", R.id.buttonShowMore).performClick();
        waitFor(() -> find(top(), button) != null);
        find(top(), button).performClick();
        // Returns the intent of the activity that the send button started from the main activity.
        return nextStarted(main);
    }

    @Test
    public void aPickedVideoIsPreviewedAndItsPlayerIsReleasedWhenTheScreenCloses() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signIn(phone());
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SendVideoDialogActivity> controller = Robolectric.buildActivity(SendVideoDialogActivity.class,
                openUpload(app, "video/*", "ارسال فیلم")).setup();
        File video = new File(app.getCacheDir(), "video.mp4");
        // A small file is enough to stand in for the picked video.
        Files.write(video.toPath(), new byte[64]);
        Intent picker = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Field holder = SendVideoDialogActivity.class.getDeclaredField("videoHolder");
        holder.setAccessible(true);
        // The preview's player is taken from the private videoHolder field, so its state can be
        // checked after the activity is gone.
        SimpleExoPlayer player = ((VideoPresenter.ViewHolder) holder.get(controller.get())).player;
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        controller.get().onBackPressed();
        // Pressing back must finish the screen before it is destroyed.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // After destroy, the same player object is back to STATE_IDLE.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }
}
