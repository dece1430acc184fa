/*
 * Runs a contact import end to end: a phone book provider holds two people, the signed-in user
 * imports it, and the test checks what the server recorded, what the contacts table kept and what
 * a local search returns. The import runs in the background, so the test waits for
 * ContactManager's importing flag to drop before checking.
 */
package ir.ralbefen.messenger.manager;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.Contact;
import ir.velsavan.iptv.model.messenger.UserObject2;
import stub.server.ContactOperations;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
    @Test
    public void importsThePhoneBookAndStoresTheContactsTheServerFinds() {
        String phone = phone();
        AppTestSupport.signIn(phone);
        ContactOperations server = AppTestSupport.server().messenger.contacts;
        String aliPhone = phone(), saraPhone = phone();
        String ali = server.register(aliPhone, "Ali", "Rezaei");
        // A contact the user already had on the server, with no phone book entry; it must still be
        // in the contacts table after the import.
        String old = AppTestSupport.server().messenger.privacy.addContact(phone, phone(), "Reza", "Karimi");
        shadowOf((android.app.Application) ApplicationLoader.applicationContext).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneBook book = PhoneBook.install();
        // Ali's number is written in local form, so 989990000005 would become "0999 0000005", and
        // Sara's with a +98 prefix; both still match, and the server records Sara's in the plain
        // 98 form.
        book.add("k1", "Ali", "Rezaei", "0" + aliPhone.substring(2, 5) + " " + aliPhone.substring(5));
        book.add("k2", "Sara", "Amini", "+98 " + saraPhone.substring(2));

        ContactManager.getInstance().startImport(true, true);
        waitFor(() -> !ContactManager.getInstance().importing);

        assertTrue(server.isContact(phone, ali));
        assertTrue(server.importedNumbers(phone).contains(saraPhone));
        List<String> stored = new ArrayList<>();
        for (UserObject2 user : DatabaseHelper.getInstance().getContacts()) {
            stored.add(user.user_guid);
        }
        assertTrue(stored.contains(ali));
        assertTrue(stored.contains(old));

        // a local search finds the phone book's name and the server's user behind it
        ArrayList<Contact> found = ContactManager.getInstance().searchContacts("ali").blockingFirst();
        assertEquals(1, found.size());
        assertEquals(ali, found.get(0).userObject2.user_guid);
        assertEquals("Ali Rezaei", found.get(0).nameForUi);
        book.shutdown();
    }
}
