/*
 * Tests the message report screen: saving with an empty description neither sends a report nor
 * closes the screen, while a filled one sends a report with the chat guid, message id, report type
 * and description, then returns to the chat list.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static ir.velsavan.iptv.fragment.messanger.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.jallavan.rghapp.DialogsFragment;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import stub.server.SettingsOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ReportTest {
    @Test
    public void aMessageIsReportedWithItsDescriptionAndAnEmptyOneSendsNothing() {
        SettingsOperations server = AppTestSupport.server().messenger.settings;
        // The stub server's report list is shared with other tests, so new reports are counted
        // from this size onward.
        int before = server.reports().size();
        Screens.start(phone());
        ChatManager.ChatResult chat = new ChatManager.ChatResult();
        chat.objectGuid = "g0000000000000001";
        // Opens the report for message "77" of the chat, with report type 3, which the saved
        // report must carry.
        ApplicationLoader.mainActivity.presentFragment(new ReportActivity(chat, "77", null, 3));
        ReportActivity screen = (ReportActivity) top();

        menuItem(1);
        // With no description entered, the save does nothing and the same screen stays on top.
        assertTrue(top() == screen);

        type("توضیح", "spam links");
        menuItem(1);
        waitFor(() -> server.reports().size() == before + 1);
        assertTrue(top() instanceof DialogsFragment);
        // The report at index before is the one this test added.
        JsonObject report = server.reports().get(before);
        assertEquals("Message", report.get("report_type_object").getAsString());
        assertEquals("g0000000000000001", report.get("object_guid").getAsString());
        assertEquals("77", report.get("message_id").getAsString());
        assertEquals(3, report.get("report_type").getAsInt());
        assertEquals("spam links", report.get("report_description").getAsString());
    }
}
