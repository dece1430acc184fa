/*
 * Toggles three settings of a fresh page from PrivacySettingsFragment2 and waits for each change
 * to reach the stub server, which returns settings as strings. Each wait follows its own tap, so
 * the next switch is tapped only after the previous change has been stored.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.messanger.PrivacySettingsFragment2;
import ir.velsavan.iptv.model.InstaProfileObject;

@RunWith(RobolectricTestRunner.class)
public class PageSettingsTest {
    @Test
    public void makesThePagePrivateStopsMessagesAndMutesIt() {
        String phone = phone();
        Rubino.start(phone);
        String page = Rubino.server().addPage(phone, fresh("nima_page"), false);
        ApplicationLoader.mainActivity.presentFragment(new PrivacySettingsFragment2(new InstaProfileObject(page)));

        // Each label is a row's text; tap clicks the nearest view around it that has a click
        // listener.
        tap("صفحه خصوصی");
        waitFor(() -> Rubino.server().setting(page, "profile_status").equals("Private"));
        tap("دریافت پیام خصوصی");
        waitFor(() -> Rubino.server().setting(page, "is_message_allowed").equals("false"));
        tap("دریافت اعلان های روبینو");
        waitFor(() -> Rubino.server().setting(page, "is_mute").equals("true"));
    }
}
