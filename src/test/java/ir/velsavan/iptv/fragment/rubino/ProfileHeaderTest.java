package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.shown;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static ir.velsavan.iptv.fragment.rubino.Rubino.top;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.UIView.InsStoryAvatarView;
import ir.velsavan.iptv.fragment.StoryFragment;
import ir.velsavan.iptv.fragment.InstaEditProfileFragment;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.fragment.messanger.PrivacySettingsFragment2;
import ir.velsavan.iptv.fragment.messanger.ProfileTabFragment;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.useractions.LinkOpener;

@RunWith(RobolectricTestRunner.class)
public class ProfileHeaderTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    /** From the own page's followers, opens the follower's page and waits for its header. */
    private static void openFollower(String username) {
        tap(username);
        waitFor(() -> top() instanceof ProfileFragment);
        shown("دنبال کردن");
    }

    @Test
    public void followsAPublicPageRequestsAndCancelsAPrivateOneBlocksAndUnblocks() {
        String phone = "989531200001";
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, "hedi_page", false);
        String open = Rubino.page("989531200002", "open_page");
        Rubino.page("989531200003", "closed_owner");
        String closed = Rubino.server().addPage("989531200003", "closed_page", true);
        Rubino.call("989531200002", "requestFollow", "profile_id", open, "followee_id", mine, "f_type", "Follow");
        Rubino.call("989531200003", "requestFollow", "profile_id", closed, "followee_id", mine, "f_type", "Follow");

        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        shown("hedi_page");
        tap("2");
        waitFor(() -> top() instanceof ProfileTabFragment);

        // a public page is followed at once; its counts show
        openFollower("open_page");
        shown("1");
        tap("دنبال کردن");
        waitFor(() -> Rubino.server().follows(mine, open));
        shown("دنبال می‌کنید");

        // block it through the sheet, then unblock it from the header
        tap("دنبال می‌کنید");
        tap("مسدود کردن");
        tap("مسدود کردن");
        waitFor(() -> Rubino.server().blocks(mine, open));
        tap("رفع مسدودی");
        tap("رفع مسدودی");
        waitFor(() -> !Rubino.server().blocks(mine, open));
        shown("دنبال کردن");
        top().finishFragment();

        // a private page gets a request, which is cancelled
        openFollower("closed_page");
        tap("دنبال کردن");
        waitFor(() -> Rubino.server().hasRequest(mine, closed));
        tap("درخواست شد");
        tap("لغو درخواست");
        tap("لغو درخواست");
        waitFor(() -> !Rubino.server().hasRequest(mine, closed) && !Rubino.server().follows(mine, closed));
        shown("دنبال کردن");
        top().finishFragment();
        top().finishFragment();

        // the own page's buttons edit it and open its settings
        tap("ویرایش صفحه");
        waitFor(() -> top() instanceof InstaEditProfileFragment);
        top().finishFragment();
        tap("تنظیمات");
        waitFor(() -> top() instanceof PrivacySettingsFragment2);
    }

    @Test
    public void thePhotoOfAPageWithAStoryOpensItsStories() {
        String phone = "989531200011";
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, "roya_page", false);
        String sara = Rubino.page("989531200012", "sara_teller");
        Rubino.call("989531200012", "requestFollow", "profile_id", sara, "followee_id", mine, "f_type", "Follow");
        Rubino.server().stories.addStory(sara, "Picture", "http://127.0.0.1:1/sara.jpg", 0);

        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        tap("1");
        openFollower("sara_teller");
        Rubino.view(InsStoryAvatarView.class).performClick();
        waitFor(() -> top() instanceof StoryFragment);
        top().finishFragment();
    }

    @Test
    public void anotherUsersPageCountsItsPostsListsItsContactsAndOpensAChatWithItsOwner() {
        String owner = "989531200022";
        String ownerGuid = AppTestSupport.server().messenger.contacts.register(owner, "Nika", "Rad");
        String shop = Rubino.server().addPage(owner, "nika_shop", false);
        Rubino.call(owner, "updateInstaProfile", "profile_id", shop, "email", "nika@shop.example", "phone", "09121234567");
        Rubino.server().addPost(shop, "first");
        Rubino.server().addPost(shop, "second");
        String phone = "989531200021";
        Activity activity = Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, "bahar_viewer", false);
        RubinoRepository.getInstance().reloadMyProfiles();
        waitFor(() -> mine.equals(InstaAppPreferences.getInstance().getMyProfile().id));
        new LinkOpener().openProfileByUsername("nika_shop");
        shown("2");

        // the contact sheet lists the e-mail and the phone; a row opens its app
        tap("تماس");
        shown("nika@shop.example");
        tap("Call");
        assertEquals("tel:09121234567", shadowOf(activity).getNextStartedActivity().getDataString());
        ShadowDialog.getLatestDialog().dismiss();

        // messages are allowed: the chat with the page's owner opens
        tap("پیام");
        assertEquals("https://velsavan.ir/" + ownerGuid, shadowOf(activity).getNextStartedActivity().getDataString());

        // once the owner stops messages, the page offers none
        Rubino.call(owner, "updateInstaProfile", "profile_id", shop, "is_message_allowed", "false");
        top().finishFragment();
        new LinkOpener().openProfileByUsername("nika_shop");
        shown("تماس");
        waitFor(() -> Rubino.find(activity.getWindow().getDecorView(), "پیام") == null);
    }
}
