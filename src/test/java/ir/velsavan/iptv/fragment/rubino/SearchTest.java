package ir.velsavan.iptv.fragment.rubino;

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
        String phone = "989129200001";
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, "sahar_page", false);
        String art = Rubino.page("989129200002", "nazanin_art");
        Rubino.page("989129200003", "reza_food");
        Rubino.server().addPost(art, "blue #art #painting");
        Rubino.server().addPost(mine, "my #art");

        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        shown("sahar_page");
        ApplicationLoader.mainActivity.presentFragment(new RubinoSearchFragment());
        Rubino.view(SearchBarView.class).searchField.setText("art");
        shown("nazanin_art");
        assertEquals(null, Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), "reza_food"));

        tap("هشتگ‌ها");
        shown("#art");
        shown("2 پست");

        tap("صفحه‌ها");
        tap("nazanin_art");
        waitFor(() -> top() instanceof ProfileFragment);
        shown("nazanin_art");
    }
}
