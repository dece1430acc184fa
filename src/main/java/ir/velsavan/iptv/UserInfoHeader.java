/*
 * Builds, in code, a frame that holds a square, centre-cropped avatar with three views stacked
 * over it: a spinner, an "!" mark and a retry label, all hidden at first. create fills the public
 * fields, which stay null until it runs. Callers then switch those views' visibility to show the
 * state of an upload.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The avatar at the top of the edit-profile form, with a spinner shown while a new photo uploads
 * and, when the upload failed, an error mark and a retry button over it.
 */
public class UserInfoHeader {
    public View rootView;
    public ImageView avatarImage;
    public View progressView;
    public View errorView;
    public View retryView;

    public View create(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        // The avatar side is 96 dp in pixels, for example 192 px at density 2. The spinner gets
        // half of that, 96 px, centred on the avatar.
        int size = (int) (96 * density);
        FrameLayout layout = new FrameLayout(activity);
        avatarImage = new ImageView(activity);
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(avatarImage, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        progressView = new ProgressBar(activity);
        progressView.setVisibility(View.INVISIBLE);
        layout.addView(progressView, new FrameLayout.LayoutParams(size / 2, size / 2, Gravity.CENTER));
        TextView error = new TextView(activity);
        error.setText("!");
        error.setVisibility(View.GONE);
        errorView = error;
        layout.addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        TextView retry = new TextView(activity);
        retry.setText("تلاش مجدد");
        retry.setVisibility(View.GONE);
        retryView = retry;
        layout.addView(retryView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The frame gets 16 dp of padding above and below, and the top-aligned mark and the
        // bottom-aligned label are placed inside that padding.
        layout.setPadding(0, (int) (16 * density), 0, (int) (16 * density));
        rootView = layout;
        return layout;
    }
}
