/*
 * Checks the group's member-rights screen. The test turns off two rights, picks a slow-mode stop
 * on a custom slider, saves, and reads the result back from the stub group server's JSON state.
 * The slider is found by walking the view tree for a view whose class name ends with the given
 * text. It is then hit with a synthetic down and up at the computed centre of the chosen dot.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.model.ChatObject;
import stub.server.GroupOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SetMembersAccessTest {
    @Test
    public void savesTheMembersRightsAndSlowMode() {
        String phone = phone();
        GroupOperations server = Groups.server();
        String group = server.addGroup(phone, "Team");
        Screens.start(phone);
        Groups.openHub(group, ChatObject.ChatType.Group);
        tap("دسترسی اعضا");

        tap("ارسال پیام");
        // taking away the member list takes away adding members too
        tap("دیدن لیست اعضا");
        // Stop 2 is the one the next line's text ties to 30 seconds, the same value the server
        // must store.
        tapSlowModeStop(2);
        shown("هر عضو تنها یک پیام در هر 30 ثانیه می تواند بفرستد.");
        menuItem(1);

        // Read from the group's stored state, so the save reached the server.
        waitFor(() -> server.state(group).get("slow_mode").getAsInt() == 30);
        // After two rights are removed, only ViewAdmins is left in the default access list.
        assertEquals("[\"ViewAdmins\"]", server.state(group).get("default_access").toString());
    }

    /** Taps the slider's stop, as a finger lifted on its dot does. */
    private static void tapSlowModeStop(int stop) {
        View slider = find(screen(), "SlowmodeSliderView");
        int dot = AndroidUtilities.dp(6), gap = AndroidUtilities.dp(2), padding = AndroidUtilities.dp(22);
        // Assumes seven dots, two gaps between each pair of neighbours and padding at both ends,
        // with the rest split over six segments by integer division. For example, at 1 px per dp
        // and a 400 px width: (400 - 42 - 24 - 44) / 6 = 48.
        int segment = (slider.getMeasuredWidth() - dot * 7 - gap * 2 * 6 - padding * 2) / 6;
        // Centre of the chosen dot: padding, plus one step (segment, two gaps and a dot) per stop,
        // plus half a dot. For stop 2 in the example above: 22 + 2 * 58 + 3 = 141.
        float x = padding + stop * (segment + gap * 2 + dot) + dot / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, with a fixed y of 40, make a tap that lifts
        // on the dot.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 40, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 40, 0));
    }

    private static View find(View view, String className) {
        // Matching on the end of the class name finds views whose class is not imported here. The
        // first match in depth-first order wins, and null means no match.
        if (view.getClass().getName().endsWith(className)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), className);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
