/*
 * Publishes two posts through the new-post screens and checks what the stub server stored. The
 * first goes through the caption screen, the tag-people screen and the action bar's menu item. The
 * second is sent straight from the caption screen. Both use the same temporary picture file. Each
 * is checked by reading the own page's newest post once the app is back on DialogsFragment.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.shown;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static ir.velsavan.iptv.fragment.rubino.Rubino.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

import ir.jallavan.rghapp.DialogsFragment;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.fragment.messanger.RubinoCaptionPostFragment;
import ir.velsavan.iptv.fragment.messanger.TagPeopleFragment;
import ir.velsavan.iptv.insta.RubinoDraftManager;

@RunWith(RobolectricTestRunner.class)
public class NewPostTest {

    @Test
    public void postsPictureWithCaptionAndTags() throws Exception {
        String phone = phone(), nima = fresh("nima_posts"), tara = fresh("tara_tag");
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, nima, false);
        Rubino.page(phone(), tara);
        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        shown(nima);

        // a picture bigger than one upload part
        byte[] picture = new byte[300 * 1024];
        // A fixed seed gives the same bytes on every run, and random bytes make a mistake in part
        // order or length show up in the byte comparison.
        new Random(7).nextBytes(picture);
        File file = File.createTempFile("post", ".jpg");
        Files.write(file.toPath(), picture);
        RubinoDraftManager.RubinoSendingPost post = new RubinoDraftManager.RubinoSendingPost();
        // One item only, so the stored file is compared against this one picture's bytes.
        post.items.add(new RubinoDraftManager.SendingItem(file.getPath(), false));

        ApplicationLoader.mainActivity.presentFragment(new RubinoCaptionPostFragment(post));
        Rubino.view(PostCaptionCell.class).editText.setText("sunset at #darband");
        // TagPeopleFragment gets the same post object, so the tag chosen there lands on the post
        // whose caption was just typed.
        ApplicationLoader.mainActivity.presentFragment(new TagPeopleFragment(post));
        Rubino.view(AddPeopleItemView.class).performClick();
        Rubino.view(SearchBarView.class).searchField.setText("tara");
        tap(tara);
        // Waits until the tag screen is back on top and shows the chosen page. That way the menu
        // item tapped next belongs to the tag screen, and the tag is already on the post.
        waitFor(() -> top() instanceof TagPeopleFragment && Rubino.view(TagPeopleProfileView.class).profile.username.equals(tara));
        Rubino.view(ActionBarMenuItem.class).performClick();

        // Both conditions are needed: the screens may close before the server has stored the post,
        // and the assertions below read it only once.
        waitFor(() -> top() instanceof DialogsFragment && Rubino.server().newPosts.newestPost(mine) != null);
        Map<String, Object> stored = Rubino.server().newPosts.newestPost(mine);
        assertEquals("sunset at #darband", stored.get("caption"));
        assertEquals(true, stored.get("allow_show_comment"));
        // The tag is stored as a list of usernames, here exactly the one tagged page.
        assertEquals(Arrays.asList(tara), stored.get("tagged"));
        assertArrayEquals(picture, (byte[]) stored.get("file"));

        // sent from the caption screen itself (the stack goes back to its first screen, the chat list)
        RubinoDraftManager.RubinoSendingPost second = new RubinoDraftManager.RubinoSendingPost();
        second.items.add(new RubinoDraftManager.SendingItem(file.getPath(), false));
        ApplicationLoader.mainActivity.presentFragment(new RubinoCaptionPostFragment(second));
        Rubino.view(PostCaptionCell.class).editText.setText("second");
        tap("ارسال");
        // Compares the caption rather than checking for null, because the first post stays the
        // newest until the second one arrives.
        waitFor(() -> top() instanceof DialogsFragment && "second".equals(Rubino.server().newPosts.newestPost(mine).get("caption")));
        // No one was tagged this time, so the stored list must be empty and must not carry over
        // the first post's tag.
        assertEquals(Collections.emptyList(), Rubino.server().newPosts.newestPost(mine).get("tagged"));
    }
}
