/*
 * Drives the page edit form in three cases: saving name and bio, changing a page's username
 * through the username screen with its delayed availability check, and setting a photo picked from
 * the gallery and cropped. Each test adds pages on the stub Rubino server, reloads the own
 * profiles and waits for the current profile before presenting InstaEditProfileFragment, because
 * the form edits the current page. The static helpers find views by layout shape rather than by
 * id: a row's edit box beside its title, the first EditText, and the photo beside its progress
 * bar.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static ir.velsavan.iptv.fragment.rubino.Rubino.top;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.InstaEditProfileFragment;
import ir.velsavan.iptv.fragment.SetUserNameFragment;
import ir.velsavan.iptv.fragment.messanger.AvatarCropFragment;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.InstaAppPreferences;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /** The edit box of the form's row with the title. */
    static EditText field(String title) {
        // The title's parent is the row, and the row's second child holds the EditText as its
        // first child; the helper depends on exactly that nesting.
        ViewGroup row = (ViewGroup) Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), title).getParent();
        return (EditText) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    }

    @Test
    public void savesTheOwnPagesNameAndBio() {
        String phone = phone();
        Rubino.start(phone);
        String page = Rubino.server().addPage(phone, fresh("mina_page"), false);
        // Reloaded so the new page becomes the current profile the form shows.
        RubinoRepository.getInstance().reloadMyProfiles();
        waitFor(() -> page.equals(InstaAppPreferences.getInstance().getMyProfile().id));
        ApplicationLoader.mainActivity.presentFragment(new InstaEditProfileFragment());

        Rubino.shown("بیوگرافی");
        field("نام").setText("Mina");
        field("بیوگرافی").setText("I paint birds");
        tap("ذخیره");

        waitFor(() -> !(top() instanceof InstaEditProfileFragment));
        assertEquals("I paint birds", Rubino.call(phone, "getProfileInfo", "profile_id", page).getAsJsonObject("profile").get("bio").getAsString());
        assertEquals("Mina", Rubino.call(phone, "getProfileInfo", "profile_id", page).getAsJsonObject("profile").get("name").getAsString());
        // Saving the name also updates the locally stored user's first name.
        assertEquals("Mina", AppPreferences.getInstance().getUser().first_name);
    }

    /** Types the name in the username screen and lets its delayed availability check run. */
    static void typeUsername(String name) {
        EditText box = firstEditText(top().fragmentView);
        box.setText(name);
        // Advances the main looper's clock by 900 ms and runs whatever was posted in that time.
        // The check runs only if its delay fits inside this window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    static EditText firstEditText(View view) {
        // Depth first, so the first EditText in child order is returned, or null when there is
        // none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void checksAPagesNewUsernameWhileTypingAndTakesAFreeOne() {
        String phone = phone(), shopName = fresh("parsa_shop"), taken = fresh("parsa_taken"), free = fresh("parsa_store");
        Rubino.start(phone);
        Rubino.server().addPage(phone, fresh("parsa_page"), false);
        String shop = Rubino.server().addPage(phone, shopName, false);
        // A page on another phone holds this name, so the check must report it as taken.
        Rubino.page(phone(), taken);
        RubinoRepository.getInstance().reloadMyProfiles();
        waitFor(() -> InstaAppPreferences.getInstance().getProfileList() != null);
        // The shop page is made current so the username row edits it and not the other page.
        for (ir.velsavan.iptv.model.RubinoProfileObject p : InstaAppPreferences.getInstance().getProfileList().profiles) {
            if (shop.equals(p.id)) {
                InstaAppPreferences.getInstance().setMyProfile(p);
            }
        }
        ApplicationLoader.mainActivity.presentFragment(new InstaEditProfileFragment());

        // The shop's name row opens the username screen.
        tap(shopName);
        waitFor(() -> top() instanceof SetUserNameFragment);
        typeUsername(taken);
        Rubino.shown("این نام کاربری توسط فرد دیگری گرفته شده است");
        typeUsername(fresh("parsa_free"));
        Rubino.shown("این نام کاربری قابل استفاده است.");
        // another name, submitted before its check ended: the one checked before is not taken
        firstEditText(top().fragmentView).setText(free);
        // Submitted with no idling, so the check for this name has not run yet.
        tap("ثبت");
        // The screen stays open, since the only finished check was for another name.
        assertEquals(SetUserNameFragment.class, top().getClass());
        // After the refused submit, the check for the new name runs and reports it usable, so the
        // next submit is accepted.
        Rubino.shown("این نام کاربری قابل استفاده است.");
        tap("ثبت");

        waitFor(() -> top() instanceof InstaEditProfileFragment);
        Rubino.shown(free);
        tap("ذخیره");
        waitFor(() -> !(top() instanceof InstaEditProfileFragment));
        // The new username reaches the server only when the form is saved.
        waitFor(() -> free.equals(Rubino.call(phone, "getProfileInfo", "profile_id", shop).getAsJsonObject("profile").get("username").getAsString()));
    }

    /** The page's photo at the top of the form: the image beside the upload's progress. */
    static ImageView photo(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Returns the first group, depth first, whose first child is an ImageView and second
            // child a ProgressBar.
            if (group.getChildCount() > 1 && group.getChildAt(0) instanceof ImageView && group.getChildAt(1) instanceof ProgressBar) {
                return (ImageView) group.getChildAt(0);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = photo(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPhotoFromTheGalleryIsCroppedSentAndSetOnThePage() throws Exception {
        String phone = phone();
        Activity activity = Rubino.start(phone);
        // The storage permission is granted up front so the picking flow goes on without a
        // permission prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String page = Rubino.server().addPage(phone, fresh("nava_page"), false);
        RubinoRepository.getInstance().reloadMyProfiles();
        waitFor(() -> page.equals(InstaAppPreferences.getInstance().getMyProfile().id));
        ApplicationLoader.mainActivity.presentFragment(new InstaEditProfileFragment());

        ImageView photo = photo(top().fragmentView);
        photo.performClick();
        tap("گالری");
        // The same label is tapped twice before the pick is started.
        tap("گالری");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File file = new File(activity.getCacheDir(), "nava.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 900 by 1200 JPEG written to the cache is returned as the picked photo.
            Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> top() instanceof AvatarCropFragment);
        // The crop screen's action item tagged 1 confirms the crop and starts the upload.
        top().actionBar.createMenu().findViewWithTag(1).performClick();

        // The stub stores a photo for the page once the upload is done.
        waitFor(() -> Rubino.server().settings.photo(page) != null);
        // back on the form, the upload's progress gone
        waitFor(() -> top() instanceof InstaEditProfileFragment && ((ViewGroup) photo.getParent()).getChildAt(1).getVisibility() != View.VISIBLE);
    }
}
