/*
 * Keeps tab ids and their TextViews in two parallel lists whose positions match the child views.
 * currentIndex marks the underlined tab, or is -1 when there are no tabs; targetIndex and progress
 * describe a line in motion. Both selectTab and outside swipes drive setScrollProgress, which
 * moves the line and, at progress 1, makes the target current. onDraw interpolates the line
 * between the two tabs.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * A row of tabs with a line under the current one. A tap on another tab tells the delegate which
 * tab was chosen (and whether it lies after the current one), then slides the line over to it,
 * reporting the progress; a swipe between pages moves the line through setScrollProgress.
 */
public class ScrollSlidingTextTabStrip extends LinearLayout {
    public interface TabStripDelegate {
        void onTabSelected(int tabId, boolean isReversed);

        void onTabScrolled(float progress);
    }

    /**
     * Shares its index with tabs; a tab's position is the same in both lists.
     */
    private final ArrayList<Integer> ids = new ArrayList<>();
    private final ArrayList<TextView> tabs = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private TabStripDelegate delegate;
    private int currentIndex = -1;
    /**
     * -1 while no target is set; onDraw then draws the line under the current tab.
     */
    private int targetIndex = -1;
    /**
     * The fraction of the way from the current tab to the target, from 0 to 1; reset to 0 when the
     * target becomes current.
     */
    private float progress;
    private ValueAnimator animator;

    public ScrollSlidingTextTabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(0xffffffff);
    }

    public void setDelegate(TabStripDelegate delegate) {
        this.delegate = delegate;
    }

    public void addTab(int id, String text, int gravity, int color) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(gravity);
        tab.setTextColor(color);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The index is looked up from the id at tap time, so it stays right after tabs are removed
        // and added; with duplicate ids the first match wins.
        tab.setOnClickListener(v -> selectTab(ids.indexOf(id)));
        ids.add(id);
        tabs.add(tab);
        addView(tab, new LayoutParams(0, -1, 1f));
        // The first tab added becomes current.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
    }

    public void removeAllTabs() {
        removeAllViews();
        ids.clear();
        tabs.clear();
        currentIndex = -1;
    }

    public boolean hasTab(int id) {
        return ids.contains(id);
    }

    public int getTabsCount() {
        return ids.size();
    }

    public int getCurrentTabId() {
        return currentIndex < 0 ? -1 : ids.get(currentIndex);
    }

    public int getFirstTabId() {
        return ids.isEmpty() ? -1 : ids.get(0);
    }

    /** The tab after (next) or before the current one; -1 when there is none. */
    public int getSwipeTargetTab(boolean next) {
        int index = currentIndex + (next ? 1 : -1);
        // With current index 0 and next false the index is -1, so -1 is returned; the same happens
        // for next on the last tab.
        return index < 0 || index >= ids.size() ? -1 : ids.get(index);
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private void selectTab(int index) {
        // Taps are ignored while the strip is disabled, on the current tab, or during an
        // animation, so a second tap cannot start a second slide.
        if (!isEnabled() || index == currentIndex || index < 0 || isAnimating()) {
            return;
        }
        if (delegate != null) {
            // The delegate hears of the choice before the line moves; isReversed is true when the
            // new tab lies after the current one.
            delegate.onTabSelected(ids.get(index), index > currentIndex);
        }
        int to = index;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            // Each frame goes through setScrollProgress; the final frame, at value 1, makes the
            // chosen tab current.
            setScrollProgress(ids.get(to), value);
            if (delegate != null) {
                delegate.onTabScrolled(value);
            }
        });
        animator.start();
    }

    /** Moves the line toward the tab by the progress (0 to 1); at 1 that tab is current. */
    public void setScrollProgress(int tabId, float value) {
        // An unknown id gives -1 here, so the line stays under the current tab.
        targetIndex = ids.indexOf(tabId);
        progress = value;
        if (value >= 1f && targetIndex >= 0) {
            currentIndex = targetIndex;
            progress = 0f;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentIndex < 0 || tabs.isEmpty()) {
            return;
        }
        View from = tabs.get(currentIndex);
        View to = targetIndex >= 0 && targetIndex < tabs.size() ? tabs.get(targetIndex) : from;
        // Both edges move linearly: going from a tab spanning 0 to 100 toward one spanning 100 to
        // 200, progress 0.5 gives a line from 50 to 150.
        float left = from.getLeft() + (to.getLeft() - from.getLeft()) * progress;
        float right = from.getRight() + (to.getRight() - from.getRight()) * progress;
        // The line is the bottom 2dp of the strip, drawn in the white linePaint.
        canvas.drawRect(left, getHeight() - AndroidUtilities.dp(2), right, getHeight(), linePaint);
    }
}
