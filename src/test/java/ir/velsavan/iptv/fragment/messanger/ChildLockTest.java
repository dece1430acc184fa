package ir.velsavan.iptv.fragment.messanger;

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
    private static String stored() {
        return AppPreferences.getInstance().getString(AppPreferences.Key.childLockSetting);
    }

    @Test
    public void groupsLockedForNobodyButAnAllowedGroupKeptInThePreferences() {
        String phone = "989155000008";
        Screens.start(phone);
        String kids = Groups.server().addGroup(phone, "Kids");
        Groups.resolve(kids, ChatObject.ChatType.Group);
        ApplicationLoader.mainActivity.presentFragment(new ChildLockSecondFragment(1));

        tap("هیچ کدام");
        assertEquals(MessengerChildLockObject.AccessLevelEnum.Nobody, AppPreferences.getInstance().getChildLockSetting().messengerSettingObject.groupSetting.accessLevel);
        assertTrue(stored().contains("Nobody"));

        tap("همیشه مجاز");
        assertTrue(top() instanceof DialogsFragment);
        tap("Kids");
        shown("Kids");
        assertTrue(stored().contains(kids));

        // the exception editor: removing the group is stored too
        tap("همیشه مجاز");
        tap("Kids");
        tapInDialog("حذف");
        back();
        waitFor(() -> top() instanceof ChildLockSecondFragment);
        assertFalse(stored().contains(kids));
    }
}
