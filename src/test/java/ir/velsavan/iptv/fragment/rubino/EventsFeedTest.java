/*
 * Checks the activity feed of a page added with its third argument true, whose follows arrive as
 * requests. Pages from two other phones request to follow it, and one request is accepted through
 * the API before the UI opens. The feed therefore holds one new follow event plus a requests row
 * with the other requester. The test opens the feed from the profile badge, deletes the event,
 * accepts the remaining request, follows back and opens the follower's page, checking each step on
 * the stub server.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.shown;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.ProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class EventsFeedTest {
    @Test
    public void removesAnEventAcceptsARequestAndFollowsBack() {
        String phone = phone(), mina = fresh("mina_private"), aliPhone = phone(), aliName = fresh("ali_page"), rezaPhone = phone(), rezaName = fresh("reza_page");
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, mina, true);
        String ali = Rubino.page(aliPhone, aliName);
        String reza = Rubino.page(rezaPhone, rezaName);
        Rubino.call(aliPhone, "requestFollow", "profile_id", ali, "followee_id", mine, "f_type", "Follow");
        Rubino.call(rezaPhone, "requestFollow", "profile_id", reza, "followee_id", mine, "f_type", "Follow");
        // Index 0 is used as the later request, so the list is expected newest first.
        String rezaRequest = Rubino.call(phone, "getFollowRequests", "profile_id", mine)
                .getAsJsonArray("requests").get(0).getAsJsonObject().get("id").getAsString();
        Rubino.call(phone, "actionOnRequest", "profile_id", mine, "request_id", rezaRequest, "action", "Accept");

        // the page's badge opens the feed: the requests row, then reza's new follow, no longer new once seen
        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        shown(mina);
        // Only the accepted follow counts as new; the pending request does not.
        assertEquals(1, newEvents(phone, mine));
        Rubino.view(NotificationBadgeView.class).performClick();
        View rezaRow = shown(rezaName + " started following you");
        // Opening the feed marks its events as seen on the server.
        assertEquals(0, newEvents(phone, mine));
        // Climbs to the RecyclerView's direct child, the item that takes the long click.
        while (!(rezaRow.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            rezaRow = (View) rezaRow.getParent();
        }
        rezaRow.performLongClick();
        tap("حذف اعلان");
        waitFor(() -> Rubino.call(phone, "getNewEvents", "profile_id", mine).getAsJsonArray("records").size() == 0);
        View window = ApplicationLoader.mainActivity.getWindow().getDecorView();
        waitFor(() -> Rubino.find(window, rezaName + " started following you") == null);

        // a finger's tap on the row's text reaches the row
        int[] at = new int[2];
        // the requests row comes with its own answer, which may come after the events
        View requests = shown("درخواست‌های دنبال کردن");
        requests.getLocationInWindow(at);
        // Touches go to the decor view 5 px inside the text's top-left corner, so hit testing
        // picks the receiver rather than a direct performClick.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        // The up comes 10 ms after the down at the same point, so the pair counts as a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        shown(aliName);
        // Accepting stores the follow as the requester following the page.
        tap("تایید");
        waitFor(() -> Rubino.server().follows(ali, mine));
        // The follow-back button on the same row.
        tap("دنبال کردن");
        waitFor(() -> Rubino.server().follows(mine, ali));
        shown("دنبال می‌کنید");
        // after the button's tap, a click on the row opens the page
        tap(aliName);
        waitFor(() -> Rubino.top() instanceof ProfileFragment);
    }

    private static int newEvents(String phone, String page) {
        // The new_general_count in the page's own info is the number of unseen events.
        return Rubino.call(phone, "getMyProfileInfo", "profile_id", page).getAsJsonObject("profile").get("new_general_count").getAsInt();
    }
}
