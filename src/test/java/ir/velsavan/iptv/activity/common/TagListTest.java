/*
 * Checks that the tag list screen, started straight from the intent built by createIntent, takes
 * its title from the tag and fills its list from the stub server. The test runs the screen twice
 * in a row: first for a film tag, where both expected item titles must appear, then for a
 * TV-episode tag, where one combined episode line must appear. Each activity is paused, stopped
 * and destroyed before the next one is built.
 */
package ir.velsavan.iptv.activity.common;

import static ir.velsavan.iptv.AppTestSupport.shownTexts;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.iptv.det.TagDet;

/** TagListActivity is started by nothing in the first commit: it is started with its intent. */
@RunWith(RobolectricTestRunner.class)
public class TagListTest {
    @After
    public void tearDown() {
        // Runs after each test even when an assertion fails, so settle is always reached.
        AppTestSupport.settle();
    }

    @Test
    public void aTagOfTheCatalogueShowsItsItems() {
        // The returned server is not kept; only the call's effects are needed, and it comes before
        // setup().
        AppTestSupport.server();
        // The tag is filled by the app's own Gson from JSON field names such as tag_id, not
        // through a constructor.
        TagDet tag = ApplicationLoader.getGson().fromJson("{\"type\": \"vod_film\", \"tag_id\": \"new_films\", \"name\": \"فیلم‌های تازه\"}", TagDet.class);
        ActivityController<TagListActivity> controller = Robolectric.buildActivity(TagListActivity.class,
                TagListActivity.createIntent(ApplicationLoader.applicationContext, tag)).setup();
        assertEquals("فیلم‌های تازه", controller.get().getTitle().toString());
        View list = controller.get().findViewById(R.id.linearLayout);
        // waitFor polls until the list has loaded; containsAll ignores order and any other texts
        // shown.
        waitFor(() -> shownTexts(list).containsAll(List.of("کوه", "دریا")));
        controller.pause().stop().destroy();

        // a tag of TV episodes lists its episodes
        TagDet episodes = ApplicationLoader.getGson().fromJson("{\"type\": \"tv_episode\", \"tag_id\": \"now\", \"name\": \"اکنون\"}", TagDet.class);
        // The same controller variable is reused for a second, independent activity.
        controller = Robolectric.buildActivity(TagListActivity.class, TagListActivity.createIntent(ApplicationLoader.applicationContext, episodes)).setup();
        View episodeList = controller.get().findViewById(R.id.linearLayout);
        waitFor(() -> shownTexts(episodeList).contains("خبر — شبکه یک"));
        controller.pause().stop().destroy();
    }
}
