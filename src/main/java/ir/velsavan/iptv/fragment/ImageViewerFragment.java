/*
 * Places the caller's image view, made by the image's presenter, full size in a FrameLayout with a
 * black background. That frame becomes the fragment's view.
 */
package ir.velsavan.iptv.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * Shows one image full screen on black: the given view, made by the image's presenter.
 */
public class ImageViewerFragment extends BaseFragment {
    /**
     * Supplied by the caller and added straight into the frame. An Android View can have only one
     * parent, so it must not already be attached elsewhere when createView runs.
     */
    private final View imageView;

    public ImageViewerFragment(View imageView) {
        this.imageView = imageView;
    }

    @Override
    public View createView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.BLACK);
        // -1 for both sizes is Android's MATCH_PARENT value, so the image fills the whole black
        // frame.
        frameLayout.addView(imageView, LayoutHelper.createFrame(-1, -1));
        fragmentView = frameLayout;
        return fragmentView;
    }
}
