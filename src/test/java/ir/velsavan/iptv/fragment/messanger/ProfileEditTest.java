/*
 * Robolectric tests of the bio and name editing screens. userWithPage prepares a signed-in user
 * who has a messenger session, a profile and a Rubino page under the username, and only then
 * starts the app. Each test edits a field, saves or backs out, and checks three stores: the
 * server's profile array (first name, last name, bio), the user cached in AppPreferences, and the
 * Rubino page's name and bio.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tapInDialog;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.jallavan.rghapp.DialogsFragment;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import stub.server.SettingsOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ProfileEditTest {
    /** A user with a messenger username and a Rubino page of that name; returns the page id. */
    private static String userWithPage(String phone, String first, String last, String username) {
        AppTestSupport.server().messenger.openSession(phone);
        AppTestSupport.server().messenger.settings.setProfile(phone, first, last, username);
        String page = AppTestSupport.server().rubino.addPage(phone, username, false);
        // The app is started last, so it loads the profile and page that were just created.
        Screens.start(phone);
        return page;
    }

    /**
     * Depth-first search for the first EditText under the view; returns null when there is none.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bioIsSavedWithItsCounterAndCopiedToTheRubinoPage() {
        String phone = phone();
        SettingsOperations server = AppTestSupport.server().messenger.settings;
        String page = userWithPage(phone, "Sara", "Ahmadi", fresh("sara_bio"));
        ApplicationLoader.mainActivity.presentFragment(new BioEditFragment());

        // Setting the text updates the screen's character counter; after these 19 characters it
        // shows 131.
        field(screen()).setText("Painter from Shiraz");
        assertNotNull(shown(NumberFormatHelper.format("131")));
        // Action item 1 saves, and the screen then returns to the chat list.
        menuItem(1);
        waitFor(() -> top() instanceof DialogsFragment);
        // Index 2 of the server profile array is the bio.
        assertEquals("Painter from Shiraz", server.profile(phone)[2]);
        assertEquals("Painter from Shiraz", AppPreferences.getInstance().getUser().bio);
        assertEquals("Painter from Shiraz", AppTestSupport.server().rubino.settings.nameAndBio(page)[1]);
    }

    @Test
    public void changedNamesOnlyAreSentAndBackOffersToKeepThem() {
        String phone = phone();
        SettingsOperations server = AppTestSupport.server().messenger.settings;
        String username = fresh("sara_name");
        String page = userWithPage(phone, "Sara", "Ahmadi", username);

        ApplicationLoader.mainActivity.presentFragment(new ChangeNameFragment());
        shown("Ahmadi").setText("Karimi");
        // Backing out with an unsaved edit opens a dialog; the option tapped next leaves without
        // sending anything, so the server keeps the original names.
        ApplicationLoader.mainActivity.onBackPressed();
        tapInDialog("خیر");
        waitFor(() -> top() instanceof DialogsFragment);
        assertArrayEquals(new String[]{"Sara", "Ahmadi", ""}, server.profile(phone));

        ApplicationLoader.mainActivity.presentFragment(new ChangeNameFragment());
        // the last name changes elsewhere meanwhile: only the first name is sent from here
        server.setProfile(phone, "Sara", "Rostami", username);
        shown("Sara").setText("Leila");
        menuItem(1);
        waitFor(() -> top() instanceof DialogsFragment);
        assertArrayEquals(new String[]{"Leila", "Rostami", ""}, server.profile(phone));
        assertEquals("Leila", AppPreferences.getInstance().getUser().first_name);
        // The Rubino page is given the new first name joined with the last name the screen loaded,
        // not the server's newer one.
        assertEquals("Leila Ahmadi", AppTestSupport.server().rubino.settings.nameAndBio(page)[0]);
    }
}
