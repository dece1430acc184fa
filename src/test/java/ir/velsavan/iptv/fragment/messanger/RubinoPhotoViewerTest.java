/*
 * Checks that the Rubino photo viewer opens with no action bar, that its frame holds a single
 * child filling the whole screen, and that back returns to the chat list.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.jallavan.rghapp.DialogsFragment;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;

@RunWith(RobolectricTestRunner.class)
public class RubinoPhotoViewerTest {
    @Test
    public void theViewerFillsTheScreenWithNoActionBarAndBackClosesIt() {
        Screens.start(AppTestSupport.phone());
        ApplicationLoader.mainActivity.presentFragment(new RubinoPhotoViewerFragment());
        RubinoPhotoViewerFragment screen = (RubinoPhotoViewerFragment) top();

        // A full-screen viewer has no action bar at all, not just a hidden one.
        assertNull(screen.actionBar);
        ViewGroup shown = (ViewGroup) screen.fragmentView.getParent();
        // The fragment's container holds nothing but the viewer's own view.
        assertEquals(1, shown.getChildCount());
        ViewGroup frame = (ViewGroup) screen.fragmentView;
        assertEquals(1, frame.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getChildAt(0).getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getChildAt(0).getLayoutParams().height);

        // The system back press, not an action bar button, is what closes the viewer here.
        ApplicationLoader.mainActivity.onBackPressed();
        assertTrue(top() instanceof DialogsFragment);
    }
}
