/*
 * Checks the comment screen of the user's own post. The test replies to another page's comment,
 * posts a new comment, likes the other comment and deletes its own. The stub server is seeded with
 * the user's page and post, and with a comment made from a second phone's page. The screen is
 * reached from the profile grid, and each action is confirmed against the server's comment texts
 * and like count.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.shown;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.ProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Test
    public void repliesCommentsLikesAndDeletesOnTheOwnPost() {
        String phone = phone(), leila = fresh("leila_page"), kianPhone = phone(), kianName = fresh("kian_page");
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, leila, false);
        String post = Rubino.server().addPost(mine, "sunset");
        String kian = Rubino.page(kianPhone, kianName);
        Rubino.call(kianPhone, "addComment", "profile_id", kian, "post_id", post, "content", "nice shot");

        // the page, its post, the post's comments
        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        ((android.view.ViewGroup) Rubino.view(PostGridView.class)).getChildAt(0).performClick();
        // The label reflects the post's single comment.
        tap("1 comments");
        shown(leila + " sunset");
        shown(kianName + " nice shot");

        tap("پاسخ");
        CommentInputView input = Rubino.view(CommentInputView.class);
        // Reply fills the box with a mention of the comment's author and a trailing space.
        assertEquals("@" + kianName + " ", input.editText.getText().toString());
        input.editText.append("thanks");
        tap("ارسال");
        // The stub records a reply as its parent's text, then " > ", then the reply's text.
        waitFor(() -> Rubino.server().commentTexts(post).contains("nice shot > @" + kianName + " thanks"));
        shown(leila + " @" + kianName + " thanks");

        input.editText.setText("first!");
        tap("ارسال");
        waitFor(() -> Rubino.server().commentTexts(post).contains("first!"));
        // the row shows the local copy until the server's answer swaps in the comment with its id
        waitFor(() -> RubinoRepository.getInstance().getCachedPost(post).myComments.stream().noneMatch(c -> c.isLocal));
        shown(leila + " first!");

        // the like of kian's comment, in its row
        shown(kianName + " nice shot");
        View row = Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), kianName + " nice shot");
        // Climbs from the matched text up to its CommentView row; the text must sit inside one.
        while (!(row instanceof CommentView)) {
            row = (View) row.getParent();
        }
        // The like control is looked up by its content description within that row only.
        Rubino.describedIn(row, "like").performClick();
        waitFor(() -> Rubino.server().commentLikes(post, "nice shot") == 1);

        tap(leila + " first!");
        tap("حذف نظر");
        // Only the own comment is removed; the other comment and the reply stay, in order.
        waitFor(() -> Rubino.server().commentTexts(post).equals(Arrays.asList("nice shot", "nice shot > @" + kianName + " thanks")));
        waitFor(() -> Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), leila + " first!") == null);
    }
}
