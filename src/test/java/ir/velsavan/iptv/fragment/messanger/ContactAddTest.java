/*
 * Checks that adding a user as a contact saves the names as edited on the form. The result must
 * reach the server's phone book, the contact list and the local database. The user is registered
 * on the test server first, and the object passed to the form carries the guid returned by that
 * registration.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.jallavan.rghapp.DialogsFragment;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.messenger.UserObject2;
import stub.server.ContactOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ContactAddTest {
    @Test
    public void aUserIsAddedToTheAddressBookUnderTheNameGiven() {
        String phone = phone();
        ContactOperations server = AppTestSupport.server().messenger.contacts;
        UserObject2 user = new UserObject2();
        user.phone = phone();
        // The guid comes from the server, so the later server and database lookups match this
        // user.
        user.user_guid = server.register(user.phone, "Reza", "Moradi");
        user.first_name = "Reza";
        user.last_name = "Moradi";
        Screens.start(phone);
        ApplicationLoader.mainActivity.presentFragment(new ContactAddFragment(user, true));

        // The form shows the phone number with a leading plus.
        shown("+" + user.phone);
        // Edits the last-name field in place. Only the last name changes, so the first name is
        // saved as given.
        shown("Moradi").setText("Moradi (work)");
        // Menu item 1 is the form's done action, which returns to the chat list once saved.
        menuItem(1);
        waitFor(() -> top() instanceof DialogsFragment);
        // The phone book entry is kept under this phone for that number, as first name and then
        // last name.
        assertArrayEquals(new String[]{"Reza", "Moradi (work)"}, server.phoneBookName(phone, user.phone));
        assertTrue(server.isContact(phone, user.user_guid));
        // The local database marks the user as a contact as well.
        assertTrue(DatabaseHelper.getInstance().getUser(user.user_guid).isContact);
    }
}
