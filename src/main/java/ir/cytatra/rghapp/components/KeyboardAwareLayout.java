/*
 * After every layout pass it measures how much of the root view lies below the window's visible
 * frame and reports that as the keyboard height, together with whether
 * AndroidUtilities.displaySize is wider than tall. The delegate is called on each pass, even when
 * nothing changed, so it may get the same values repeatedly.
 */
package ir.cytatra.rghapp.components;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * The root layout of a chat screen: after each layout it tells its delegate how tall the soft
 * keyboard is (the part of the window it covers) and whether the screen is in landscape.
 */
public class KeyboardAwareLayout extends FrameLayout {
    public interface KeyboardDelegate {
        void onKeyboardHeightChanged(int height, boolean landscapeMode);
    }

    private KeyboardDelegate delegate;
    private final Rect visible = new Rect();

    public KeyboardAwareLayout(Context context) {
        super(context);
    }

    public void setDelegate(KeyboardDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate != null) {
            getWindowVisibleDisplayFrame(visible);
            // Example: a 2000 px root with the visible frame ending at 1200 gives 800; a negative
            // result is reported as 0.
            int covered = getRootView().getHeight() - visible.bottom;
            delegate.onKeyboardHeightChanged(Math.max(0, covered), AndroidUtilities.displaySize.x > AndroidUtilities.displaySize.y);
        }
    }
}
