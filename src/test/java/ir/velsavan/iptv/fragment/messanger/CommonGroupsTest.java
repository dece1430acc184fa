package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.fragment.messanger.Screens.find;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.velsavan.iptv.ApplicationLoader;
import stub.server.GroupOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CommonGroupsTest {
    @Test
    public void listsOnlyTheGroupsBothAreIn() {
        String phone = phone();
        String saraPhone = phone();
        GroupOperations server = Groups.server();
        String team = server.addGroup(phone, "Team");
        String family = server.addGroup(phone, "Family");
        server.addGroup(phone, "Alone");
        String sara = server.addMember(team, saraPhone, "Sara", "Tehrani");
        server.addMember(family, saraPhone, "Sara", "Tehrani");
        Screens.start(phone);
        ApplicationLoader.mainActivity.presentFragment(new CommonGroupsFragment(sara));

        shown("Team");
        shown("Family");
        assertNull(find(screen(), "Alone"));
        // the chat opens through ChatManager.openChat, which opens nothing while no chat screen is in the build
        Screens.tap("Team");
    }
}
