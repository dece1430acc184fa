// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served): a horizontal
// RecyclerView that snaps one item at a time; a snap scrolls over the set transition time; the
// current item is the one snapped to.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DiscreteScrollView extends RecyclerView {
    private int transitionTimeMillis = 150;
    private final PagerSnapHelper snapHelper;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        snapHelper = new PagerSnapHelper() {
            @Override
            protected LinearSmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
                return new LinearSmoothScroller(getContext()) {
                    @Override
                    protected void onTargetFound(android.view.View targetView, RecyclerView.State state, Action action) {
                        int[] distances = calculateDistanceToFinalSnap(layoutManager, targetView);
                        // Only a fling snap goes through this scroller. A snap after a slow drag
                        // and smoothScrollToPosition move at RecyclerView's own speed, so the set
                        // time covers flings alone, unlike the library, where it times every item
                        // transition.
                        action.update(distances[0], distances[1], transitionTimeMillis, mDecelerateInterpolator);
                    }
                };
            }
        };
        snapHelper.attachToRecyclerView(this);
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    /** The adapter position of the item snapped to, or NO_POSITION with none shown. */
    public int getCurrentItem() {
        android.view.View snapped = snapHelper.findSnapView(getLayoutManager());
        return snapped == null ? NO_POSITION : getChildAdapterPosition(snapped);
    }
}
