/*
 * Searches from RubinoSearchFragment by a text that matches one page's username and one hashtag,
 * then switches between the hashtags and pages tabs. Two posts, one on the studio page and one on
 * the own page, use the hashtag, so its row counts 2 posts. The food page is not expected among
 * the results.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.shown;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static ir.velsavan.iptv.fragment.rubino.Rubino.top;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.fragment.messanger.RubinoSearchFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void findsPagesAndHashtagsByText() {
        String phone = phone(), sahar = fresh("sahar_page"), tag = fresh("inkart"), studio = fresh("inkart_studio"), food = fresh("reza_food");
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, sahar, false);
        String art = Rubino.page(phone(), studio);
        Rubino.page(phone(), food);
        Rubino.server().addPost(art, "blue #" + tag + " #painting");
        Rubino.server().addPost(mine, "my #" + tag);

        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        // Waiting for the own profile first makes sure the app knows its current page before the
        // search screen is used.
        shown(sahar);
        ApplicationLoader.mainActivity.presentFragment(new RubinoSearchFragment());
        Rubino.view(SearchBarView.class).searchField.setText("inkart");
        shown(studio);
        // Checked once, after the studio has appeared, so the results are already in when the food
        // page's absence is asserted.
        assertEquals(null, Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), food));

        tap("هشتگ‌ها");
        shown("#" + tag);
        // The count is 2 because the hashtag was used once on the studio page and once on the own
        // page.
        shown("2 پست");

        tap("صفحه‌ها");
        tap(studio);
        waitFor(() -> top() instanceof ProfileFragment);
        shown(studio);
    }
}
