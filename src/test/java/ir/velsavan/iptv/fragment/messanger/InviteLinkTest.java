/*
 * Checks the group invite link from the group's info page. The first tap makes a link when the
 * group has none. The link can then be copied to the clipboard and shared through a chooser.
 * Changing it needs a confirming dialog and gives a new link on the server and on screen. The
 * server's group state is read as JSON throughout.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ir.velsavan.iptv.model.ChatObject;
import stub.server.GroupOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class InviteLinkTest {
    @Test
    public void makesCopiesSharesAndRevokesTheGroupLink() {
        String phone = phone();
        GroupOperations server = Groups.server();
        String group = server.addGroup(phone, "Team");
        Screens.start(phone);
        Groups.openHub(group, ChatObject.ChatType.Group);
        tap("اطلاعات");
        // Groups.tapRow is used because the clickable view is an ancestor of the label.
        Groups.tapRow("ایجاد لینک دعوت");

        // the group had no link, so one is made
        waitFor(() -> !server.state(group).get("join_link").isJsonNull());
        String link = server.state(group).get("join_link").getAsString();
        shown(link);

        tap("کپی کردن لینک");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the primary clip.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap("به اشتراک گذاری لینک");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sharing starts a chooser whose wrapped intent carries the link as its text extra.
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        tap("تغییر لینک");
        tapInDialog("تغییر");
        // Waits for the server's link to differ from the old one, then checks that the new link is
        // shown.
        waitFor(() -> !link.equals(server.state(group).get("join_link").getAsString()));
        shown(server.state(group).get("join_link").getAsString());
    }
}
