package ir.velsavan.iptv.fragment.rubino;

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
        String phone = "989526000001";
        Rubino.start(phone);
        String mine = Rubino.server().addPage(phone, "mina_private", true);
        String ali = Rubino.page("989526000002", "ali_page");
        String reza = Rubino.page("989526000003", "reza_page");
        Rubino.call("989526000002", "requestFollow", "profile_id", ali, "followee_id", mine, "f_type", "Follow");
        Rubino.call("989526000003", "requestFollow", "profile_id", reza, "followee_id", mine, "f_type", "Follow");
        String rezaRequest = Rubino.call("989526000001", "getFollowRequests", "profile_id", mine)
                .getAsJsonArray("requests").get(0).getAsJsonObject().get("id").getAsString();
        Rubino.call("989526000001", "actionOnRequest", "profile_id", mine, "request_id", rezaRequest, "action", "Accept");

        // the page's badge opens the feed: the requests row, then reza's new follow, no longer new once seen
        ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
        shown("mina_private");
        assertEquals(1, newEvents(mine));
        Rubino.view(NotificationBadgeView.class).performClick();
        View rezaRow = shown("reza_page started following you");
        assertEquals(0, newEvents(mine));
        while (!(rezaRow.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            rezaRow = (View) rezaRow.getParent();
        }
        rezaRow.performLongClick();
        tap("حذف اعلان");
        waitFor(() -> Rubino.call("989526000001", "getNewEvents", "profile_id", mine).getAsJsonArray("records").size() == 0);
        View window = ApplicationLoader.mainActivity.getWindow().getDecorView();
        waitFor(() -> Rubino.find(window, "reza_page started following you") == null);

        // a finger's tap on the row's text reaches the row
        int[] at = new int[2];
        View requests = Rubino.find(window, "درخواست‌های دنبال کردن");
        requests.getLocationInWindow(at);
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        shown("ali_page");
        tap("تایید");
        waitFor(() -> Rubino.server().follows(ali, mine));
        tap("دنبال کردن");
        waitFor(() -> Rubino.server().follows(mine, ali));
        shown("دنبال می‌کنید");
        // after the button's tap, a click on the row opens the page
        tap("ali_page");
        waitFor(() -> Rubino.top() instanceof ProfileFragment);
    }

    private static int newEvents(String page) {
        return Rubino.call("989526000001", "getMyProfileInfo", "profile_id", page).getAsJsonObject("profile").get("new_general_count").getAsInt();
    }
}
