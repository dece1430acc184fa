/*
 * Checks that a member's profile counts and lists only the groups this user shares with that
 * member. It sets up three groups of which Sara joins two, opens the member list of one, and
 * follows the common-groups row into the list and then into one of the group chats.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.fragment.messanger.Screens.find;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.jallavan.rghapp.ChatFragment;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.ChatObject;
import stub.server.GroupOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CommonGroupsTest {
    @Test
    public void listsOnlyTheGroupsBothAreIn() {
        String phone = phone();
        String saraPhone = phone();
        GroupOperations server = Groups.server();
        // Sara is added to Team and Family but not to Alone, so the shared count is 2.
        String team = server.addGroup(phone, "Team");
        String family = server.addGroup(phone, "Family");
        server.addGroup(phone, "Alone");
        String sara = server.addMember(team, saraPhone, "Sara", "Tehrani");
        server.addMember(family, saraPhone, "Sara", "Tehrani");
        Screens.start(phone);
        // The member list is built from the resolved chat, just as the app resolves a chat before
        // showing its screens.
        ApplicationLoader.mainActivity.presentFragment(new ChannelUsersActivity(Groups.resolve(team, ChatObject.ChatType.Group), 2, 0, false));

        // a member's profile counts the groups both are in; its row opens them
        Screens.tap("Sara Tehrani");
        // The count is shown with the Persian digit for two.
        shown("۲");
        Screens.tap("گروه های مشترک");
        waitFor(() -> Screens.top() instanceof CommonGroupsFragment);
        shown("Team");
        shown("Family");
        // The group with only this user must not be listed.
        assertNull(find(screen(), "Alone"));
        Screens.tap("Team");
        // Tapping a listed group opens that group's chat, checked by its guid.
        waitFor(() -> top() instanceof ChatFragment && team.equals(((ChatFragment) top()).currentChatGuid));
        top().finishFragment();
    }
}
