/*
 * Checks the blocked users list reached from the privacy settings. It covers paging through twelve
 * blocked contacts, unblocking one from a long-tap dialog, and blocking a new contact picked from
 * the contact picker, with the stub privacy server as the source of truth. Each step waits for the
 * server's state before checking the screen.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.find;
import static ir.velsavan.iptv.fragment.messanger.Screens.longTap;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.tapInDialog;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import stub.server.PrivacyOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BlockedUsersTest {
    @Test
    public void listsPageByPageUnblocksAndBlocksAPickedContact() {
        String phone = phone();
        PrivacyOperations server = AppTestSupport.server().messenger.privacy;
        // Twelve blocked contacts, more than the first page holds, so seeing both User11 and User0
        // proves a further page loads.
        String[] guids = new String[12];
        for (int i = 0; i < guids.length; i++) {
            guids[i] = server.addContact(phone, phone(), "User" + i, "Blocked");
            server.block(phone, guids[i]);
        }
        // This contact is left unblocked, to be picked and blocked from the screen later.
        String sara = server.addContact(phone, phone(), "Sara", "Tehrani");
        Screens.start(phone);
        ApplicationLoader.mainActivity.presentFragment(new PrivacySettingsFragment());
        tap("کاربران مسدود");

        // the first blocked user is on the second page
        shown("User11 Blocked");
        shown("User0 Blocked");

        longTap("User5 Blocked");
        tapInDialog("حذف از لیست مسدود شده ها");
        waitFor(() -> !server.isBlocked(phone, guids[5]));
        // User4 must still be listed while User5 is gone, so only the chosen entry left the list.
        waitFor(() -> find(screen(), "User4 Blocked") != null && find(screen(), "User5 Blocked") == null);

        // Menu item 1 opens the contact picker, asserted on the next line.
        menuItem(1);
        assertEquals(SelectUserFragment.class, top().getClass());
        tap("Sara Tehrani");
        tapInDialog("تایید");
        waitFor(() -> server.isBlocked(phone, sara));
        // After the confirm, the screen returns from the picker to the blocked list, and the new
        // entry must appear there.
        assertTrue(top() instanceof BlockedUsersFragment);
        shown("Sara Tehrani");
    }
}
