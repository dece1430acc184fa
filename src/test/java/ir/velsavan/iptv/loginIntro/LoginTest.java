/*
 * Tests the sign-in flow: intro pages, phone entry, the SMS code, a two-step password with a
 * forgotten-password path by e-mail, and a stored session. Each test launches an activity through
 * Robolectric, acts on its views and reads the Intent it started with nextStarted. The test
 * launches the next screen itself from that Intent, so screens do not chain on their own. Codes
 * are read from the stub server's recorded SMS and mail, and the outcome is checked against the
 * server and the stored preferences.
 */
package ir.velsavan.iptv.loginIntro;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.helper.AppPreferences;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Button button(Activity activity) {
        // Looked up inside buttonContainerView, so only the button within that container is
        // matched.
        return ((FrameLayout) activity.findViewById(R.id.buttonContainerView)).findViewById(R.id.button);
    }

    /** Types the number on the phone screen and presses login; returns the screen it opens. */
    private Intent submitPhone(String typed) {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.createIntent(ApplicationLoader.applicationContext));
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(typed);
        button(login).performClick();
        return nextStarted(login);
    }

    private String code(String sms) {
        // Removes every non-digit from the message; any other digits in it would be joined into
        // the code.
        return sms.replaceAll("[^0-9]", "");
    }

    @Test
    public void introPagesShowAndLeadToPhoneLogin() {
        // With no stored session MainActivity starts the intro and finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = nextStarted(main);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(main.isFinishing());

        IntroActivity activity = launch(IntroActivity.class, intro);
        TextView title = activity.findViewById(R.id.textViewTitle);
        TextView text = activity.findViewById(R.id.intro_text);
        assertEquals(AppConstants.getTipTexts().get(0), title.getText().toString());
        ((ViewPager) activity.findViewById(R.id.viewpager_looper)).setCurrentItem(2);
        assertEquals(AppConstants.getTipTexts().get(2), title.getText().toString());
        assertEquals(AppConstants.getIntroTexts().get(2), text.getText().toString());

        activity.findViewById(R.id.buttonLogin).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void phoneCodeSignsInAndOpensMain() {
        String phone = phone();
        // The stored number starts with a two-character prefix typed as a leading "0"; the
        // invalid-phone test shows "0912123" being looked up as "98912123".
        Intent second = submitPhone("0" + phone.substring(2));
        assertEquals(LoginActivitySecondPage.class.getName(), second.getComponent().getClassName());
        LoginActivitySecondPage page = launch(LoginActivitySecondPage.class, second);

        ((EditText) page.findViewById(R.id.editTextCode)).setText(code(server.messenger.lastSms(phone)));
        Intent main = nextStarted(page);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The session key is stored under auth1, and the server maps that key back to the phone;
        // the device is registered later, so it is waited for.
        String auth = AppPreferences.getInstance().getString(AppPreferences.Key.auth1);
        assertEquals(phone, server.messenger.sessionPhone(auth));
        assertEquals(phone, AppPreferences.getInstance().getUser().phone);
        waitFor(() -> server.messenger.device(auth) != null);
    }

    @Test
    public void wrongCodeIsRefused() {
        String phone = phone();
        LoginActivitySecondPage page = launch(LoginActivitySecondPage.class, submitPhone("0" + phone.substring(2)));
        String right = code(server.messenger.lastSms(phone));
        // Only the first digit changes, to 2 if it was 1 and to 1 otherwise, so the wrong code
        // always differs from the right one.
        String wrong = right.startsWith("1") ? "2" + right.substring(1) : "1" + right.substring(1);
        ((EditText) page.findViewById(R.id.editTextCode)).setText(wrong);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(" کد فعال سازی اشتباه است", ShadowToast.getTextOfLatestToast());
        // After a refused code the auth1 setting stays an empty string.
        assertEquals("", AppPreferences.getInstance().getString(AppPreferences.Key.auth1));
    }

    @Test
    public void invalidPhoneIsRefusedBeforeAnyRequest() {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.createIntent(ApplicationLoader.applicationContext));
        ((EditText) login.findViewById(R.id.editTextPhone)).setText("0912123");
        button(login).performClick();
        assertEquals("شماره موبایل خود را به درستی وارد کنید", ShadowToast.getTextOfLatestToast());
        assertNull(server.messenger.lastSms("98912123"));
    }

    @Test
    public void aRefusedCodeRequestGivesTheLoginButtonBack() {
        LoginActivitySecondPage page = launch(LoginActivitySecondPage.class,
                LoginActivitySecondPage.createIntent(ApplicationLoader.applicationContext, "98912123", "", 0, null));
        waitFor(() -> button(page).isEnabled());
        assertEquals("ورود", button(page).getText().toString());
    }

    @Test
    public void twoStepPasswordAndForgottenPassword() {
        String phone = phone();
        String mail = fresh("ali") + "@mail.example";
        // Sets a two-step password, its hint and the recovery mail for the phone.
        server.messenger.setTwoStep(phone, "secret12", "my pet", mail);
        Intent twoStep = submitPhone("0" + phone.substring(2));
        assertEquals(LoginActivityTwoStep.class.getName(), twoStep.getComponent().getClassName());

        // the right password leads on to the SMS code
        LoginActivityTwoStep passwordPage = launch(LoginActivityTwoStep.class, twoStep);
        // The password field shows the stored hint.
        assertEquals("my pet", ((EditText) passwordPage.findViewById(R.id.editTextCode)).getHint().toString());
        ((EditText) passwordPage.findViewById(R.id.editTextCode)).setText("secret12");
        button(passwordPage).performClick();
        assertEquals(LoginActivitySecondPage.class.getName(), nextStarted(passwordPage).getComponent().getClassName());

        // "forgot": the e-mailed code turns two-step off and leads on to the SMS code
        passwordPage = launch(LoginActivityTwoStep.class, twoStep);
        passwordPage.findViewById(R.id.textViewForget).performClick();
        // Waits for a showing dialog that has a positive button (android.R.id.button1) before
        // clicking it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Intent forget = nextStarted(passwordPage);
        assertEquals(LoginActivityForgetPasskey.class.getName(), forget.getComponent().getClassName());
        LoginActivityForgetPasskey emailPage = launch(LoginActivityForgetPasskey.class, forget);
        ((EditText) emailPage.findViewById(R.id.editTextCode)).setText(code(server.messenger.lastMail(mail)));
        assertEquals(LoginActivitySecondPage.class.getName(), nextStarted(emailPage).getComponent().getClassName());
        assertFalse(server.messenger.hasTwoStep(phone));
    }

    @Test
    public void storedSessionStaysInMain() {
        // With a stored session MainActivity does not finish and registers itself as
        // ApplicationLoader.mainActivity.
        AppTestSupport.signIn(phone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        assertEquals(main, ApplicationLoader.mainActivity);
    }
}
