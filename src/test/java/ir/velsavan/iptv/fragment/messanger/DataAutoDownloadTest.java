/*
 * Checks the auto-download settings screen for video. Choices are held on the screen and sent only
 * when done is pressed. They are then read back from the server per network and from
 * MessengerPreferences. The same screen for photos has no maximum-size slider. Sliders are found
 * by walking the view tree and moved with a synthetic tap at a chosen x.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.find;
import static ir.velsavan.iptv.fragment.messanger.Screens.menuItem;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ir.jallavan.rghapp.DialogsFragment;
import ir.ralbefen.messenger.manager.MessengerPreferences;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import stub.server.SettingsOperations;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DataAutoDownloadTest {
    /**
     * Collects in tree order, parent before children. A SeekBarView's own children are not
     * searched.
     */
    private static void sliders(View view, List<SeekBarView> found) {
        if (view instanceof SeekBarView) {
            found.add((SeekBarView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sliders(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * A down and an up at the same x, at y 5 and with the same timestamp, act as a single tap that
     * sets the slider to that point.
     */
    private static void drag(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void videoRulesPerNetworkAndMaxSizeAreSavedByDoneAndPhotosHaveNoSize() {
        String phone = phone();
        SettingsOperations server = AppTestSupport.server().messenger.settings;
        Screens.start(phone);
        ApplicationLoader.mainActivity.presentFragment(new DataAutoDownloadFragment(DataAutoDownloadFragment.TYPE_VIDEO));

        // Turns on auto-download from contacts. The check below finds it in the cellular setting,
        // the section shown first.
        tap("مخاطبین");
        shown("هنگام اتصال به وای فای");
        List<SeekBarView> sizes = new ArrayList<>();
        sliders(screen(), sizes);
        // Video has one size slider per network, so there are exactly 2. The second in tree order
        // is the Wi-Fi one.
        assertEquals(2, sizes.size());
        SeekBarView wifiSize = sizes.get(1);
        // Tapping the middle of the slider gives a size between 20 and 30 MB.
        drag(wifiSize, wifiSize.getWidth() / 2f);
        // Done sends the staged settings and leaves for the chat list.
        menuItem(1);
        waitFor(() -> top() instanceof DialogsFragment);

        JsonObject cellular = server.dataSetting(phone, "cellular_video_auto_download");
        assertTrue(cellular.get("contacts").getAsBoolean());
        JsonObject wifi = server.dataSetting(phone, "wifi_video_auto_download");
        int kb = wifi.get("max_download_size").getAsInt();
        // Sizes are in KB, so the bounds are 20480 and 30720.
        assertTrue(kb > 20 * 1024 && kb < 30 * 1024);
        // The saved local settings match what the server got.
        assertEquals(kb, MessengerPreferences.getInstance().getDataSettings().wifi_video_auto_download.max_download_size);
        assertTrue(MessengerPreferences.getInstance().getDataSettings().cellular_video_auto_download.contacts);

        ApplicationLoader.mainActivity.presentFragment(new DataAutoDownloadFragment(DataAutoDownloadFragment.TYPE_PHOTO));
        shown("هنگام اتصال به وای فای");
        // The photo screen shows network rows but no maximum file size row.
        assertNull(find(screen(), "حداکثر حجم فایل"));
    }
}
