/*
 * createView makes a FrameLayout root and adds a vertical LinearLayout centred in it; callers add
 * their views to contentLayout and show rootView. Both fields are null until createView runs.
 */
package ir.velsavan.iptv.UIView;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical content layout inside a full-size root, for building dialogs in code.
 */
public class LinearLayoutView {
    public FrameLayout rootView;
    public LinearLayout contentLayout;

    public void createView(Context context) {
        rootView = new FrameLayout(context);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT with CENTER keeps the content block centred in the root rather than
        // stretched to fill it.
        rootView.addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }
}
