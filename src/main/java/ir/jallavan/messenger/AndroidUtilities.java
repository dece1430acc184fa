/*
 * Static helpers shared by the UI: dp conversion from the system density, screen and keyboard
 * sizes, a main-thread handler, keyboard and orientation control, colour and text helpers, and
 * small file and media tasks. density, displaySize and roundVideoSize are computed when the class
 * loads, while getDisplaySize reads a context's metrics at each call. setAdjustMode and
 * restoreAdjustMode share one saved keyboard mode, and restoreAdjustMode acts only after a
 * setAdjustMode.
 */
package ir.jallavan.messenger;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import ir.velsavan.iptv.ApplicationLoader;
import android.view.inputmethod.InputMethodManager;

public class AndroidUtilities {
    /**
     * Pixels per dp from the system resources; displaySize and roundVideoSize are taken the same
     * way, e.g. a 1080 × 2340 screen gives a round video side of 1080 × 0.6 = 648.
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * Bound to the main looper, so posted work always runs on the UI thread whichever thread posts
     * it.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** The screen's size in pixels. */
    public static android.graphics.Point displaySize = new android.graphics.Point(
            Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
    /** The side of a round video message: 60 % of the screen's shorter side. */
    public static int roundVideoSize = (int) (Math.min(displaySize.x, displaySize.y) * 0.6f);

    /** The app runs beside another in a split screen. */
    public static boolean isInMultiwindow;
    /** A hardware keyboard is attached, so no soft keyboard opens. */
    public static boolean usingHardwareInput;

    /** The text without the white space at its start and end. */
    public static CharSequence getTrimmedString(CharSequence text) {
        // Both ends move inward past white space, e.g. "  hi " gives "hi"; an all-space text ends
        // with start == end and returns an empty sequence.
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    public static float dpf(float value) {
        // Unlike dp, the result is not rounded.
        return density * value;
    }

    /** Keeps the screen in its current orientation (while a voice message is recorded). */
    public static void lockOrientation(android.app.Activity activity) {
        if (activity != null) {
            // Any orientation other than landscape locks to portrait.
            activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
                    ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void unlockOrientation(android.app.Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /** The largest side a chat photo is shown or sent at. */
    public static int getPhotoSize() {
        return 1280;
    }

    /** A tablet shows the chat list beside the chat. */
    public static boolean hasSidebar() {
        return isTablet();
    }

    /** The width left for the chat beside the list: the list takes 35 % of the shorter side, at least 320dp. */
    public static int getSidebarWidth() {
        int smallSide = Math.min(displaySize.x, displaySize.y);
        // Example: a 1600 px short side at density 2 gives 35 % = 560 and dp(320) = 640, so the
        // list takes 640 and 960 is left.
        return smallSide - Math.max(smallSide * 35 / 100, dp(320));
    }

    public static void addToClipboard(String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the fixed text "label".
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("label", text));
    }

    /** The status bar's height; dialogs drawn under it start below it. */
    public static int statusBarHeight = 0;

    /** The colour between a and b, half of each. */
    public static int blendColors(int a, int b) {
        // Each channel is averaged with integer division, alpha read with >>> so it stays
        // unsigned; 0xff000000 and 0xffffffff give 0xff7f7f7f.
        int alpha = (((a >>> 24) + (b >>> 24)) / 2) << 24;
        int red = ((((a >> 16) & 0xff) + ((b >> 16) & 0xff)) / 2) << 16;
        int green = ((((a >> 8) & 0xff) + ((b >> 8) & 0xff)) / 2) << 8;
        int blue = ((a & 0xff) + (b & 0xff)) / 2;
        return alpha | red | green | blue;
    }

    /** Holds a list still (no scrolling) while locked, e.g. while it is pulled to refresh. */
    public static void setScrollLocked(android.view.View view, boolean locked) {
        // Only a RecyclerView is affected; other views are left as they are. suppressLayout also
        // holds back layout passes until it is unlocked.
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            ((androidx.recyclerview.widget.RecyclerView) view).suppressLayout(locked);
        }
    }

    /** The size of the display. */
    public static android.graphics.Point getDisplaySize(android.content.Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Read at each call, unlike the displaySize field, which is set when the class loads.
        return new android.graphics.Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * How far down the activity's window reaches above a keyboard of the given height; with the
     * flag, without the status bar.
     */
    public static int getHeightAboveKeyboard(android.app.Activity activity, int keyboardHeight, boolean withoutStatusBar) {
        android.graphics.Rect frame = new android.graphics.Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Example: a 2000 px decor view, an 800 px keyboard and a visible frame starting at 60
        // give 1200, or 1140 without the status bar.
        int height = activity.getWindow().getDecorView().getHeight() - keyboardHeight;
        return withoutStatusBar ? height - frame.top : height;
    }

    /**
     * How much of a snap's distance counts toward its duration: eases from 0 at no distance to 1
     * at the full distance (fraction 0 to 1).
     */
    public static float snapDistanceInfluence(float fraction) {
        // The fraction is centred on 0.5 and scaled by 0.3·π/2 before the sine: 1 gives
        // sin(0.2356) ≈ 0.233, 0.5 gives 0 and 0 gives about −0.233.
        fraction -= 0.5f;
        fraction *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(fraction);
    }

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        // Rounded up, so any positive size is at least one pixel: at density 2.75, dp(1) = 3 and
        // dp(10) = 28; zero stays zero.
        return (int) Math.ceil(density * value);
    }

    public static void runOnUIThread(Runnable runnable) {
        // Always queued, so even on the main thread the runnable runs later, not inside this call.
        uiHandler.post(runnable);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        uiHandler.postDelayed(runnable, delay);
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
        // Removes only runs still pending, and only for the same Runnable instance that was
        // posted.
        uiHandler.removeCallbacks(runnable);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Goes by the view's window token rather than by the view itself; a null view is ignored.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shakes the view sideways by x dp, back and forth, from step num to step 6.
     */
    public static void shakeView(View view, float x, int num) {
        // Six 50 ms moves in all: shakeView(v, 2, 0) moves to +2, −2, +2, −2, +2 and −2 dp, each
        // step flipping the sign, and step 6 snaps back to 0.
        if (num >= 6) {
            view.setTranslationX(0);
            return;
        }
        view.animate().translationX(dp(x)).setDuration(50)
                .withEndAction(() -> shakeView(view, num == 5 ? 0 : -x, num + 1)).start();
    }

    /** Pixels in the length in centimetres, across (isX) or down the screen. */
    public static float getPixelsInCM(float cm, boolean isX) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // One inch is 2.54 cm, so 1 cm at 420 dpi is about 165 px.
        return (cm / 2.54f) * (isX ? metrics.xdpi : metrics.ydpi);
    }

    /** A screen at least 600dp wide on its short side. */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    private static int lastUploadId;

    /** A new id for a local upload, unique while the app runs. */
    public static synchronized int generateUploadId() {
        // Synchronized, so two threads never get the same id; the first is 1 and the count starts
        // over with each process.
        return ++lastUploadId;
    }

    /** Copies the file; false if it could not be copied. */
    public static boolean copyFile(java.io.File source, java.io.File destination) {
        try {
            // Parent folders are created first; an existing destination is replaced, and any
            // failure, including a missing source, yields false.
            java.io.File parent = destination.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            java.nio.file.Files.copy(source.toPath(), destination.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The text with each **part** shown bold (the markers dropped). */
    public static CharSequence processText(String text) {
        android.text.SpannableStringBuilder out = new android.text.SpannableStringBuilder();
        int start;
        int from = 0;
        // Pairs of ** are matched left to right and an unpaired ** stays in the text: "a **b**
        // c**" gives "a b c**" with b bold.
        while ((start = text.indexOf("**", from)) >= 0) {
            int end = text.indexOf("**", start + 2);
            if (end < 0) {
                break;
            }
            out.append(text, from, start);
            int boldStart = out.length();
            out.append(text, start + 2, end);
            out.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), boldStart, out.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end + 2;
        }
        out.append(text, from, text.length());
        return out;
    }
    /** The typeface in the app's assets at the path; the default one if there is none there. */
    public static Typeface getTypeface(String assetPath) {
        try {
            // Any failure to load, such as a missing asset, falls back to Typeface.DEFAULT.
            return Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    /** A new file in the app's pictures folder for a photo about to be taken. */
    public static java.io.File generatePicturePath() {
        // Only the name is made, from the current time; the file itself is not created here.
        return new java.io.File(ir.velsavan.iptv.helper.AppHelper.getPicturesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** Lets the device's gallery know of the picture. */
    public static void addMediaToGallery(String path) {
        if (path != null) {
            // The scan is started with no MIME type and no callback.
            android.media.MediaScannerConnection.scanFile(ir.velsavan.iptv.ApplicationLoader.applicationContext, new String[]{path}, null, null);
        }
    }

    /**
     * The soft input mode from before the first setAdjustMode; null when nothing is saved.
     */
    private static Integer savedSoftInputMode;

    /** Lets the window shrink above the keyboard while the screen is shown. */
    public static void setAdjustMode(Activity activity, View screen) {
        if (activity == null) {
            return;
        }
        // Only the first call saves the mode, so several calls before a restore still return to
        // the original one.
        if (savedSoftInputMode == null) {
            savedSoftInputMode = activity.getWindow().getAttributes().softInputMode;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Gives the window back the keyboard mode it had before setAdjustMode. */
    public static void restoreAdjustMode(Activity activity, View screen) {
        if (activity == null || savedSoftInputMode == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(savedSoftInputMode);
        // Cleared so the next setAdjustMode saves afresh.
        savedSoftInputMode = null;
    }
}
