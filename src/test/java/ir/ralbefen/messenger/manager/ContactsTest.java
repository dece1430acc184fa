/*
 * Drives ContactManager against the test server: adding and deleting a contact by number, and
 * paging through a group's members. Each step waits for the call to finish, then checks both the
 * server's records and the local database, so the two must agree.
 */
package ir.ralbefen.messenger.manager;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.messenger.AddAddressBookInput;
import ir.velsavan.iptv.model.messenger.DeleteContactInput;
import stub.server.MessengerService;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Subscribes and runs the main looper until a value or an error has arrived; an error fails
     * the test with its cause.
     */
    private static <T> T await(Observable<T> observable) {
        Object[] result = new Object[1];
        observable.subscribe(value -> result[0] = value, e -> result[0] = e);
        waitFor(() -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    @Test
    public void addsAContactByNumberAndDeletesIt() {
        String phone = phone();
        AppTestSupport.signIn(phone);
        MessengerService server = AppTestSupport.server().messenger;
        String saraPhone = phone();
        String sara = server.contacts.register(saraPhone, "Sara", "Amini");

        // The number goes in local form, a 0 in place of the leading 98, so 989990000008 would be
        // sent as 09990000008; user_exist tells whether the server found a user behind it.
        assertTrue(await(ContactManager.getInstance().addAddressBook(new AddAddressBookInput("Sara", "Amini", "0" + saraPhone.substring(2)))).data.user_exist);
        assertTrue(server.contacts.isContact(phone, sara));
        assertTrue(DatabaseHelper.getInstance().getUser(sara).isContact);
        // a number nobody has is not a user
        assertFalse(await(ContactManager.getInstance().addAddressBook(new AddAddressBookInput("Nobody", "", "0" + phone().substring(2)))).data.user_exist);

        // Deleting removes the contact on the server and clears isContact on the stored user,
        // which stays in the database.
        await(ContactManager.getInstance().deleteContact(new DeleteContactInput(sara)));
        assertFalse(server.contacts.isContact(phone, sara));
        assertFalse(DatabaseHelper.getInstance().getUser(sara).isContact);
    }

    @Test
    public void pagesAGroupsMembers() {
        String phone = phone();
        AppTestSupport.signIn(phone);
        MessengerService server = AppTestSupport.server().messenger;
        String group = server.groups.addGroup(phone, "Class");
        for (int i = 0; i < 11; i++) {
            server.groups.addMember(group, phone(), "Member" + i, "X");
        }
        // Eleven members added plus the group's creator make twelve: the first page holds 10 and
        // says more follow, the second, started from nextStartId, holds the last 2.
        ContactManager.MembersPage first = await(ContactManager.getInstance().fetchMembers(true, group, null, null));
        assertEquals(10, first.inChatMembers.size());
        assertTrue(first.hasContinue);
        ContactManager.MembersPage second = await(ContactManager.getInstance().fetchMembers(true, group, first.nextStartId, null));
        assertEquals(2, second.inChatMembers.size());
        assertFalse(second.hasContinue);
    }
}
