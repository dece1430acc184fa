/*
 * Checks the notification settings screen. Switch taps are only staged: back throws them away and
 * done sends them. Both are checked against the server and MessengerPreferences, and reopening the
 * screen shows the saved state. open waits for fresh settings from the server before each round,
 * so each check sees the server's values.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.back;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.jallavan.rghapp.DialogsFragment;
import ir.ralbefen.messenger.manager.MessengerPreferences;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.messenger.NotificationSettingObject;
import stub.server.PrivacyOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class NotificationsSettingsTest {
    private static final String IN_APP_PREVIEW = "پیش نمایش درون برنامه";
    private static final String IN_APP_SOUND = "صداهای درون برنامه";

    /** Opens the screen and waits until it has the server's settings. */
    private static void open() {
        // The check is by reference: the screen counts as loaded once the preferences object is
        // replaced, whatever its contents.
        NotificationSettingObject before = MessengerPreferences.getInstance().getNotificationSettings();
        ApplicationLoader.mainActivity.presentFragment(new NotificationsSettingsFragment());
        waitFor(() -> MessengerPreferences.getInstance().getNotificationSettings() != before);
    }

    private static boolean switchShown(String row) {
        // The row's switch is the third child (index 2) of the label's parent.
        return ((Switch2) ((ViewGroup) shown(row).getParent()).getChildAt(2)).isChecked();
    }

    @Test
    public void togglesAreStagedSavedByDoneAndDiscardedByBack() {
        String phone = phone();
        PrivacyOperations server = AppTestSupport.server().messenger.privacy;
        Screens.start(phone);

        open();
        tap(IN_APP_PREVIEW);
        tap(IN_APP_SOUND);
        // The staged change shows at once on the switch.
        assertFalse(switchShown(IN_APP_SOUND));
        back();
        assertTrue(top() instanceof DialogsFragment);
        // Back discarded both taps: the server and the local settings still have in-app sound on.
        assertEquals(true, server.setting(phone, "in_app_sound"));
        assertEquals(true, MessengerPreferences.getInstance().getNotificationSettings().in_app_sound);

        open();
        tap(IN_APP_PREVIEW);
        // Only the preview toggle is staged this time, and done sends it.
        menuItem(1);
        waitFor(() -> top() instanceof DialogsFragment);
        assertEquals(false, server.setting(phone, "in_app_preview"));
        // Sound was not touched in this round, so it stays on.
        assertEquals(true, server.setting(phone, "in_app_sound"));
        assertFalse(MessengerPreferences.getInstance().getNotificationSettings().in_app_preview);

        open();
        // Reopening reads the saved state: preview is off.
        assertFalse(switchShown(IN_APP_PREVIEW));
    }
}
