/*
 * Checks the name and avatar screen. A gallery photo is picked through a faked activity result and
 * cropped, and its upload ends with the server and the local user record holding the same
 * thumbnail. Done can also be pressed while the avatar is still uploading: the name must then be
 * saved once the upload ends. Storage permission is granted before the screen opens, and pickPhoto
 * expects the name screen to be on top.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.tapInDialog;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import ir.jallavan.rghapp.components.AvatarImageView;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import stub.server.SettingsOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class EditNameAndAvatarTest {
    /**
     * Depth-first search for the first avatar view, or null.
     */
    static View avatar(View view) {
        if (view instanceof AvatarImageView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = avatar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a photo from the gallery for the avatar; the crop screen shows it. */
    private static void pickPhoto(Activity activity) throws Exception {
        // Tapping the avatar offers a choice dialog, and then the gallery option starts the
        // picker.
        avatar(top().fragmentView).performClick();
        tapInDialog("از گالری");
        tap("گالری");
        // The picker was started for a result, and it is answered below through the shadow
        // activity.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(activity.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 900 by 1200 JPEG at quality 90 is written to the cache directory, so a real file
            // is read back.
            Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the picker with the file's URI, which leads to the crop screen.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(top() instanceof AvatarCropFragment);
    }

    @Test
    public void aPhotoFromTheGalleryIsCroppedSentInPartsAndMadeTheAvatar() throws Exception {
        String phone = phone();
        SettingsOperations server = AppTestSupport.server().messenger.settings;
        Activity activity = Screens.start(phone);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ApplicationLoader.mainActivity.presentFragment(new EditNameAndAvatarFragment());

        pickPhoto(activity);
        // Menu item 1 on the crop screen accepts the crop and starts the upload.
        menuItem(1);

        waitFor(() -> server.avatarThumbnail(phone) != null);
        String guid = AppPreferences.getInstance().getUser().user_guid;
        // The local record can appear later than the server thumbnail, so both the user and its
        // thumbnail are waited for.
        waitFor(() -> DatabaseHelper.getInstance().getUser(guid) != null && DatabaseHelper.getInstance().getUser(guid).avatar_thumbnail != null);
        assertEquals(server.avatarThumbnail(phone), DatabaseHelper.getInstance().getUser(guid).avatar_thumbnail.file_id);
        // The upload returns to the name screen rather than closing it.
        assertTrue(top() instanceof EditNameAndAvatarFragment);
    }

    @Test
    public void doneWhileTheAvatarIsSentSavesTheNameOnceItIsSent() throws Exception {
        String phone = phone();
        SettingsOperations server = AppTestSupport.server().messenger.settings;
        Activity activity = Screens.start(phone);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ApplicationLoader.mainActivity.presentFragment(new EditNameAndAvatarFragment());
        // The name is typed before the photo, so it is still pending when done is pressed.
        Screens.type("نام", "Sara");

        pickPhoto(activity);
        menuItem(1);
        // the upload has just begun: done on the name screen comes before its end
        assertTrue(top() instanceof EditNameAndAvatarFragment);
        // Done while uploading: the name must not be lost, and it is sent once the avatar upload
        // ends.
        menuItem(1);

        waitFor(() -> server.avatarThumbnail(phone) != null);
        // The server profile holds the first name at index 0.
        waitFor(() -> "Sara".equals(server.profile(phone)[0]));
        waitFor(() -> "Sara".equals(AppPreferences.getInstance().getUser().first_name));
    }
}
