/*
 * Checks the two ways the story settings screen saves. A toggle is sent to the server as soon as
 * it is tapped. A reply-privacy choice is made on a second screen and saved only by its done item.
 * A fresh page is added on the stub Rubino server and made the current profile before the screen
 * opens. Results are read both from the server and from the locally cached profile setting.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.SetStorySettingInput;
import stub.server.RubinoSettingsOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class StorySettingsTest {
    @Test
    public void saveToGalleryIsSentAtOnceAndReplyPrivacyIsSavedByDone() {
        String phone = phone();
        Screens.start(phone);
        RubinoSettingsOperations server = AppTestSupport.server().rubino.settings;
        RubinoProfileObject page = new RubinoProfileObject();
        page.id = AppTestSupport.server().rubino.addPage(phone, fresh("story_owner"), false);
        // The screen is built from the stored profile, so the page must be set before it opens.
        InstaAppPreferences.getInstance().setMyProfile(page);
        ApplicationLoader.mainActivity.presentFragment(new StorySettingsActivity(InstaAppPreferences.getInstance().getMyProfile()));

        shown("همه");
        tap("ذخیره در گالری");
        // No done tap comes before this wait, so the toggle is sent on its own.
        waitFor(() -> Boolean.TRUE.equals(server.storySetting(page.id, "story_save_to_gallery")));

        tap("پاسخ به استوری");
        tap("هیچ کس");
        menuItem(1);
        // Done returns to the settings screen once the save is answered.
        waitFor(() -> top() instanceof StorySettingsActivity);
        assertEquals("Off", server.storySetting(page.id, "story_allow_reply"));
        // The local profile setting is updated as well as the server.
        assertEquals(SetStorySettingInput.StoryAllowReplyEnum.Off, InstaAppPreferences.getInstance().getProfileSetting().story_allow_reply);
        // The returned screen shows the new choice.
        shown("هیچ کس");
    }
}
