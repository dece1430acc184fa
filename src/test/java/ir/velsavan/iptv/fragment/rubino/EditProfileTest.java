package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static ir.velsavan.iptv.fragment.rubino.Rubino.top;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.InstaEditProfileFragment;
import ir.velsavan.iptv.fragment.SetUserNameFragment;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.InstaAppPreferences;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /** The edit box of the form's row with the title. */
    static EditText field(String title) {
        ViewGroup row = (ViewGroup) Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), title).getParent();
        return (EditText) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    }

    @Test
    public void savesTheOwnPagesNameAndBio() {
        String phone = "989529700001";
        Rubino.start(phone);
        String page = Rubino.server().addPage(phone, "mina_page", false);
        RubinoRepository.getInstance().reloadMyProfiles();
        waitFor(() -> page.equals(InstaAppPreferences.getInstance().getMyProfile().id));
        ApplicationLoader.mainActivity.presentFragment(new InstaEditProfileFragment());

        Rubino.shown("بیوگرافی");
        field("نام").setText("Mina");
        field("بیوگرافی").setText("I paint birds");
        tap("ذخیره");

        waitFor(() -> !(top() instanceof InstaEditProfileFragment));
        assertEquals("I paint birds", Rubino.call(phone, "getProfileInfo", "profile_id", page).getAsJsonObject("profile").get("bio").getAsString());
        assertEquals("Mina", Rubino.call(phone, "getProfileInfo", "profile_id", page).getAsJsonObject("profile").get("name").getAsString());
        assertEquals("Mina", AppPreferences.getInstance().getUser().first_name);
    }

    /** Types the name in the username screen and lets its delayed availability check run. */
    static void typeUsername(String name) {
        EditText box = firstEditText(top().fragmentView);
        box.setText(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void checksAPagesNewUsernameWhileTypingAndTakesAFreeOne() {
        String phone = "989529700002";
        Rubino.start(phone);
        Rubino.server().addPage(phone, "parsa_page", false);
        String shop = Rubino.server().addPage(phone, "parsa_shop", false);
        Rubino.page("989529700003", "parsa_taken");
        RubinoRepository.getInstance().reloadMyProfiles();
        waitFor(() -> InstaAppPreferences.getInstance().getProfileList() != null);
        for (ir.velsavan.iptv.model.RubinoProfileObject p : InstaAppPreferences.getInstance().getProfileList().profiles) {
            if (shop.equals(p.id)) {
                InstaAppPreferences.getInstance().setMyProfile(p);
            }
        }
        ApplicationLoader.mainActivity.presentFragment(new InstaEditProfileFragment());

        tap("parsa_shop");
        waitFor(() -> top() instanceof SetUserNameFragment);
        typeUsername("parsa_taken");
        Rubino.shown("این نام کاربری توسط فرد دیگری گرفته شده است");
        typeUsername("parsa_store");
        Rubino.shown("این نام کاربری قابل استفاده است.");
        tap("ثبت");

        waitFor(() -> top() instanceof InstaEditProfileFragment);
        Rubino.shown("parsa_store");
        tap("ذخیره");
        waitFor(() -> !(top() instanceof InstaEditProfileFragment));
        waitFor(() -> "parsa_store".equals(Rubino.call(phone, "getProfileInfo", "profile_id", shop).getAsJsonObject("profile").get("username").getAsString()));
    }
}
