package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.rubino.Rubino.shown;
import static ir.velsavan.iptv.fragment.rubino.Rubino.tap;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
        ((ViewGroup) rezaRow).getChildAt(0).performLongClick();
        tap("حذف اعلان");
        waitFor(() -> Rubino.call("989526000001", "getNewEvents", "profile_id", mine).getAsJsonArray("records").size() == 0);
        waitFor(() -> Rubino.find(ApplicationLoader.mainActivity.getWindow().getDecorView(), "reza_page started following you") == null);

        // a finger's tap, whose touch down clears the long press a recycled row may still keep
        View requests = shown("درخواست‌های دنبال کردن");
        requests.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        requests.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shown("ali_page");
        tap("تایید");
        waitFor(() -> Rubino.server().follows(ali, mine));
        tap("دنبال کردن");
        waitFor(() -> Rubino.server().follows(mine, ali));
        shown("دنبال می‌کنید");
    }

    private static int newEvents(String page) {
        return Rubino.call("989526000001", "getMyProfileInfo", "profile_id", page).getAsJsonObject("profile").get("new_general_count").getAsInt();
    }
}
