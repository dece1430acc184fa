package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.shown;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static org.junit.Assert.assertEquals;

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
        String phone = "989529000001";
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, "leila_page", false);
        String post = Rubino.server().addPost(mine, "sunset");
        String kian = Rubino.page("989529000002", "kian_page");
        Rubino.call("989529000002", "addComment", "profile_id", kian, "post_id", post, "content", "nice shot");

        // the page, its post, the post's comments
        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        ((android.view.ViewGroup) Rubino.view(PostGridView.class)).getChildAt(0).performClick();
        tap("1 comments");
        shown("leila_page sunset");
        shown("kian_page nice shot");

        tap("پاسخ");
        CommentInputView input = Rubino.view(CommentInputView.class);
        assertEquals("@kian_page ", input.editText.getText().toString());
        input.editText.append("thanks");
        tap("ارسال");
        waitFor(() -> Rubino.server().commentTexts(post).contains("nice shot > @kian_page thanks"));
        shown("leila_page @kian_page thanks");

        input.editText.setText("first!");
        tap("ارسال");
        waitFor(() -> Rubino.server().commentTexts(post).contains("first!"));
        // the row shows the local copy until the server's answer swaps in the comment with its id
        waitFor(() -> RubinoRepository.getInstance().getCachedPost(post).myComments.stream().noneMatch(c -> c.isLocal));
        shown("leila_page first!");

        Rubino.described("like").performClick();
        waitFor(() -> Rubino.server().commentLikes(post, "nice shot") == 1);

        tap("leila_page first!");
        tap("حذف نظر");
        waitFor(() -> Rubino.server().commentTexts(post).equals(Arrays.asList("nice shot", "nice shot > @kian_page thanks")));
        waitFor(() -> Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), "leila_page first!") == null);
    }
}
