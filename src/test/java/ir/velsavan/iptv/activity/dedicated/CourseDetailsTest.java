/*
 * Opens course "601" for a signed-in user, waits for the teacher's name, and checks that the
 * trailer plays in a PlayerController fragment. A session row found in the tabs by its text shows
 * only a dialog while the user lacks access to "702", and starts PlayerActivity once grantAccess
 * has given it.
 */
package ir.velsavan.iptv.activity.dedicated;

import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.shownTexts;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.privator.core.activity.PlayerActivity;
import ir.selrerel.asemnavideoplayerlibrary.player.PlayerController;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.app.AppController;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailsTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }


    /**
     * Depth-first search for the first TextView whose text equals text exactly; null if none. For
     * a view that is not a ViewGroup, the loop condition fails at once, so the view alone is
     * checked.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void courseShowsItsTrailerAndPlaysASessionOnlyWithAccess() {
        StubServer server = AppTestSupport.server();
        String user = fresh("mina");
        AppController.savePreference("token", server.iptv.openSession(user, "pass1234"));
        CourseDetailsActivity course = Robolectric.buildActivity(CourseDetailsActivity.class,
                CourseDetailsActivity.createIntent("601", "آشپزی")).setup().get();
        TextView teacher = course.findViewById(R.id.teachers_name_tv);
        // The teacher's name comes from the server, so the test waits for it.
        waitFor(() -> "استاد".equals(teacher.getText().toString()));

        course.findViewById(R.id.ripple_play).performClick();
        // The trailer plays in a PlayerController fragment inside this screen; no other screen is
        // started for it.
        waitFor(() -> course.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PlayerController);

        View tabs = course.findViewById(R.id.htab_vp);
        // Runs the main looper's queued work so the tab pages are built before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTexts(tabs).contains("جلسه یک"));
        View session = withText(tabs, "جلسه یک");
        session.performClick();
        // Without access, the tap shows a dialog and starts no screen, as the next assertion
        // checks.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(null, shadowOf(course).peekNextStartedActivity());
        // Access to session "702" is given on the server; the same row, tapped again, now starts
        // PlayerActivity.
        server.iptv.grantAccess(user, "702");
        session.performClick();
        assertEquals(PlayerActivity.class.getName(), nextStarted(course).getComponent().getClassName());
    }
}
