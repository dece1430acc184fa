/*
 * Measures after every layout how far the visible window frame stops short of the root view's
 * bottom, and reports that height with the orientation to one delegate.
 */
package ir.jallavan.rghapp.components;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * A frame that tells its delegate, after each layout, how much of it the keyboard covers.
 */
public class SizeNotifierFrameLayout extends FrameLayout {
    public interface Delegate {
        void onSizeChanged(int keyboardHeight, boolean isWidthGreater);
    }

    /**
     * Reused on every layout rather than made anew.
     */
    private final Rect visible = new Rect();
    private Delegate delegate;

    public SizeNotifierFrameLayout(Context context) {
        super(context);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate != null) {
            getWindowVisibleDisplayFrame(visible);
            // Root height 2000 with a visible bottom of 1200 gives 800; a negative difference is
            // clamped to 0.
            int keyboardHeight = Math.max(0, getRootView().getHeight() - visible.bottom);
            delegate.onSizeChanged(keyboardHeight, getWidth() > getHeight());
        }
    }
}
