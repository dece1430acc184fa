/*
 * Drives the messenger's appearance settings screen on a tall screen and checks that each change
 * takes effect in the app's theme and also reaches the stub server's stored appearance settings.
 * Both tests share one opening step. It starts a session for a fresh phone, waits until the
 * settings fetched from the server replace the local ones, then drags the text size slider to its
 * far end. The after-method resets the theme statics and the stored preferences, so the next test
 * starts from the defaults.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static ir.velsavan.iptv.fragment.messanger.Screens.back;
import static ir.velsavan.iptv.fragment.messanger.Screens.screen;
import static ir.velsavan.iptv.fragment.messanger.Screens.shown;
import static ir.velsavan.iptv.fragment.messanger.Screens.tap;
import static ir.velsavan.iptv.fragment.messanger.Screens.top;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.ralbefen.messenger.manager.MessengerPreferences;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.messenger.AppearanceSettingObject;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AppearanceSettingsTest {
    /** The theme and the stored appearance outlive the test (statics): back to the defaults. */
    @After
    public void defaultAppearance() {
        // Restores the theme at index 0 of the list. The first test switches to the entry at index
        // 1, so without this the next test in the same process would start with that theme's
        // colours.
        Theme.applyTheme(Theme.themes.get(0), false, false);
        Theme.initialize(ApplicationLoader.applicationContext);
        MessengerPreferences.getInstance().clearAll();
    }

    /**
     * Searches the view tree depth first and returns the first SeekBarView it meets, or null if
     * there is none. A view that is not a group ends the loop at once, because the instanceof
     * check in the condition fails.
     */
    private static SeekBarView slider(View view) {
        if (view instanceof SeekBarView) {
            return (SeekBarView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBarView found = slider(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Compares the two as strings, so the number 30 matches a stored "30" and true matches "true".
     * A setting the server has not received yet gives null, so the result is false.
     */
    private static boolean stored(String phone, String name, Object value) {
        JsonElement stored = AppTestSupport.server().messenger.settings.appearanceSetting(phone, name);
        return stored != null && stored.getAsString().equals(String.valueOf(value));
    }

    /**
     * Opens the appearance settings, waits for the stored ones from the server, and drags the text
     * size slider to its end.
     */
    private static void openAndDragTheTextSizeToItsEnd(String phone) {
        Screens.start(phone);
        // The instance held now is the baseline: the wait below passes only once the preferences
        // hand back a different object.
        AppearanceSettingObject local = MessengerPreferences.getInstance().getAppearanceSettings();
        ApplicationLoader.mainActivity.presentFragment(new AppearanceSettingActivity());
        // the stored settings come from the server
        waitFor(() -> MessengerPreferences.getInstance().getAppearanceSettings() != local);

        // Waiting for this row makes sure the screen's list is laid out before the slider is
        // searched for. Searching earlier, slider could return null.
        shown("تغییر پس زمینه گفتگو");
        SeekBarView slider = slider(screen());
        long now = SystemClock.uptimeMillis();
        // A down and an up at an x equal to the slider's width, its far edge, set it to its
        // largest value. The y of 5 is only a point inside the view.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth(), 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth(), 5, 0));
    }

    @Test
    public void textSizeGifsNightModeAndThemeAreKeptAndSent() {
        String phone = phone();
        openAndDragTheTextSizeToItsEnd(phone);
        // the sample messages' text takes the largest size
        assertEquals(AndroidUtilities.dp(30), Theme.messageTextPaint.getTextSize(), 0.5f);
        // it is sent when the screen shows again: the background row opens the backgrounds
        tap("تغییر پس زمینه گفتگو");
        // Opening the backgrounds screen and coming back is what makes the screen show again.
        waitFor(() -> top() instanceof WallpapersFragment);
        back();
        // The size is expected on the server only after that return, not right after the drag.
        waitFor(() -> stored(phone, "android_font_size", 30));

        // Each toggle is checked on the server before the next tap, so a missing value points to
        // the toggle that failed.
        tap("پخش خودکار گیف");
        waitFor(() -> stored(phone, "gif_auto_play", true));
        tap("حالت شب خودکار");
        waitFor(() -> stored(phone, "auto_night_mode", true));

        // a theme picked by hand: the screen takes its colours, and auto night mode goes off
        ((View) shown("تیره").getParent()).performClick();
        // Index 1 is the theme whose label was clicked, and its colour for this key must now be
        // the active one.
        assertEquals(Theme.themes.get(1).getColor("windowBackgroundGray"), Theme.getColor("windowBackgroundGray"));
        waitFor(() -> stored(phone, "auto_night_mode", false));
    }

    @Test
    public void aTextSizeDraggedIsSentWhenTheUserGoesBack() {
        String phone = phone();
        openAndDragTheTextSizeToItsEnd(phone);
        // leaving the screen sends the size dragged
        back();
        waitFor(() -> stored(phone, "android_font_size", 30));
    }
}
