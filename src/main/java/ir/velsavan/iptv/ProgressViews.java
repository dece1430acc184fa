/*
 * Static helpers that add a centred loading indicator into a FrameLayout. Each one adds a
 * background View first and a spinner second, so the spinner draws on top. Sizes below minimumSize
 * are raised to it. The arc variants return their ArcProgressView so the caller can drive it; the
 * radial ones return nothing. Every call adds new views without removing old ones, so calling
 * twice on one container stacks two indicators.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Components.RadialProgressView;
import ir.velsavan.iptv.UIView.ArcProgressView;

public class ProgressViews {

    /**
     * Lower bound for every size argument here; it is public and non-final, so raising it changes
     * the clamp for all later calls.
     */
    public static int minimumSize = 9;

    /**
     * color1 and color2 are colour resource ids resolved through getResources().getColor, not
     * colour values; an int that is no valid id makes getColor throw Resources.NotFoundException.
     */
    public static ArcProgressView createColoredCircle(Activity context, FrameLayout container, int size, int color1, int color2) {
        if (size < minimumSize) {
            size = minimumSize;
        }

        View view = new View(context);
        view.setBackgroundResource(R.drawable.transparent);
        container.addView(view, LayoutHelper.createFrame(size, size, Gravity.CENTER));

        ArcProgressView progressBarView = new ArcProgressView(context);
        // The arc gets the frame size minus the stroke: size 40 gives 32 and 8, and the minimum of
        // 9 gives 1 and 8.
        int thickness = 8;
        progressBarView.setStrokeSize(size - thickness, thickness);
        progressBarView.setColors(context.getResources().getColor(color1), context.getResources().getColor(color2));

        container.addView(progressBarView, LayoutHelper.createFrame(size, size, Gravity.CENTER));

        return progressBarView;
    }

    public static ArcProgressView createGreyCircle(Activity context, FrameLayout container, int size, int color1, int color2) {
        if (size < minimumSize) {
            size = minimumSize;
        }

        View view = new View(context);
        view.setBackgroundResource(R.drawable.circle_grey_700_alpha_50);
        container.addView(view, LayoutHelper.createFrame(size, size, Gravity.CENTER));


        ArcProgressView progressBarView = new ArcProgressView(context);
        // This arc uses a thinner stroke, so size 40 gives 38 and 2, and size 9 gives 7 and 2.
        int thickness = 2;
        progressBarView.setStrokeSize(size - thickness, thickness);
        progressBarView.setColors(context.getResources().getColor(color1), context.getResources().getColor(color2));

        container.addView(progressBarView, LayoutHelper.createFrame(size, size, Gravity.CENTER));

        return progressBarView;
    }

    public static void showDefaultProgress(Activity context, FrameLayout container) {
        // The default size is 32: a 32 background, a 28 frame and a spinner of dp(24).
        showLoadingProgress(context, container, 32);
    }

    public static void showLoadingProgress(Activity context, FrameLayout container, int size) {
        if (size < minimumSize) {
            size = minimumSize;
        }

        View view = new View(context);
        view.setBackgroundResource(R.drawable.circle_loading_progress);
        container.addView(view, LayoutHelper.createFrame(size, size, Gravity.CENTER));

        RadialProgressView progressBarView = new RadialProgressView(context);
        // The spinner is sized in dp at size - 8 inside a frame of size - 4. At the minimum of 9
        // this gives dp(1) inside a frame of 5.
        progressBarView.setSize(AndroidUtilities.dp(size - 8));
        progressBarView.setProgressColor(context.getResources().getColor(R.color.grey_800));
        container.addView(progressBarView, LayoutHelper.createFrame(size - 4, size - 4, Gravity.CENTER));
    }

    public static void showGreenProgress(Activity context, FrameLayout container, int size) {
        if (size < minimumSize) {
            size = minimumSize;
        }

        View view = new View(context);
        // This green spinner and the white one below have a transparent background, unlike the
        // loading and light variants.
        view.setBackgroundResource(R.drawable.transparent);
        container.addView(view, LayoutHelper.createFrame(size, size, Gravity.CENTER));

        RadialProgressView progressBarView = new RadialProgressView(context);
        progressBarView.setSize(AndroidUtilities.dp(size - 8));
        progressBarView.setProgressColor(context.getResources().getColor(R.color.green_900));
        container.addView(progressBarView, LayoutHelper.createFrame(size - 4, size - 4, Gravity.CENTER));
    }

    public static void showWhiteProgress(Activity context, FrameLayout container, int size) {
        if (size < minimumSize) {
            size = minimumSize;
        }

        View view = new View(context);
        view.setBackgroundResource(R.drawable.transparent);
        container.addView(view, LayoutHelper.createFrame(size, size, Gravity.CENTER));

        RadialProgressView progressBarView = new RadialProgressView(context);
        progressBarView.setSize(AndroidUtilities.dp(size - 8));
        progressBarView.setProgressColor(context.getResources().getColor(R.color.white));
        container.addView(progressBarView, LayoutHelper.createFrame(size - 4, size - 4, Gravity.CENTER));
    }

    public static void showLightProgress(Activity context, FrameLayout container, int size) {
        if (size < minimumSize) {
            size = minimumSize;
        }

        View view = new View(context);
        // Same layout as showLoadingProgress, with a circle_grey_light background in place of
        // circle_loading_progress.
        view.setBackgroundResource(R.drawable.circle_grey_light);
        container.addView(view, LayoutHelper.createFrame(size, size, Gravity.CENTER));

        RadialProgressView progressBarView = new RadialProgressView(context);
        progressBarView.setSize(AndroidUtilities.dp(size - 8));
        progressBarView.setProgressColor(context.getResources().getColor(R.color.grey_800));
        container.addView(progressBarView, LayoutHelper.createFrame(size - 4, size - 4, Gravity.CENTER));
    }
}
