/*
 * Walks the account screens against the stub server: registration followed by activation with the
 * code the server sent by SMS, login with a wrong and then a right password, profile display and
 * editing with a photo upload, the forgotten-username request, and a password change from the
 * drawer. Every screen is built with launch from the intent the previous screen started, so each
 * step checks the hand-over between screens as well. Results are read on both sides: in
 * AppController's preferences and in the stub server's state.
 */
package ir.velsavan.iptv.activity.common;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.shownTexts;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.dedicated.ForgetPasswordActivity;
import ir.velsavan.iptv.activity.dedicated.HomeActivity;
import ir.velsavan.iptv.app.AppController;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Cleared so the app's singleton is built again for this test.
        AppController.instance = null;
        server = AppTestSupport.server();
    }

    /** A snackbar these screens show runs its course here, not into the next test. */
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    /**
     * setup takes the activity through create, start and resume before it is returned.
     */
    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private LoginActivity login() {
        return launch(LoginActivity.class, LoginActivity.createIntent(ApplicationLoader.applicationContext));
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerThenActivateByPhone() {
        LoginActivity login = login();
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity register = launch(RegisterActivity.class, nextStarted(login));
        // The phone field gets the number without the first three characters of phone(); the SMS
        // is looked up below under "09" plus that rest.
        String user = fresh("sara"), mobile = phone().substring(3);
        type(register, R.id.register_username, user);
        type(register, R.id.register_phone, mobile);
        type(register, R.id.register_password, "pass1234");
        register.findViewById(R.id.register_submit).performClick();
        Intent activation = nextStarted(register);
        // Registration alone already stores a token, before the account is activated.
        assertTrue(AppController.getPreference("token") != null);

        ActivationEnterPhoneActivity phone = launch(ActivationEnterPhoneActivity.class, activation);
        // The activation screen comes with the number typed at registration.
        assertEquals(mobile, ((EditText) phone.findViewById(R.id.activation_phone)).getText().toString());
        phone.findViewById(R.id.activation_submit).performClick();
        // The code field shows only after the first submit has asked the server for an SMS.
        waitFor(() -> phone.findViewById(R.id.activation_code).getVisibility() == View.VISIBLE);
        // Every non-digit is stripped, so the whole text of the last SMS becomes the code typed
        // in.
        type(phone, R.id.activation_code, server.iptv.lastSms("09" + mobile).replaceAll("\\D", ""));
        phone.findViewById(R.id.activation_submit).performClick();
        waitFor(phone::isFinishing);
        assertTrue(server.iptv.isActive(user));
        assertTrue(AppController.getBooleanPref("is_activated"));
    }

    @Test
    public void loginRefusesWrongPasswordAndKeepsTheSession() {
        String user = fresh("reza");
        // The returned token is not stored: only the account with password secret1 is needed here,
        // and the app stays signed out.
        server.iptv.openSession(user, "secret1");
        LoginActivity login = login();
        type(login, R.id.login_username, user);
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> shownTexts(login.getWindow().getDecorView()).contains(login.getString(R.string.wrong_username_or_pass)));
        // A refused login stores no token.
        assertNull(AppController.getPreference("token"));

        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> AppController.getPreference("token") != null);
        // Advances the main looper's clock by one second so that delayed posts run; the screen is
        // finishing only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(login.isFinishing());
    }

    @Test
    public void profileShowsAndSavesEditsAndAPhoto() throws Exception {
        String user = fresh("leila");
        AppController.savePreference("token", server.iptv.openSession(user, "pass1234"));
        ProfileActivity profile = launch(ProfileActivity.class, ProfileActivity.getStartIntent(ApplicationLoader.applicationContext));
        // The username arrives from the server, so the test waits for it to be shown.
        waitFor(() -> user.equals(((TextView) profile.findViewById(R.id.profile_username)).getText().toString()));
        profile.findViewById(R.id.profile_edit).performClick();
        EditProfileActivity edit = launch(EditProfileActivity.class, nextStarted(profile));

        // a photo picked from the gallery is stored, and the profile names where it is fetched
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.documentsui";
        gallery.activityInfo.name = "com.android.documentsui.DocumentsActivity";
        // Gives the package manager an activity that answers ACTION_GET_CONTENT for images, so the
        // edit screen's picker intent can be resolved.
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        edit.findViewById(R.id.edit_user_profile_iv).performClick();
        File photo = new File(edit.getCacheDir(), "leila.jpg");
        // Four known bytes, compared below with what the avatar URL gives back.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // Hands the picker's own intent back with RESULT_OK and the file's URI, as the gallery
        // would.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload runs in the background: the test waits until the server has an avatar URL,
        // then until the app has stored the same URL.
        waitFor(() -> !server.iptv.profile(user).get("avatar_url").getAsString().isEmpty());
        String avatar = server.iptv.profile(user).get("avatar_url").getAsString();
        waitFor(() -> avatar.equals(AppController.getPreference("user_avatar_url")));
        // Reading the URL back proves the four bytes went to the server unchanged.
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3, 4}, in.readAllBytes());
        }

        type(edit, R.id.edit_profile_name, "Leila");
        type(edit, R.id.edit_profile_birthday, "1370-05-12");
        edit.findViewById(R.id.radio_female).performClick();
        edit.findViewById(R.id.edit_profile_submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Leila", server.iptv.profile(user).get("name").getAsString());
        assertEquals("female", server.iptv.profile(user).get("gender").getAsString());
        // The birthday is kept as the typed string, with no date conversion.
        assertEquals("1370-05-12", server.iptv.profile(user).get("birthdate").getAsString());
    }

    @Test
    public void forgottenUsernameIsAskedFor() {
        LoginActivity login = login();
        login.findViewById(R.id.forgetPasswordTextView).performClick();
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, nextStarted(login));
        forget.findViewById(R.id.radioButtonForgotUserName).performClick();
        type(forget, R.id.edit_text, "09120000000");
        forget.findViewById(R.id.sendButton).performClick();
        waitFor(forget::isFinishing);
        // The request ends with this toast and the screen closing.
        assertEquals("اطلاعات لازم برای شما پیامک خواهد شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChangeFromTheDrawer() {
        String user = fresh("kian");
        AppController.savePreference("token", server.iptv.openSession(user, "first1"));
        AppController.saveBooleanPref("is_activated", true);
        HomeActivity home = launch(HomeActivity.class, new Intent(ApplicationLoader.applicationContext, HomeActivity.class));
        // The change-password row shows only once the signed-in drawer is built.
        waitFor(() -> home.findViewById(R.id.drawer_change_password).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.drawer_change_password).performClick();
        ChangePasswordActivity change = launch(ChangePasswordActivity.class, nextStarted(home));
        type(change, R.id.change_password_old, "wrong1");
        type(change, R.id.change_password_new, "second2");
        change.findViewById(R.id.change_password_submit).performClick();
        // A wrong old password shows wrong_pass and leaves the account as it was.
        waitFor(() -> shownTexts(change.getWindow().getDecorView()).contains(change.getString(R.string.wrong_pass)));

        type(change, R.id.change_password_old, "first1");
        change.findViewById(R.id.change_password_submit).performClick();
        // The server is asked first, since the success text could show before the test reads it.
        waitFor(() -> server.iptv.hasPassword(user, "second2"));
        waitFor(() -> shownTexts(change.getWindow().getDecorView()).contains(change.getString(R.string.successful_change_pass)));
        // Advances the clock two seconds; the screen closes only after this delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(change.isFinishing());
    }
}
