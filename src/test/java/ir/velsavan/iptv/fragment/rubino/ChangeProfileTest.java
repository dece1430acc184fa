package ir.velsavan.iptv.fragment.rubino;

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
        String phone = "989125000001";
        Rubino.start(phone);
        Rubino.server().addPage(phone, "sara_page", false);
        String shop = Rubino.server().addPage(phone, "sara_shop", false);
        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());

        tap("sara_page");
        shown("sara_shop");
        tap("sara_shop");

        waitFor(() -> top() instanceof ProfileFragment && shop.equals(InstaAppPreferences.getInstance().getMyProfile().id));
        shown("sara_shop");
        assertEquals(2, InstaAppPreferences.getInstance().getProfileList().profiles.size());

        // a third page, added from the chooser
        tap("sara_shop");
        tap("افزودن صفحه");
        ((android.widget.EditText) Rubino.view(android.widget.EditText.class)).setText("sara_blog");
        tap("✓");
        waitFor(() -> InstaAppPreferences.getInstance().getProfileList().profiles.size() == 3);
        assertEquals(3, Rubino.call(phone, "getMyProfiles").getAsJsonArray("profiles").size());
    }
}
