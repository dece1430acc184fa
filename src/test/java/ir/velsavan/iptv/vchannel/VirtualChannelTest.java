/*
 * Walks a virtual channel screen on MainActivity against the stub IPTV server. It lists the items
 * of channel 901 and likes item 911, checking the shown count against the server's likes. It then
 * opens the item's post page, sends a comment through SendPostCommentActivity and sees it after
 * the page resumes. The static helpers top, near and find are shared with PhotoUploadTest.
 */
package ir.velsavan.iptv.vchannel;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.fresh;
import static ir.velsavan.iptv.AppTestSupport.nextStarted;
import static ir.velsavan.iptv.AppTestSupport.shownTexts;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.SendPostCommentActivity;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.fragment.VChannelItemDetailPostFragment;
import ir.velsavan.iptv.fragment.VirtualChannelDetailsFragment;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VirtualChannelTest {

    /**
     * The root view of the last fragment presented on the main activity, that is, the screen now
     * on top.
     */
    static View top() {
        return ApplicationLoader.mainActivity.getLastFragment().fragmentView;
    }

    /** The first shown view with the id under the view whose text is the text, searching up. */
    static View near(String text, int id) {
        for (View v = find(top(), text); v != null; v = (View) v.getParent()) {
            View found = v.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("nothing near " + text);
    }

    /**
     * Depth-first and in child order, it returns the first TextView, EditText included, whose
     * whole text equals the given text exactly, or null. Visibility is not checked.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void browseAChannelLikeAPostAndOpenItsComments() {
        StubServer server = AppTestSupport.server();
        AppTestSupport.signIn(phone());
        String user = fresh("omid");
        // The app's "token" preference is set to a session the stub IPTV server opened for this
        // user.
        AppController.savePreference("token", server.iptv.openSession(user, "pass1234"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.presentFragment(new VirtualChannelDetailsFragment("901"));

        // the screen asks for its items 200 ms after the channel's details came: the clock moves on
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shownTexts(top()).contains("گل زیبای هفته");
        });
        // The other items of the channel must be on the same screen.
        assertTrue(shownTexts(top()).contains("خبرهای ورزشی روز"));
        assertTrue(shownTexts(top()).contains("خلاصه بازی دیشب"));

        near("گل زیبای هفته", R.id.imageViewLike).performClick();
        // Waits until the stub server has recorded this user's like of item 911.
        waitFor(() -> server.iptv.likesOf("911").contains(user));
        // the item is everyone's: the count is of all who like it
        assertEquals(NumberFormatHelper.formatNumber(server.iptv.likesOf("911").size()), ((TextView) near("گل زیبای هفته", R.id.textViewLike)).getText().toString());

        near("گل زیبای هفته", R.id.buttonShowMore).performClick();
        // Asserted right after the click with no wait, so the post page is presented
        // synchronously.
        assertTrue(ApplicationLoader.mainActivity.getLastFragment() instanceof VChannelItemDetailPostFragment);
        waitFor(() -> find(top(), "ارسال نظر") != null);
        find(top(), "ارسال نظر").performClick();
        Intent comment = nextStarted(main);
        assertEquals(SendPostCommentActivity.class.getName(), comment.getComponent().getClassName());
        // The "arg" extra carries the id of the item being commented on.
        assertEquals("911", comment.getStringExtra("arg"));

        // the comment sent there shows when the post's page comes back
        SendPostCommentActivity dialog = Robolectric.buildActivity(SendPostCommentActivity.class, comment).setup().get();
        ((EditText) dialog.findViewById(R.id.editTextMessage)).setText("چه گلی");
        dialog.findViewById(R.id.sendMessageButton).performClick();
        // The comment screen finishes itself once the comment is sent.
        waitFor(dialog::isFinishing);
        assertTrue(server.iptv.commentsOn("911").contains(user + ": چه گلی"));
        // Pausing and resuming the main activity imitates coming back from the comment screen, and
        // the page then shows the new comment.
        controller.pause().resume();
        // Moves the main looper's clock on, so work posted with a delay can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> shownTexts(top()).contains("چه گلی"));
    }
}
