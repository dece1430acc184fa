/*
 * Checks that PollVotersFragment lists, for the chosen poll option, only the pages that voted for
 * it. The stub server gets a story of the owner's page and two voter pages, voting with 1 and 2.
 * The owner then signs in and the fragment is opened on a StoryObject built by hand with a
 * two-choice poll widget. The test watches which voter's username shows before and after tapping
 * the second choice.
 */
package ir.velsavan.iptv.fragment.story;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.find;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static org.junit.Assert.assertNull;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.messanger.PollVotersFragment;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.StoryObject;
import ir.velsavan.iptv.model.StoryPollObject;
import ir.velsavan.iptv.model.WidgetStoryObject;
import stub.server.StoryOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class PollVotersTest {
    private final StoryOperations server = AppTestSupport.server().rubino.stories;

    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    /**
     * Opens a messenger session for the phone before adding a page for it, and returns the new
     * page's id.
     */
    private static String page(String phone, String username) {
        AppTestSupport.server().messenger.openSession(phone);
        return AppTestSupport.server().rubino.addPage(phone, username, false);
    }

    private static String page(String username) {
        return page(AppTestSupport.phone(), username);
    }

    @Test
    public void theOwnerSeesWhoChoseEachOptionOfTheStoryPoll() {
        String phone = AppTestSupport.phone();
        RubinoProfileObject me = new RubinoProfileObject();
        me.username = AppTestSupport.fresh("poll_owner");
        me.id = page(phone, me.username);
        String storyId = server.addStory(me.id, "Picture", "http://127.0.0.1:1/p.jpg", 0);
        String yes = AppTestSupport.fresh("voter_yes"), no = AppTestSupport.fresh("voter_no");
        // The voter with 1 is the one listed while the first choice is selected; the voter with 2
        // appears after tapping the second.
        server.vote(storyId, page(yes), 1);
        server.vote(storyId, page(no), 2);
        AppTestSupport.signIn(phone);
        Robolectric.buildActivity(MainActivity.class).setup();
        InstaAppPreferences.getInstance().setMyProfile(me);

        // Only the id, owner and poll widget are filled in; the choice texts are the labels the
        // test taps.
        StoryObject story = new StoryObject();
        story.id = storyId;
        story.profile_id = me.id;
        StoryPollObject poll = new StoryPollObject();
        poll.choices_list = new ArrayList<>(Arrays.asList("Tea", "Coffee"));
        story.widget_story_list = new ArrayList<>();
        story.widget_story_list.add(new WidgetStoryObject(poll, null));
        // Opened with option index 0, so the first choice's voters are listed first.
        ApplicationLoader.mainActivity.presentFragment(new PollVotersFragment(story, 0));

        waitFor(() -> find(screen(), yes) != null);
        // Checked once, and only after the first voter shows, so the list has already loaded.
        assertNull(find(screen(), no));
        find(screen(), "Coffee").performClick();
        // After the tap both must hold at once: the second voter shown and the first gone.
        waitFor(() -> find(screen(), no) != null && find(screen(), yes) == null);
    }
}
