/*
 * Turns a Dialog into a full-window frame whose background is a black drawable, and places the
 * subclass's sheet in it at the bottom. show opens it at once with a 20% dim unless a subclass
 * starts its own animation, and a tap on the frame outside the sheet dismisses it. dismiss runs
 * only once per showing: it cancels any running sheet animation and then closes the window through
 * dismissInternal, the one place subclasses hook for cleanup.
 */
package ir.jallavan.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import android.animation.AnimatorSet;

/**
 * A sheet that rises from the bottom of the screen over a dimmed backdrop. A subclass fills
 * containerView; a tap on the backdrop closes the sheet.
 */
public class BottomSheet extends Dialog {
    public interface BottomSheetDelegate {
        void onOpenAnimationEnd();
    }

    /** The full-screen frame holding the backdrop and the sheet. */
    protected FrameLayout container;
    /** The sheet itself; the subclass makes it. */
    protected ViewGroup containerView;
    /**
     * The backdrop's dim comes from this drawable's alpha, not from the window's dim.
     */
    protected ColorDrawable backDrawable = new ColorDrawable(0xff000000);
    protected int backgroundPaddingTop;
    protected int backgroundPaddingLeft;
    protected AnimatorSet currentSheetAnimation;
    protected boolean useHardwareLayer = true;
    protected BottomSheetDelegate delegate;
    private boolean dismissed;

    public BottomSheet(Context context, boolean needFocus) {
        super(context);
        // Fully clear until show, so nothing is dimmed before the sheet opens.
        backDrawable.setAlpha(0);
        container = new FrameLayout(context);
        container.setBackground(backDrawable);
        // Taps on the sheet don't get here, because onCreate makes the sheet clickable and it
        // takes them first.
        container.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // A window feature has to be requested before content is set, so this comes first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP;
        window.setAttributes(params);
        // containerView must exist by the first show, when onCreate runs; the parent check keeps
        // it from being added twice.
        if (containerView != null && containerView.getParent() == null) {
            containerView.setClickable(true);
            container.addView(containerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        }
    }

    @Override
    public void show() {
        super.show();
        dismissed = false;
        if (!onCustomOpenAnimation()) {
            // 51 of 255 alpha dims the backdrop by about 20%. Without a custom animation, the
            // delegate hears at once that opening ended.
            backDrawable.setAlpha(51);
            if (delegate != null) {
                delegate.onOpenAnimationEnd();
            }
        }
    }

    /** Runs the sheet's own opening animation; false to open without one. */
    protected boolean onCustomOpenAnimation() {
        return false;
    }

    protected boolean canDismissWithSwipe() {
        return true;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public void dismiss() {
        // A second dismiss does nothing until show resets the flag.
        if (dismissed) {
            return;
        }
        dismissed = true;
        // A running open or close animation is stopped so it can't move the sheet after the window
        // is gone.
        if (currentSheetAnimation != null) {
            currentSheetAnimation.cancel();
            currentSheetAnimation = null;
        }
        dismissInternal();
    }

    /** Closes the window; subclasses free what they hold first. */
    public void dismissInternal() {
        try {
            // Any exception from closing the window is swallowed, so a dismiss never throws to its
            // caller.
            super.dismiss();
        } catch (Exception ignored) {
        }
    }
}
