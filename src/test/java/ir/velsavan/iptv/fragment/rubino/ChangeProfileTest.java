/*
 * Checks switching between the user's own Rubino pages from the profile screen's page chooser, and
 * adding a third page from that chooser. Two pages are made on the stub server for one phone
 * before the profile screen opens. The switch is confirmed through the current profile and page
 * list in InstaAppPreferences. The new page is confirmed through both the local list and a direct
 * getMyProfiles call.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.shown;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static ir.velsavan.iptv.fragment.rubino.Rubino.top;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.helper.InstaAppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ChangeProfileTest {
    @Test
    public void switchesToAnotherOwnPage() {
        String phone = phone(), first = fresh("sara_page"), second = fresh("sara_shop");
        Rubino.start(phone);
        Rubino.server().addPage(phone, first, false);
        String shop = Rubino.server().addPage(phone, second, false);
        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());

        // The first page's name is shown as the current page, and tapping it opens the chooser
        // that lists the second.
        tap(first);
        shown(second);
        tap(second);

        // Both must hold: the profile screen is back on top and the current page id is the shop's.
        waitFor(() -> top() instanceof ProfileFragment && shop.equals(InstaAppPreferences.getInstance().getMyProfile().id));
        shown(second);
        assertEquals(2, InstaAppPreferences.getInstance().getProfileList().profiles.size());

        // a third page, added from the chooser
        tap(second);
        tap("افزودن صفحه");
        ((android.widget.EditText) Rubino.view(android.widget.EditText.class)).setText(fresh("sara_blog"));
        tap("✓");
        waitFor(() -> InstaAppPreferences.getInstance().getProfileList().profiles.size() == 3);
        // The server has the new page too, not just the local list.
        assertEquals(3, Rubino.call(phone, "getMyProfiles").getAsJsonArray("profiles").size());
    }
}
