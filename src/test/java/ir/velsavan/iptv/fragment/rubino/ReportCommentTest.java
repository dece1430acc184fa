package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.ProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class ReportCommentTest {
    @Test
    public void reportsAnotherPagesCommentAsSpamFromTheFollowersPost() {
        String phone = "989529100001";
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, "arash_page", false);
        String kian = Rubino.page("989529100002", "kian_shop");
        String tina = Rubino.page("989529100003", "tina_page");
        String post = Rubino.server().addPost(kian, "new shoes");
        Rubino.call("989529100003", "addComment", "profile_id", tina, "post_id", post, "content", "buy followers here");
        Rubino.call("989529100002", "requestFollow", "profile_id", kian, "followee_id", mine, "f_type", "Follow");

        // the new follower's event opens its page, its post and the comments
        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        Rubino.view(NotificationBadgeView.class).performClick();
        tap("kian_shop started following you");
        ((android.view.ViewGroup) Rubino.view(PostGridView.class)).getChildAt(0).performClick();
        tap("1 comments");

        int before = Rubino.server().reports().size();
        tap("tina_page buy followers here");
        tap("گزارش");
        tap("هرزنامه");
        waitFor(() -> Rubino.server().reports().size() == before + 1);
        Map<String, String> report = Rubino.server().reports().get(before);
        assertEquals("Comment", report.get("model"));
        assertEquals("1", report.get("reason"));
    }
}
