/*
 * Drives the profile page header against the stub Rubino server. Every test first sets up pages,
 * posts, stories and follow requests through server calls, and only then opens a page. After each
 * tap it polls the server's own state with waitFor, instead of relying only on the screen. The
 * first test covers following a public page, requesting and cancelling a private one, and blocking
 * and unblocking. The second covers the story ring on a page's photo. The third covers another
 * user's page with its contact sheet and message button.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.shown;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static ir.velsavan.iptv.fragment.rubino.Rubino.top;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.jallavan.messenger.NotificationCenter;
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

    /**
     * Reads the avatar's private status field by reflection; a lookup or access failure becomes an
     * AssertionError, so the test fails at that point.
     */
    private static InsStoryAvatarView.Status ring(InsStoryAvatarView avatar) {
        try {
            Field status = InsStoryAvatarView.class.getDeclaredField("status");
            status.setAccessible(true);
            return (InsStoryAvatarView.Status) status.get(avatar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From the own page's followers, opens the follower's page and waits for its header. */
    private static void openFollower(String username) {
        tap(username);
        // The tap opens the page asynchronously, so the test waits for the fragment and then for
        // the header's follow label.
        waitFor(() -> top() instanceof ProfileFragment);
        shown("دنبال کردن");
    }

    @Test
    public void followsAPublicPageRequestsAndCancelsAPrivateOneBlocksAndUnblocks() {
        // The viewer and each page owner get separate phones.
        String phone = phone(), hedi = fresh("hedi_page"), openPhone = phone(), openName = fresh("open_page"), closedPhone = phone(), closedName = fresh("closed_page");
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, hedi, false);
        String open = Rubino.page(openPhone, openName);
        // The closed page's owner first gets a page through Rubino.page; addPage then adds the
        // private page with its last argument set to true.
        Rubino.page(closedPhone, fresh("closed_owner"));
        String closed = Rubino.server().addPage(closedPhone, closedName, true);
        Rubino.call(openPhone, "requestFollow", "profile_id", open, "followee_id", mine, "f_type", "Follow");
        // Both pages now follow the viewer's page, so its follower count reads 2, and that count
        // is tapped next.
        Rubino.call(closedPhone, "requestFollow", "profile_id", closed, "followee_id", mine, "f_type", "Follow");

        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        shown(hedi);
        tap("2");
        waitFor(() -> top() instanceof ProfileTabFragment);

        // a public page is followed at once; its counts show
        openFollower(openName);
        // The open page follows exactly one page, the viewer's, from the request made above.
        shown("1");
        tap("دنبال کردن");
        waitFor(() -> Rubino.server().follows(mine, open));
        shown("دنبال می‌کنید");

        // block it through the sheet, then unblock it from the header
        tap("دنبال می‌کنید");
        // The same label is tapped twice in a row, once in the sheet and once to confirm;
        // unblocking below repeats this pattern.
        tap("مسدود کردن");
        tap("مسدود کردن");
        waitFor(() -> Rubino.server().blocks(mine, open));
        tap("رفع مسدودی");
        tap("رفع مسدودی");
        waitFor(() -> !Rubino.server().blocks(mine, open));
        shown("دنبال کردن");
        // Closes the open page and returns to the followers list.
        top().finishFragment();

        // a private page gets a request, which is cancelled
        openFollower(closedName);
        tap("دنبال کردن");
        waitFor(() -> Rubino.server().hasRequest(mine, closed));
        // The button now shows the requested state; tapping it offers the cancel action, which is
        // also tapped twice.
        tap("درخواست شد");
        tap("لغو درخواست");
        tap("لغو درخواست");
        // Cancelling must leave neither a request nor a follow on the server.
        waitFor(() -> !Rubino.server().hasRequest(mine, closed) && !Rubino.server().follows(mine, closed));
        shown("دنبال کردن");
        // Two closes leave the private page and then the followers tab, returning to the own
        // page's header.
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
        String phone = phone(), saraPhone = phone(), saraName = fresh("sara_teller");
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, fresh("roya_page"), false);
        String sara = Rubino.page(saraPhone, saraName);
        Rubino.call(saraPhone, "requestFollow", "profile_id", sara, "followee_id", mine, "f_type", "Follow");
        // The story is added only after the follow request, so the page shows up among the
        // viewer's followers with a story.
        Rubino.server().stories.addStory(sara, "Picture", "http://127.0.0.1:1/sara.jpg", 0);

        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        // Only one page follows the viewer here, so the follower count is 1.
        tap("1");
        openFollower(saraName);
        InsStoryAvatarView avatar = Rubino.view(InsStoryAvatarView.class);
        // UNCLICKED means the ring shows a story that has not been opened yet.
        waitFor(() -> ring(avatar) == InsStoryAvatarView.Status.UNCLICKED);
        // the page blocks this one meanwhile: its story list is refused, and the ring stops loading
        Rubino.call(saraPhone, "setBlockProfile", "profile_id", sara, "blocked_id", mine, "action", "Block");
        // the page's posts may come meanwhile and redraw the ring, so the refusal itself is awaited
        boolean[] refused = {false};
        // A one-element array lets the lambda set a flag that the waitFor check can read.
        NotificationCenter.NotificationObserver onRefused = (id, args) -> refused[0] = true;
        NotificationCenter.getInstance().addObserver(onRefused, NotificationCenter.storyInfoLoadFailed);
        avatar.performClick();
        waitFor(() -> refused[0] && ring(avatar) != InsStoryAvatarView.Status.LOADING);
        // The observer is removed so it does not stay registered on the shared NotificationCenter
        // for later tests.
        NotificationCenter.getInstance().removeObserver(onRefused, NotificationCenter.storyInfoLoadFailed);
        Rubino.call(saraPhone, "setBlockProfile", "profile_id", sara, "blocked_id", mine, "action", "Unblock");
        // Once the block is lifted, the same click opens the stories.
        avatar.performClick();
        waitFor(() -> top() instanceof StoryFragment);
        top().finishFragment();
    }

    @Test
    public void anotherUsersPageCountsItsPostsListsItsContactsAndOpensAChatWithItsOwner() {
        String owner = phone(), shopName = fresh("nika_shop");
        // The owner is registered as a messenger contact; the returned guid is what the message
        // button's link must end with.
        String ownerGuid = AppTestSupport.server().messenger.contacts.register(owner, "Nika", "Rad");
        String shop = Rubino.server().addPage(owner, shopName, false);
        Rubino.call(owner, "updateInstaProfile", "profile_id", shop, "email", "nika@shop.example", "phone", "09121234567");
        Rubino.server().addPost(shop, "first");
        // Two posts, so the page's post count reads 2.
        Rubino.server().addPost(shop, "second");
        String phone = phone();
        Activity activity = Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, fresh("bahar_viewer"), false);
        RubinoRepository.getInstance().reloadMyProfiles();
        // After reloading, the test waits until the stored own profile is the newly added page, so
        // the shop is seen as another user's page.
        waitFor(() -> mine.equals(InstaAppPreferences.getInstance().getMyProfile().id));
        new LinkOpener().openProfileByUsername(shopName);
        shown("2");

        // the contact sheet lists the e-mail and the phone; a row opens its app
        tap("تماس");
        shown("nika@shop.example");
        tap("Call");
        // The Call row starts an activity whose data is a tel: URI with the page's phone number.
        assertEquals("tel:09121234567", shadowOf(activity).getNextStartedActivity().getDataString());
        ShadowDialog.getLatestDialog().dismiss();

        // messages are allowed: the chat with the page's owner opens
        tap("پیام");
        assertEquals("https://velsavan.ir/" + ownerGuid, shadowOf(activity).getNextStartedActivity().getDataString());

        // once the owner stops messages, the page offers none
        Rubino.call(owner, "updateInstaProfile", "profile_id", shop, "is_message_allowed", "false");
        // The page is closed and opened again, so the changed message setting is read afresh.
        top().finishFragment();
        new LinkOpener().openProfileByUsername(shopName);
        shown("تماس");
        // The contact button still appears, and the test waits until the message button is gone.
        waitFor(() -> Rubino.find(activity.getWindow().getDecorView(), "پیام") == null);
    }
}
