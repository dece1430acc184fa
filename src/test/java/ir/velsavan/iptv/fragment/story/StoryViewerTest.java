/*
 * Tests the StoryFragment viewer against stories placed on the stub server. Each test creates
 * pages for separate phones, adds stories, signs in as the watcher and opens the viewer on a list
 * of pages that carry only their profiles. Taps near a page's right edge step through stories, and
 * the server's viewer lists show what was marked seen. The page menu's dialogs are used to delete
 * the user's own story and to report another page's one.
 */
package ir.velsavan.iptv.fragment.story;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.StoryUtils;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.StoryFragment;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.StoryListOfAProfileObject;
import stub.server.StoryOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class StoryViewerTest {
    private final StoryOperations server = AppTestSupport.server().rubino.stories;

    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    /** A page of the phone's user, under a name of the test's own. */
    private static RubinoProfileObject page(String phone, String name) {
        AppTestSupport.server().messenger.openSession(phone);
        RubinoProfileObject page = new RubinoProfileObject();
        page.username = AppTestSupport.fresh(name);
        page.id = AppTestSupport.server().rubino.addPage(phone, page.username, false);
        return page;
    }

    /** Signs in with the page as the user's, and opens the viewer on the pages' stories. */
    private static void watch(String phone, RubinoProfileObject me, RubinoProfileObject... pages) {
        AppTestSupport.signIn(phone);
        Robolectric.buildActivity(MainActivity.class).setup();
        InstaAppPreferences.getInstance().setMyProfile(me);
        ArrayList<StoryListOfAProfileObject> list = new ArrayList<>();
        for (RubinoProfileObject p : pages) {
            StoryListOfAProfileObject item = new StoryListOfAProfileObject();
            item.profileObject = p;
            list.add(item);
        }
        ApplicationLoader.mainActivity.presentFragment(new StoryFragment(list, 0));
    }

    /**
     * When text is non-null the view is cast to TextView and matched on its exact text; otherwise
     * it is cast to ImageView and matched on its drawable's resource id, so callers pass a type
     * that fits the criterion. Invisible subtrees are skipped and the first match in tree order
     * wins.
     */
    private static <T extends View> T find(View view, Class<T> type, String text, int drawable) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (text != null ? text.equals(((TextView) view).getText().toString())
                : ((ImageView) view).getDrawable() != null && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text, drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The viewer's page that shows the page name. */
    private static View pageOf(String name) {
        TextView[] found = new TextView[1];
        // Searches the whole window from its decor view; the first visible label with the name
        // wins.
        waitFor(() -> (found[0] = find(ApplicationLoader.mainActivity.getWindow().getDecorView(), TextView.class, name, 0)) != null);
        return (View) found[0].getParent();
    }

    /** Taps the page near its right edge. */
    private static void tapRightOf(String name) {
        View page = pageOf(name);
        long now = SystemClock.uptimeMillis();
        // A point at 90% of the page's width, halfway down, as a down and an up 50 ms apart that
        // share one down time.
        float x = page.getWidth() * 0.9f, y = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void tapInDialog(String text) {
        TextView[] found = new TextView[1];
        waitFor(() -> {
            // Only a dialog that is still showing is searched, so a dialog closed by the previous
            // tap is not matched again.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && (found[0] = find(dialog.getWindow().getDecorView(), TextView.class, text, 0)) != null;
        });
        found[0].performClick();
    }

    @Test
    public void storiesArePlayedAndMarkedSeenPageByPageUntilTheViewerCloses() {
        String phone = AppTestSupport.phone();
        RubinoProfileObject sara = page(AppTestSupport.phone(), "sara_story");
        RubinoProfileObject omid = page(AppTestSupport.phone(), "omid_story");
        // The first page has two pictures and the second one video, played in that order.
        String first = server.addStory(sara.id, "Picture", "http://127.0.0.1:1/s1.jpg", 0);
        String second = server.addStory(sara.id, "Picture", "http://127.0.0.1:1/s2.jpg", 0);
        String third = server.addStory(omid.id, "Video", "http://127.0.0.1:1/o1.mp4", 3);
        watch(phone, page(phone, "story_watcher"), sara, omid);
        String me = InstaAppPreferences.getInstance().getMyProfile().id;

        // Opening the viewer marks only the first story seen; the second is still unseen.
        waitFor(() -> server.viewers(first).contains(me));
        assertTrue(server.viewers(second).isEmpty());
        tapRightOf(sara.username);
        waitFor(() -> server.viewers(second).contains(me));
        tapRightOf(sara.username);
        waitFor(() -> server.viewers(third).contains(me));
        // A tap past the last story of the last page closes the viewer.
        tapRightOf(omid.username);
        waitFor(() -> !(ApplicationLoader.mainActivity.getLastFragment() instanceof StoryFragment));
        // The first story's viewer list holds the watcher's id exactly once, though the viewer
        // moved on and closed after it.
        assertEquals(List.of(me), server.viewers(first));
    }

    @Test
    public void ownStoryIsDeletedAndAnotherPagesStoryReportedFromTheStoryMenu() {
        String phone = AppTestSupport.phone();
        RubinoProfileObject me = page(phone, "menu_owner");
        RubinoProfileObject reza = page(AppTestSupport.phone(), "reza_story");
        // The first of the user's two stories is the one shown and then deleted, leaving kept.
        server.addStory(me.id, "Picture", "http://127.0.0.1:1/m1.jpg", 0);
        String kept = server.addStory(me.id, "Picture", "http://127.0.0.1:1/m2.jpg", 0);
        String his = server.addStory(reza.id, "Picture", "http://127.0.0.1:1/r1.jpg", 0);
        watch(phone, me, me, reza);

        // the menu acts on the story shown, once its details are in
        waitFor(() -> StoryUtils.getInstance().getStoryInfo(me) != null && StoryUtils.getInstance().getStoryInfo(me).stories.get(0).storyObject != null);
        // The overflow button is searched only inside the user's own page.
        find(pageOf(me.username), ImageView.class, null, R.drawable.ic_ab_other).performClick();
        tapInDialog("حذف");
        // The story shown is removed on the server, leaving only kept.
        waitFor(() -> server.storiesOf(me.id).equals(List.of(kept)));
        // The viewer's loaded info also drops to one story before the test moves on.
        waitFor(() -> StoryUtils.getInstance().getStoryInfo(me).stories.size() == 1);
        tapRightOf(me.username);
        waitFor(() -> server.viewers(his).contains(me.id));

        find(pageOf(reza.username), ImageView.class, null, R.drawable.ic_ab_other).performClick();
        tapInDialog("گزارش");
        // The same label is tapped twice: once in the menu and once in the dialog that follows it.
        tapInDialog("گزارش");
        waitFor(() -> "گزارش شما ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
        // The newest report names the model "Story" and the reported story's id.
        Map<String, String> report = AppTestSupport.server().rubino.reports().get(AppTestSupport.server().rubino.reports().size() - 1);
        assertEquals("Story", report.get("model"));
        assertEquals(his, report.get("record_id"));
    }
}
