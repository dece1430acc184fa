/*
 * Checks the child-lock screen for groups. Choosing an access level is written at once to both the
 * settings object and the raw preference string. Allowed-group exceptions, picked from the app's
 * own chat list, are added to and removed from that string. The group is created on the test
 * server and resolved before the screen opens, so the chat list can show it.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.back;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.tapInDialog;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.jallavan.rghapp.DialogsFragment;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.MessengerChildLockObject;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ChildLockTest {
    /**
     * The raw stored setting, so checks are plain substring tests on its serialised form.
     */
    private static String stored() {
        return AppPreferences.getInstance().getString(AppPreferences.Key.childLockSetting);
    }

    @Test
    public void groupsLockedForNobodyButAnAllowedGroupKeptInThePreferences() {
        String phone = phone();
        Screens.start(phone);
        // the chat list is the app's, with the chats earlier tests saw: the group has a title of its own,
        // short enough to be shown whole
        String title = fresh("Fam");
        String family = Groups.server().addGroup(phone, title);
        // Resolving makes the group known to the app before the chat list is shown.
        Groups.resolve(family, ChatObject.ChatType.Group);
        ApplicationLoader.mainActivity.presentFragment(new ChildLockSecondFragment(1));

        tap("هیچ کدام");
        // The level is saved as soon as it is tapped, with no done step: the in-memory object and
        // the stored string agree at once.
        assertEquals(MessengerChildLockObject.AccessLevelEnum.Nobody, AppPreferences.getInstance().getChildLockSetting().messengerSettingObject.groupSetting.accessLevel);
        assertTrue(stored().contains("Nobody"));

        // This row opens the chat list, which acts as the picker for an allowed chat.
        tap("همیشه مجاز");
        assertTrue(top() instanceof DialogsFragment);
        tap(title);
        shown(title);
        // Picking the group stores its guid among the exceptions.
        assertTrue(stored().contains(family));

        // the exception editor: removing the group is stored too
        tap("همیشه مجاز");
        tap(title);
        // Removal goes through a confirming dialog. Back then leaves the editor, and the stored
        // string no longer holds the guid.
        tapInDialog("حذف");
        back();
        waitFor(() -> top() instanceof ChildLockSecondFragment);
        assertFalse(stored().contains(family));
    }
}
