/*
 * Checks a group's management hub: the rows shown for the user's rights, paging and searching its
 * members, removing a member, and an offered admin accepting ownership. Each test creates a group
 * on the stub server, starts a session for the acting phone, and opens the hub through openHub. It
 * then checks the screen and the server's JSON state of the group.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.find;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.tapInDialog;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.velsavan.iptv.TestAppController;
import ir.velsavan.iptv.model.ChatObject;
import stub.server.GroupOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ChatManageTest {
    private final GroupOperations server = Groups.server();

    private static void openHub(String group) {
        Groups.openHub(group, ChatObject.ChatType.Group);
    }

    @Test
    public void showsTheRowsMyRightsAllowAndPagesAndSearchesTheMembers() {
        String phone = phone();
        String group = server.addGroup(phone, "Team");
        // Sixty members, enough that the list needs more than one page.
        for (int i = 0; i < 60; i++) {
            server.addMember(group, phone(), "Member" + i, "Test");
        }
        Screens.start(phone);
        openHub(group);

        // The owner sees every management row. The row for accepting ownership appears only to an
        // admin with a pending offer, so it is absent here.
        for (String row : new String[]{"اطلاعات", "مدیران", "دسترسی اعضا", "لیست سیاه", "تغییر سازنده"}) {
            shown(row);
        }
        assertNull(find(screen(), "پذیرش سازندگی"));
        // the second page comes when the list reaches the end of the first
        shown("Member0 Test");
        shown("Member11 Test");

        menuItem(1);
        // A lowercase query matches "Member11", and the unmatched first member must leave the
        // list.
        Screens.type("جستجو", "member11");
        shown("Member11 Test");
        waitFor(() -> find(screen(), "Member0 Test") == null);
        // a member not loaded yet: the server's search goes on from the list's position
        Screens.type("member11", "member58");
        shown("Member58 Test");
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void pagesTheMembersOnAfterASearchIsClosed() {
        String phone = phone();
        String group = server.addGroup(phone, "Team");
        for (int i = 0; i < 30; i++) {
            server.addMember(group, phone(), "Member" + i, "Test");
        }
        Screens.start(phone);
        openHub(group);
        // The row's parent is the member list, kept to scroll it below.
        RecyclerView list = (RecyclerView) Screens.target(shown("Member0 Test")).getParent();

        menuItem(1);
        Screens.type("جستجو", "member28");
        shown("Member28 Test");
        // the search closed (its query emptied, which the screen takes after a pause), the list
        // goes on to its last page at its end
        Screens.back();
        // Background work must finish, returning true, before the list is scrolled.
        assertTrue(TestAppController.awaitBackgroundWork());
        // The scroll repeats inside the wait, because each page that loads grows the item count.
        // Reaching the last member proves paging resumed after the search.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return find(screen(), "Member29 Test") != null;
        });
    }

    @Test
    public void removesAMemberFromTheGroup() {
        String phone = phone();
        String group = server.addGroup(phone, "Team");
        String ali = server.addMember(group, phone(), "Ali", "Rezaei");
        Screens.start(phone);
        openHub(group);

        Groups.tapMenuOf("Ali Rezaei");
        tapInDialog("حذف از گروه");
        waitFor(() -> find(screen(), "Ali Rezaei") == null);
        // Removing a member shows on the server as its id in the group's bans.
        assertTrue(server.state(group).get("bans").toString().contains(ali));
    }

    @Test
    public void anAdminAcceptsTheOwnershipOffered() {
        String owner = phone(), saraPhone = phone();
        String group = server.addGroup(owner, "Team");
        String sara = server.addMember(group, saraPhone, "Sara", "Tehrani");
        // The member is promoted before the offer, so the offer goes to an admin.
        server.promote(group, sara, "ChangeInfo");
        server.offerOwnership(group, sara);
        // The session is the offered admin's, not the owner's.
        Screens.start(saraPhone);
        openHub(group);

        tap("پذیرش سازندگی");
        tapInDialog("پذیرش");
        waitFor(() -> server.state(group).get("pending_owner").isJsonNull());
        // Accepting clears the pending offer and makes the admin's join_type "Creator".
        assertEquals("Creator", server.state(group).getAsJsonObject("members").getAsJsonObject(sara).get("join_type").getAsString());
        // as the owner now, the hub offers the owner's rows
        shown("تغییر سازنده");
    }
}
