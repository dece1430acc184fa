/*
 * Reaches another page's post through the follow event in the notifications, opens its comments
 * and reports a third page's comment as spam. The report is found by comparing the stub server's
 * report count before and after. It is then checked by its model and reason fields.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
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
        String phone = phone(), kianPhone = phone(), kianName = fresh("kian_shop"), tinaPhone = phone(), tinaName = fresh("tina_page");
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, fresh("arash_page"), false);
        String kian = Rubino.page(kianPhone, kianName);
        String tina = Rubino.page(tinaPhone, tinaName);
        String post = Rubino.server().addPost(kian, "new shoes");
        // The comment comes from a third page, so it belongs to neither the own page nor the
        // post's owner.
        Rubino.call(tinaPhone, "addComment", "profile_id", tina, "post_id", post, "content", "buy followers here");
        // This follow is what puts the event into the own page's notifications.
        Rubino.call(kianPhone, "requestFollow", "profile_id", kian, "followee_id", mine, "f_type", "Follow");

        // the new follower's event opens its page, its post and the comments
        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        Rubino.view(NotificationBadgeView.class).performClick();
        tap(kianName + " started following you");
        ((android.view.ViewGroup) Rubino.view(PostGridView.class)).getChildAt(0).performClick();
        // The single comment added above makes the post's comment link read 1 comments.
        tap("1 comments");

        // Counting first lets the test pick out its own report by index, even if the server
        // already holds others.
        int before = Rubino.server().reports().size();
        // The comment row's text starts with the author's username and a space, then the content.
        tap(tinaName + " buy followers here");
        tap("گزارش");
        tap("هرزنامه");
        waitFor(() -> Rubino.server().reports().size() == before + 1);
        Map<String, String> report = Rubino.server().reports().get(before);
        assertEquals("Comment", report.get("model"));
        // The server stores reports as string maps, so the spam reason is compared as the string
        // 1.
        assertEquals("1", report.get("reason"));
    }
}
