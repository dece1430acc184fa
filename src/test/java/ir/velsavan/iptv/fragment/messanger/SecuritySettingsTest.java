/*
 * Drives the security screens reached from the privacy settings hub and checks each change at its
 * source. Two-step passwords and sessions are checked on the stub messenger server, and the local
 * passcode through SharedConfig. Every test starts from setUp, which makes a new phone, starts the
 * app on it and presents PrivacySettingsFragment, so each test begins on that hub.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.find;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.tapInDialog;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static ir.velsavan.iptv.fragment.messanger.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ir.jallavan.messenger.SharedConfig;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.RegisterDeviceInput;
import stub.server.MessengerService;

/** The security screens the privacy hub opens: two-step password, passcode, devices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SecuritySettingsTest {
    /**
     * The stub messenger service, queried directly to confirm what the screens sent.
     */
    private MessengerService server;
    private String phone;

    @Before
    public void setUp() {
        server = AppTestSupport.server().messenger;
        // Kept because the server checks are keyed by the phone number the session was opened for.
        phone = phone();
        Screens.start(phone);
        ApplicationLoader.mainActivity.presentFragment(new PrivacySettingsFragment());
    }

    @Test
    public void twoStepPasswordIsSetChangedWithTheCurrentOneAndTurnedOff() {
        tap("تایید دو مرحله ای");
        type("گذرواژه", "secret1");
        type("راهنمای گذرواژه", "my pet");
        tap("فعال سازی");
        shown("تایید دو مرحله ای روشن است. راهنما: my pet");
        assertTrue(server.hasTwoStep(phone));

        // The returned box is kept so the wrong password can be corrected in place below, without
        // opening the screen again.
        TextView current = type("گذرواژه فعلی", "wrong");
        type("گذرواژه تازه", "secret2");
        tap("تغییر گذرواژه");
        // Waited for rather than asserted, because the wrong current password is only known once
        // the server answers.
        waitFor(() -> "گذرواژه اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        // Only the current password is corrected; the new-password box still holds secret2.
        current.setText("secret1");
        tap("تغییر گذرواژه");
        shown("تایید دو مرحله ای روشن است.");

        // only the changed password turns it off
        type("گذرواژه فعلی", "secret2");
        tap("خاموش کردن");
        waitFor(() -> !server.hasTwoStep(phone));
        shown("فعال سازی");
    }

    @Test
    public void passcodeIsSetThenAskedForBeforeItCanBeTurnedOff() {
        tap("گذرواژه");
        type("گذرواژه تازه", "1234");
        type("تکرار گذرواژه تازه", "1234");
        tap("ذخیره گذرواژه");
        assertTrue(top() instanceof PrivacySettingsFragment);
        // The passcode is kept on the device, so it is checked through SharedConfig rather than
        // the server.
        assertTrue(SharedConfig.checkPasscode("1234"));

        tap("گذرواژه");
        TextView passcode = type("گذرواژه فعلی", "9999");
        tap("ادامه");
        // Asserted at once, with no wait, because the passcode is rejected on the device without a
        // server round trip.
        assertEquals("گذرواژه اشتباه است", ShadowToast.getTextOfLatestToast());
        passcode.setText("1234");
        tap("ادامه");
        tap("خاموش کردن گذرواژه");
        assertTrue(top() instanceof PrivacySettingsFragment);
        // Turning the passcode off leaves an empty stored hash.
        assertEquals("", SharedConfig.passcodeHash);
    }

    @Test
    public void anotherDeviceIsListedAndSignedOut() {
        // The test's own session token, put back after the other device is registered so the
        // devices screen is seen from this session.
        String mine = AppPreferences.getInstance().getString(AppPreferences.Key.auth1);
        String other = server.openSession(phone);
        // Swapping auth1 makes the registerDevice request below run as the second session, so the
        // device model is attached to that session.
        AppPreferences.getInstance().setString(AppPreferences.Key.auth1, other);
        RegisterDeviceInput device = new RegisterDeviceInput();
        device.device_model = "Galaxy S9";
        device.app_version = "MA_2.0";
        // A one-element array so the lambda can set a flag that the wait below reads.
        boolean[] registered = new boolean[1];
        MessengerApi.getInstance().registerDevice(device).subscribe(output -> registered[0] = true);
        waitFor(() -> registered[0]);
        AppPreferences.getInstance().setString(AppPreferences.Key.auth1, mine);

        tap("دستگاه های فعال");
        tap("Galaxy S9");
        tapInDialog("پایان دادن");
        // Ending the session removes it on the server, so sessionPhone returns null for its token.
        waitFor(() -> server.sessionPhone(other) == null);
        waitFor(() -> find(screen(), "Galaxy S9") == null);
        shown("دستگاه دیگری وارد نشده است");
        // The test's own session stays signed in to the same phone.
        assertEquals(phone, server.sessionPhone(mine));
    }
}
