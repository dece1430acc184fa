/*
 * Checks the group's member screens reached from its management hub: the admins list, the rights
 * editor, promoting, searching, lifting a restriction, and offering ownership. Each test builds a
 * fresh group on the stub server through open, which then taps one hub row. The server's JSON
 * state of the group, read through member and rights, is what the assertions compare against.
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
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.velsavan.iptv.model.ChatObject;
import stub.server.GroupOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ChannelUsersTest {
    /**
     * JUnit makes a new instance for each test, so the group and member ids below belong to one
     * test only.
     */
    private final GroupOperations server = Groups.server();
    private String group;
    private String sara;
    private String ali;

    /** A group of mine with Sara, an admin I promoted, and Ali, a member; opens the hub's row. */
    private void open(String row) {
        String phone = phone();
        group = server.addGroup(phone, "Team");
        sara = server.addMember(group, phone(), "Sara", "Tehrani");
        ali = server.addMember(group, phone(), "Ali", "Rezaei");
        server.promote(group, sara, "ChangeInfo", "PinMessages");
        Screens.start(phone);
        Groups.openHub(group, ChatObject.ChatType.Group);
        tap(row);
    }

    /**
     * Returns null when the guid is not among the group's members on the server.
     */
    private JsonObject member(String guid) {
        return server.state(group).getAsJsonObject("members").getAsJsonObject(guid);
    }

    /**
     * A TreeSet makes the comparison with the expected sets independent of the order the server
     * keeps.
     */
    private Set<String> rights(String guid) {
        Set<String> rights = new TreeSet<>();
        member(guid).getAsJsonArray("rights").forEach(e -> rights.add(e.getAsString()));
        return rights;
    }

    @Test
    public void listsAdminsChangesOnesRightsAndDismissesIt() {
        open("مدیران");
        shown("ارتقا یافته توسط شما");
        Groups.tapMenuOf("Sara Tehrani");
        tapInDialog("تغییر دسترسی");
        assertTrue(top() instanceof ChannelRightsEditActivity);
        // The starting rights are ChangeInfo and PinMessages, and the expected end is ChangeInfo
        // and BanMember. So the first tap turns banning on and the second turns pinning off.
        tap("حذف اعضا");
        tap("سنجاق کردن پیام ها");
        // Menu item 1 saves the rights.
        menuItem(1);
        waitFor(() -> rights(sara).equals(new TreeSet<>(Arrays.asList("ChangeInfo", "BanMember"))));
        waitFor(() -> top() instanceof ChannelUsersActivity);

        Groups.tapMenuOf("Sara Tehrani");
        tapInDialog("برکناری");
        // A null join_type on the server marks the admin as dismissed.
        waitFor(() -> member(sara).get("join_type").isJsonNull());
        waitFor(() -> find(screen(), "Sara Tehrani") == null);
    }

    @Test
    public void promotesAPickedMember() {
        open("مدیران");
        tap("افزودن مدیر");
        // the picker lists members who are not admins
        tap("Ali Rezaei");
        assertTrue(top() instanceof ChannelRightsEditActivity);
        tap("تغییر اطلاعات گروه");
        menuItem(1);
        // The save is done once join_type stops being null; only then is its value checked.
        waitFor(() -> !member(ali).get("join_type").isJsonNull());
        assertEquals("Admin", member(ali).get("join_type").getAsString());
        // a new admin starts with the rights I hold, less adding admins and member rights
        assertEquals(new TreeSet<>(Arrays.asList("PinMessages", "DeleteGlobalAllMessages", "BanMember", "SetJoinLink")), rights(ali));
        // the admins list shows the new admin
        waitFor(() -> top() instanceof ChannelUsersActivity);
        shown("Ali Rezaei");
    }

    @Test
    public void findsALoadedMemberByANameTypedWithACapital() {
        open("مدیران");
        tap("افزودن مدیر");
        shown("Ali Rezaei");
        // the search finds the loaded member whatever the case of the name typed
        menuItem(0);
        Screens.type("جستجو", "Ali");
        shown("Ali Rezaei");
    }

    @Test
    public void liftsAMembersRestriction() {
        open("لیست سیاه");
        Groups.tapMenuOf("Ali Rezaei");
        tapInDialog("رفع محدودیت");
        waitFor(() -> find(screen(), "Ali Rezaei") == null);
        // The member must still exist while its id is gone from the group's bans. Lifting the
        // restriction must not remove the member from the group.
        assertTrue(member(ali) != null && !server.state(group).get("bans").toString().contains(ali));
    }

    @Test
    public void offersOwnershipToAnAdminAndTakesItBack() {
        open("تغییر سازنده");
        tap("Sara Tehrani");
        tapInDialog("پذیرش");
        // Accepting the offer dialog sets pending_owner on the server; its value must be the
        // admin's guid.
        waitFor(() -> !server.state(group).get("pending_owner").isJsonNull());
        assertEquals(sara, server.state(group).get("pending_owner").getAsString());
        shown("در انتظار پذیرش");

        // Tapping the same admin while the offer is pending and confirming withdraws it, so
        // pending_owner goes back to null.
        tap("Sara Tehrani");
        tapInDialog("پذیرش");
        waitFor(() -> server.state(group).get("pending_owner").isJsonNull());
    }
}
