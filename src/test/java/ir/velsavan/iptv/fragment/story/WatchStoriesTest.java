package ir.velsavan.iptv.fragment.story;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.StoryFragment;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.StoryListOfAProfileObject;
import stub.server.StoryOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class WatchStoriesTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    private static RubinoProfileObject page(String phone, String username) {
        AppTestSupport.server().messenger.openSession(phone);
        RubinoProfileObject page = new RubinoProfileObject();
        page.id = AppTestSupport.server().rubino.addPage(phone, username, false);
        page.username = username;
        return page;
    }

    private static TextView shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the page showing the page name, near its right edge. */
    private static void tapRightOf(String name) {
        TextView[] found = new TextView[1];
        waitFor(() -> (found[0] = shown(ApplicationLoader.mainActivity.getWindow().getDecorView(), name)) != null);
        View page = (View) found[0].getParent();
        long now = SystemClock.uptimeMillis();
        float x = page.getWidth() * 0.9f, y = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void storiesArePlayedAndMarkedSeenPageByPageUntilTheViewerCloses() {
        String phone = "989155100001";
        StoryOperations server = AppTestSupport.server().rubino.stories;
        RubinoProfileObject sara = page("989155100002", "sara_story");
        RubinoProfileObject omid = page("989155100003", "omid_story");
        String first = server.addStory(sara.id, "Picture", "http://127.0.0.1:1/s1.jpg", 0);
        String second = server.addStory(sara.id, "Picture", "http://127.0.0.1:1/s2.jpg", 0);
        String third = server.addStory(omid.id, "Video", "http://127.0.0.1:1/o1.mp4", 3);
        AppTestSupport.signIn(phone);
        Robolectric.buildActivity(MainActivity.class).setup();
        RubinoProfileObject me = new RubinoProfileObject();
        me.id = AppTestSupport.server().rubino.addPage(phone, "story_watcher", false);
        InstaAppPreferences.getInstance().setMyProfile(me);

        ArrayList<StoryListOfAProfileObject> list = new ArrayList<>();
        for (RubinoProfileObject p : new RubinoProfileObject[]{sara, omid}) {
            StoryListOfAProfileObject item = new StoryListOfAProfileObject();
            item.profileObject = p;
            list.add(item);
        }
        ApplicationLoader.mainActivity.presentFragment(new StoryFragment(list, 0));

        waitFor(() -> server.viewers(first).contains(me.id));
        assertTrue(server.viewers(second).isEmpty());
        tapRightOf("sara_story");
        waitFor(() -> server.viewers(second).contains(me.id));
        tapRightOf("sara_story");
        waitFor(() -> server.viewers(third).contains(me.id));
        tapRightOf("omid_story");
        waitFor(() -> !(ApplicationLoader.mainActivity.getLastFragment() instanceof StoryFragment));
        assertEquals(List.of(me.id), server.viewers(first));
    }
}
