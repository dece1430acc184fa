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
        String art = Rubino.page("989129200002", "inkart_studio");
        Rubino.page("989129200003", "reza_food");
        Rubino.server().addPost(art, "blue #inkart #painting");
        Rubino.server().addPost(mine, "my #inkart");

        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        shown("sahar_page");
        ApplicationLoader.mainActivity.presentFragment(new RubinoSearchFragment());
        Rubino.view(SearchBarView.class).searchField.setText("inkart");
        shown("inkart_studio");
        assertEquals(null, Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), "reza_food"));

        tap("هشتگ‌ها");
        shown("#inkart");
        shown("2 پست");

        tap("صفحه‌ها");
        tap("inkart_studio");
        waitFor(() -> top() instanceof ProfileFragment);
        shown("inkart_studio");
    }
}
