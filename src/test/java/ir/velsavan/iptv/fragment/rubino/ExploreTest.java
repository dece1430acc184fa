/*
 * Drives the explore, hashtag-search and bookmark screens against the stub server. The signed-in
 * phone's page bookmarks one of two posts on another user's page. Each screen is then presented in
 * turn and checked for which post descriptions it shows. Presenting ProfileFragment and waiting
 * for the own username first ensures the app has loaded its own page before the grids that depend
 * on it open.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.shown;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static ir.velsavan.iptv.fragment.rubino.Rubino.top;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.fragment.messanger.RubinoSearchFragment;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void browsesATopicAHashtagAndTheBookmarks() {
        String phone = phone(), ava = fresh("ava_page");
        Rubino.start(phone);
        // This page id is the one the bookmark is made for, which is why the bookmark grid at the
        // end has something to list.
        String mine = Rubino.server().addPage(phone, ava, false);
        String art = Rubino.page(phone(), fresh("nazi_art"));
        String bluePost = Rubino.server().addPost(art, "blue #art");
        Rubino.server().addPost(art, "soup #food");
        // Only the blue post is bookmarked, so the bookmark grid must show it and not the soup
        // post.
        Rubino.call(phone, "bookmarkAction", "profile_id", mine, "post_id", bluePost, "action_type", "Bookmark");
        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        shown(ava);

        // explore: the topic strip opens a topic's grid
        ir.velsavan.iptv.model.Rubino.ExploreTopicObject all = new ir.velsavan.iptv.model.Rubino.ExploreTopicObject();
        // The topic object is built by hand, so the grid opens straight on it with no server call
        // to fetch topics first.
        all.id = "topic0";
        all.topic = "all";
        ApplicationLoader.mainActivity.presentFragment(new RubinoPostGridFragment(all, true));
        // Grid cells are found by content description rather than text, so posts are matched by
        // their captions as descriptions.
        tap("food");
        Rubino.described("soup #food");
        // find checks once with no wait, so this only proves the art post is absent after the food
        // post has already appeared.
        assertNull(find("blue #art"));

        // a hashtag found by search opens its grid, a post there opens it
        ApplicationLoader.mainActivity.presentFragment(new RubinoSearchFragment());
        Rubino.view(SearchBarView.class).searchField.setText("art");
        tap("هشتگ‌ها");
        tap("#art");
        Rubino.described("blue #art").performClick();
        waitFor(() -> top() instanceof PostPagerFragment);
        shown("blue #art");

        // the bookmarks
        ApplicationLoader.mainActivity.presentFragment(new RubinoPostGridFragment(RubinoPostGridFragment.TYPE_BOOKMARK));
        Rubino.described("blue #art");
        // The soup post was never bookmarked, so it must not be among the bookmarks.
        assertNull(find("soup #food"));
    }

    /**
     * Unlike Rubino.described, this looks once without waiting and returns null when nothing
     * matches, which suits checks for absence.
     */
    private static View find(String description) {
        View root = ApplicationLoader.mainActivity.getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }
}
