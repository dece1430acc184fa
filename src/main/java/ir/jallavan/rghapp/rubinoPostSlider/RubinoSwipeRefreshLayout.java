/*
 * Watches an attached RecyclerView's touches: a touch that starts while the list is at its top
 * records its Y, a downward move past 8 dp marks a pull, and lifting beyond the threshold shows
 * the spinner and calls onRefresh. The listener hears every start and end of a pull. While
 * refreshing is set, touches are ignored, so the listener must call setRefreshing(false, …) before
 * another pull can start.
 */
package ir.jallavan.rghapp.rubinoPostSlider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Components.RadialProgressView;

/**
 * Pull to refresh over a list it is attached to: pulling the list down from its top past a
 * threshold shows a spinner and asks the listener to refresh; the listener is also told when a
 * pull starts and ends, so the list can hold still meanwhile.
 */
public class RubinoSwipeRefreshLayout extends FrameLayout {
    public interface RefreshListener {
        void onRefresh();

        void onPullChanged(boolean isPull);
    }

    /**
     * The lift distance, in dp before AndroidUtilities.dp, that a pull must pass to refresh.
     */
    private static final int THRESHOLD_DP = 72;
    private final RadialProgressView spinner;
    private RefreshListener listener;
    private boolean refreshing;
    /**
     * -1 means the current touch cannot become a pull, either because it began with the list
     * scrolled down or because no touch is under way.
     */
    private float startY = -1;
    /**
     * Guards setPulling so the listener hears each change once.
     */
    private boolean pulling;

    public RubinoSwipeRefreshLayout(Context context) {
        super(context);
        spinner = new RadialProgressView(context);
        spinner.setSize(AndroidUtilities.dp(28));
        spinner.setVisibility(GONE);
        addView(spinner, LayoutHelper.createFrame(40, 40, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 16, 0, 0));
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the spinner; animated hides fade it out. */
    public void setRefreshing(boolean refreshing, boolean animated) {
        this.refreshing = refreshing;
        if (refreshing) {
            spinner.setAlpha(1f);
            spinner.setVisibility(VISIBLE);
        } else if (animated) {
            spinner.animate().alpha(0f).setDuration(150).withEndAction(() -> spinner.setVisibility(GONE)).start();
        } else {
            spinner.setVisibility(GONE);
        }
        // Keeps this layout above its siblings so the spinner is not covered.
        bringToFront();
    }

    /** Watches the list's touches for a pull down from its top. */
    @SuppressLint("ClickableViewAccessibility")
    public void attachTo(RecyclerView list) {
        // Replaces any touch listener the list had; always returning false lets the list scroll
        // and handle the touch as usual.
        list.setOnTouchListener((View v, MotionEvent e) -> {
            if (!isEnabled() || refreshing) {
                return false;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // canScrollVertically(-1) is false only at the very top, the only place a pull
                    // may start.
                    startY = list.canScrollVertically(-1) ? -1 : e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving down 5 dp does nothing; at 10 dp the pull starts and the listener is
                    // told once.
                    if (startY >= 0 && e.getY() - startY > AndroidUtilities.dp(8) && !pulling) {
                        setPulling(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Measured before startY is reset: with a 72 dp threshold, lifting 80 dp below
                    // the touch point refreshes, 60 dp does not.
                    boolean pulled = pulling && e.getY() - startY > AndroidUtilities.dp(THRESHOLD_DP);
                    if (pulling) {
                        setPulling(false);
                    }
                    startY = -1;
                    // A cancelled gesture ends the pull without refreshing.
                    if (pulled && e.getActionMasked() == MotionEvent.ACTION_UP) {
                        setRefreshing(true, false);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    break;
            }
            return false;
        });
    }

    private void setPulling(boolean value) {
        // Reports every change, so each onPullChanged(true) is followed by an onPullChanged(false)
        // when the gesture ends.
        pulling = value;
        if (listener != null) {
            listener.onPullChanged(value);
        }
    }
}
