/*
 * Robolectric tests of the privacy settings hub, driven through Screens as a user would. Each test
 * signs in a fresh phone, opens the hub, and waits for the values it loads from the stub server's
 * privacy operations. The tests then check three things: that the hub survives a rotation and
 * opens each of its screens; that a choice made on a control screen or in the period dialog is
 * saved to the server and shown on the hub; and that a refused save leaves both sides unchanged.
 * The server and phone fields set in setUp are what every test reads back.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.back;
import static ir.velsavan.iptv.fragment.messanger.Screens.find;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.tapInDialog;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.helper.AppPreferences;
import stub.server.PrivacyOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PrivacySettingsTest {
    /**
     * Row labels double as lookup keys for shown, tap and value, so they must match the hub's text
     * exactly.
     */
    private static final String PHONE_ROW = "نمایش شماره موبایل من";
    private static final String DELETE_ROW = "اگر برای این مدت نبودید";
    /**
     * Server-side privacy store for the signed-in phone, used to read back what the app actually
     * saved.
     */
    private PrivacyOperations server;
    private String phone;

    @Before
    public void setUp() {
        server = AppTestSupport.server().messenger.privacy;
        phone = phone();
        Screens.start(phone);
        ApplicationLoader.mainActivity.presentFragment(new PrivacySettingsFragment());
    }

    /** The value a settings row shows beside its text. */
    private static String value(String row) {
        // Relies on each row placing its label and its value as siblings, with the value at index
        // 1; if the row layout changes, the cast or the index fails here.
        return ((TextView) ((ViewGroup) shown(row).getParent()).getChildAt(1)).getText().toString();
    }

    @Test
    public void hubShowsTheServersValuesAndOpensItsScreens() {
        // The first assertion must wait, because the hub fills its values from an asynchronous
        // server load.
        waitFor(() -> value(PHONE_ROW).equals("مخاطبین من"));
        // turning the device keeps the screen
        Configuration landscape = new Configuration(ApplicationLoader.mainActivity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation goes through the activity controller kept by Screens.start; the next assertion
        // checks the hub is still the top fragment afterwards.
        Screens.main.configurationChange(landscape);
        assertEquals(PrivacySettingsFragment.class, top().getClass());
        assertEquals("همه", value("تماس با من"));
        assertEquals("6 ماه", value(DELETE_ROW));
        Object[][] rows = {{"کاربران مسدود", BlockedUsersFragment.class}, {"تماس با من", PrivacyControlFragment.class},
                {"تایید دو مرحله ای", TwoStepVerificationFragment.class}, {"گذرواژه", PasscodeFragment.class},
                {"دستگاه های فعال", ActiveSessionsFragment.class}};
        // Each row is opened and left through the action bar's back button, so every iteration
        // starts again from the hub.
        for (Object[] row : rows) {
            tap((String) row[0]);
            assertEquals(row[1], top().getClass());
            back();
            assertEquals(PrivacySettingsFragment.class, top().getClass());
        }
    }

    @Test
    public void eachControlScreenSavesItsChoiceAndTheHubShowsIt() {
        // Each case holds the row label, the server key, the option to tap, and the value the
        // server is expected to store for that option.
        String[][] cases = {{PHONE_ROW, "show_my_phone_number", "هیچ کس", "Nobody"},
                {"پیوستن به گروه ها و کانال ها", "can_join_chat_by", "مخاطبین من", "MyContacts"},
                {"نمایش عکس پروفایل من", "show_my_profile_photo", "مخاطبین من", "MyContacts"},
                {"پیام های هدایت شده", "link_forward_message", "هیچ کس", "Nobody"},
                {"تماس با من", "can_called_by", "مخاطبین من", "MyContacts"},
                {"نمایش آخرین بازدید و آنلاین بودن", "show_my_last_online", "هیچ کس", "Nobody"}};
        waitFor(() -> value(PHONE_ROW).equals("مخاطبین من"));
        for (String[] c : cases) {
            tap(c[0]);
            // Waits until the control screen is up, since every control screen offers this option.
            shown("همه");
            // "Nobody" is offered for every setting but joining chats and the profile photo
            assertEquals(!c[1].equals("can_join_chat_by") && !c[1].equals("show_my_profile_photo"), find(screen(), "هیچ کس") != null);
            tap(c[2]);
            // Action item 1 saves the choice; the screen then closes on its own, which the
            // following wait relies on.
            menuItem(1);
            waitFor(() -> top() instanceof PrivacySettingsFragment);
            // The server holds the option's English name, while the hub shows the localized label.
            assertEquals(c[3], server.setting(phone, c[1]));
            assertEquals(c[2], value(c[0]));
        }
    }

    @Test
    public void deleteAccountPeriodIsSavedAndShown() {
        // The server starts this period at 6, so the test waits for that value before changing it.
        waitFor(() -> value(DELETE_ROW).equals("6 ماه"));
        tap(DELETE_ROW);
        tapInDialog("12 ماه");
        waitFor(() -> value(DELETE_ROW).equals("12 ماه"));
        // The server keeps the period as a whole number of months, not as the label shown.
        assertEquals(12, server.setting(phone, "delete_account_not_active_months"));
    }

    @Test
    public void refusedPeriodClosesTheSpinnerAndKeepsTheValue() {
        waitFor(() -> value(DELETE_ROW).equals("6 ماه"));
        // Replacing the stored auth1 value makes the following request fail, which is how the
        // refused save is brought about.
        AppPreferences.getInstance().setString(AppPreferences.Key.auth1, "signed-out");
        tap(DELETE_ROW);
        tapInDialog("3 ماه");
        // The dialog must close even though the save failed; this wait fails if it stays open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("6 ماه", value(DELETE_ROW));
        assertEquals(6, server.setting(phone, "delete_account_not_active_months"));
    }
}
