/*
 * Checks that the chat background screen saves a preset colour and then an own photo, both on the
 * stub settings server and in the local appearance settings. Each save is made with the done item,
 * after which the app returns to the chat list. For the photo, Robolectric answers the content
 * pick with a generated JPEG. The test then forces one failed upload by swapping in an unknown
 * session and retries with the real one. Finally it opens the screen again so the stored photo is
 * downloaded and compared byte for byte.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import ir.jallavan.rghapp.DialogsFragment;
import ir.ralbefen.messenger.manager.MessengerPreferences;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.messenger.ChatBackGroundObject;
import stub.server.SettingsOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class WallpapersTest {
    /** Taps the background strip's cell at the position (0 is the gallery), once the server's list is in (its answer selects the current background). */
    private static void tapCell(int position) {
        // The strip is the view tagged 8. More than two children is taken to mean the server's
        // backgrounds have been added beside the gallery cell.
        waitFor(() -> top().fragmentView.findViewWithTag(8) != null && ((android.view.ViewGroup) top().fragmentView.findViewWithTag(8)).getChildCount() > 2);
        ((android.view.ViewGroup) top().fragmentView.findViewWithTag(8)).getChildAt(position).performClick();
    }

    @Test
    public void aColourIsChosenThenAnOwnPhotoIsSentAsTheBackground() throws Exception {
        String phone = phone();
        SettingsOperations server = AppTestSupport.server().messenger.settings;
        Activity activity = Screens.start(phone);

        ApplicationLoader.mainActivity.presentFragment(new WallpapersFragment());
        // Cell 2 is the one whose colour the asserts below expect.
        tapCell(2);
        menuItem(1);
        // A finished save returns to DialogsFragment.
        waitFor(() -> top() instanceof DialogsFragment);
        JsonObject background = server.appearanceSetting(phone, "chat_background").getAsJsonObject();
        assertEquals("Color", background.get("chat_background_type").getAsString());
        assertEquals("e3f2fd", background.getAsJsonObject("chat_background_color").get("color").getAsString());
        // The same colour is also kept in the local appearance settings.
        assertEquals("e3f2fd", MessengerPreferences.getInstance().getAppearanceSettings().chat_background.chat_background_color.color);

        ApplicationLoader.mainActivity.presentFragment(new WallpapersFragment());
        tapCell(0);
        // Tapping the gallery cell starts a pick for a result. Robolectric records the intent
        // instead of opening a picker.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(activity.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 300 by 600 bitmap compressed into a real JPEG file the app can decode.
            Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the pick with the file's URI, as a picker would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // with a session the server does not know, the upload fails: the screen stops waiting
        String session = AppPreferences.getInstance().getString(AppPreferences.Key.auth1);
        AppPreferences.getInstance().setString(AppPreferences.Key.auth1, "unknown");
        menuItem(1);
        // Right after the tap, the done item is disabled while the upload runs.
        assertFalse(top().actionBar.createMenu().findViewWithTag(1).isEnabled());
        // It is enabled again once the failed upload ends, so the save can be retried.
        waitFor(() -> top().actionBar.createMenu().findViewWithTag(1).isEnabled());
        // The real session is restored before the retry so this upload succeeds.
        AppPreferences.getInstance().setString(AppPreferences.Key.auth1, session);
        menuItem(1);
        waitFor(() -> top() instanceof DialogsFragment);
        background = server.appearanceSetting(phone, "chat_background").getAsJsonObject();
        assertEquals("Wallpaper", background.get("chat_background_type").getAsString());
        ChatBackGroundObject stored = MessengerPreferences.getInstance().getAppearanceSettings().chat_background;
        assertEquals(ChatBackGroundObject.BackGroundTypeEnum.Wallpaper, stored.chat_background_type);
        // The local copy keeps the wallpaper id the server assigned.
        assertEquals(background.getAsJsonObject("chat_background_wallpaper").get("wallpaper_id").getAsString(), stored.chat_background_wallpaper.wallpaper_id);

        // shown again, the photo (now in the list, chosen) is fetched from the file servers
        ApplicationLoader.mainActivity.presentFragment(new WallpapersFragment());
        // Opening the screen again makes it download the chosen wallpaper's main file.
        waitFor(() -> stored.chat_background_wallpaper.main.getDownloadedFile().exists());
        // Byte equality shows the photo went up and came back unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(stored.chat_background_wallpaper.main.getDownloadedFile().toPath()));
    }
}
