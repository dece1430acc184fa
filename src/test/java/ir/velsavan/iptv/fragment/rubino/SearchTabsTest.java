/*
 * Drives SearchFragment's Rubino category through its hashtag and profile tabs. Text is set
 * straight into the search field. The main looper is then advanced by a second so the search that
 * waits for typing to pause goes out. After that the test waits for the results on screen. Fresh
 * names keep this test's hashtags and pages apart from those other tests leave on the shared
 * server.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.shown;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static ir.velsavan.iptv.fragment.rubino.Rubino.top;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.jallavan.rghapp.components.EditTextBoldCursor;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.fragment.SearchFragment;

/** The search screen's Rubino category: hashtags to start with, then hashtags and pages by text. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabsTest {
    @After
    public void settle() {
        AppTestSupport.settle();
    }

    @Test
    public void findsHashtagsAndPagesInTheRubinoTabs() {
        // the hashtags are this test's own: the other tests' posts have theirs, more used maybe
        String phone = phone(), cookName = fresh("saffron_cook"), walks = fresh("mountain_walks"), food = fresh("food");
        Rubino.start(phone);
        String cook = Rubino.page(phone(), cookName);
        Rubino.page(phone(), walks);
        // The fresh prefix is joined to suffixes with no space, giving two hashtags that share it:
        // the saffron one used twice and the dinner one used once.
        Rubino.server().addPost(cook, "rice #" + food + "saffron #" + food + "dinner");
        Rubino.server().addPost(cook, "tea #" + food + "saffron");

        ApplicationLoader.mainActivity.presentFragment(new SearchFragment("", true));
        shown("روبینو");
        // the most used hashtags to start with, whichever tests' they are
        waitFor(() -> AppTestSupport.shownTexts(top().fragmentView).stream().anyMatch(text -> text.startsWith("#")));

        // The bare prefix must list both hashtags that start with it.
        Rubino.view(EditTextBoldCursor.class).setText("#" + food);
        pause();
        shown("#" + food + "saffron");
        shown("#" + food + "dinner");

        // The longer query leaves only the dinner tag. The saffron tag's vanishing is waited for
        // because the old results stay until the new ones arrive.
        Rubino.view(EditTextBoldCursor.class).setText("#" + food + "din");
        pause();
        shown("#" + food + "dinner");
        waitFor(() -> Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), "#" + food + "saffron") == null);

        tapTab("پروفایل");
        Rubino.view(EditTextBoldCursor.class).setText("@saffron");
        pause();
        shown(cookName);
        // Checked once, after the cook page has appeared, so the results are already in.
        assertNull(Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), walks));
        tap(cookName);
        waitFor(() -> top() instanceof ProfileFragment);
    }

    /** A tab takes taps on the whole tab, around its title. */
    private static void tapTab(String title) {
        shown(title);
        View tab = Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), title);
        // Climbs from the title text to the first clickable ancestor; this differs from shown,
        // which looks for click listeners instead.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    /** The user stops typing: the search starts a second later. */
    private static void pause() {
        // idleFor runs the main looper's tasks due within one second, including the delayed
        // search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
