/*
 * Serves as the fragment's root view. On every measure it moves the list and refresh layout below
 * the action bar. When the container size changes it re-measures the total height of the
 * fragment's rows. After the first layout it keeps the list's scroll position and sets a bottom
 * padding so short content can still scroll. Results go into the fragment's itemsHeight, lastWidth
 * and lastHeight, which updateItemPositions reads and resets, and requestLayout calls are dropped
 * while this runs.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * Keeps a reference to the owning fragment because it reads and writes that fragment's list,
 * adapter, refresh layout and size fields directly.
 */
class MeasuringContainer extends RubinoPostGridFragment.NestedScrollContainer {
    final RubinoPostGridFragment fragment;
    /**
     * Stays true until the first onLayout completes; until then onMeasure only sets margins and
     * item heights and skips the scroll and padding work.
     */
    private boolean firstLayout = true;
    private boolean measuring;
    MeasuringContainer(RubinoPostGridFragment fragment, Context context) {
        // The superclass is an inner class of the fragment, so it has to be built through that
        // fragment instance.
        fragment.super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        firstLayout = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top offset is 48dp plus the status bar height when the action bar covers the status
        // bar; an embedded fragment gets only the status bar part.
        int actionBarHeight = !fragment.isEmbedded ? AndroidUtilities.dp(48) : 0;
        int top = actionBarHeight + (fragment.actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
        if (fragment.recyclerView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fragment.recyclerView.getLayoutParams();
            if (layoutParams.topMargin != top) {
                layoutParams.topMargin = top;
            }
        }

        if (fragment.refreshLayout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fragment.refreshLayout.getLayoutParams();
            if (layoutParams.topMargin != top) {
                layoutParams.topMargin = top;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        boolean orientationChanged = fragment.lastWidth != getMeasuredWidth() &&
                fragment.lastHeight != getMeasuredHeight();
        if (orientationChanged || fragment.lastWidth != getMeasuredWidth() || fragment.lastHeight != getMeasuredHeight()) {
            // Only a width change from a non-zero earlier width counts as an orientation change. A
            // first measure, or a width reset to zero by updateItemPositions, does not, so the
            // scroll position below is still restored.
            if (fragment.lastWidth != 0 && fragment.lastWidth != getMeasuredWidth()) {
                orientationChanged = true;
            } else {
                orientationChanged = false;
            }
            fragment.itemsHeight = 0;
            int count = fragment.adapter.getItemCount();
            fragment.lastWidth = getMeasuredWidth();
            fragment.lastHeight = getMeasuredHeight();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(fragment.recyclerView.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
            for (int position = 0; position < count; position++) {
                int viewType = fragment.adapter.getItemViewType(position);
                // Rows of type 13, 2 and 5 fill the list's full height, so each adds the list
                // height. Other rows are created off-screen, bound, and measured at exact width
                // and unspecified height. For example, a 1000-pixel list with a 120-pixel header
                // and a content row gives 1120.
                if (viewType == 13 || viewType == 2 || viewType == 5) {
                    fragment.itemsHeight += fragment.recyclerView.getMeasuredHeight();
                } else {
                    RecyclerView.ViewHolder holder = fragment.adapter.createViewHolder(null, viewType);
                    fragment.adapter.onBindViewHolder(holder, position);
                    holder.itemView.measure(widthSpec, heightSpec);
                    fragment.itemsHeight += holder.itemView.getMeasuredHeight();
                }
            }
        }

        // Nothing more is done until the first layout pass has happened
        if (firstLayout) return;
        // Set before the scroll and padding calls below, which request a layout that the
        // overridden requestLayout then ignores.
        measuring = true;

        int h = 0;
        int j = 0;
        if (fragment.isLandscape) {
            h = AndroidUtilities.dp(88);
        } else {
            // Bottom padding is added in portrait when the content is shorter than the container
            h = fragment.recyclerView.getMeasuredWidth();
            // The bottom padding is the space left after the rows, 88dp and the top offset. With
            // height 1800, items 1120, 88dp as 264 and top 144, it comes to 272. It stays 0 until
            // item heights are known.
            if (fragment.itemsHeight != 0) {
                j = Math.max(0, getMeasuredHeight() - (fragment.itemsHeight + AndroidUtilities.dp(88) + top));
            }
        }
        int p = fragment.recyclerView.getPaddingTop();
        View child = fragment.recyclerView.getChildAt(0);
        int i = RecyclerView.NO_POSITION;
        boolean scroll = false;
        int y = 0;
        if (child != null) {
            // Uses the adapter position, falling back to the layout position when there is no
            // adapter position.
            final RecyclerView.ViewHolder holder = fragment.recyclerView.findContainingViewHolder(child);
            // The first child gives the adapter position and pixel offset used to restore the
            // scroll position after re-measuring.
            i = holder.getAdapterPosition();
            if (i == RecyclerView.NO_POSITION) i = holder.getLayoutPosition();
            y = child.getTop();
        }

        // Keeps the current scroll position unless the width changed
        if (!orientationChanged && i != RecyclerView.NO_POSITION) {
            fragment.layoutManager.scrollToPositionWithOffset(i, y);
            scroll = true;
        }
        // The padding is reapplied when the top padding differs from h or the bottom padding
        // differs from j, and each reapply sets only the bottom value.
        if (p != h || fragment.recyclerView.getPaddingBottom() != j) {
            fragment.recyclerView.setPadding(0, 0, 0, j);
            scroll = true;
        }

        // Re-measures and lays out the list right away after scrolling or a padding change
        if (scroll) {
            measureChildWithMargins(fragment.recyclerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            fragment.recyclerView.layout(0, top, fragment.recyclerView.getMeasuredWidth(), top + fragment.recyclerView.getMeasuredHeight());
        }
        measuring = false;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void requestLayout() {
        // Drops layout requests made by onMeasure's own padding and scroll changes, which would
        // otherwise schedule yet another layout pass.
        if (measuring) return;
        super.requestLayout();
    }
}
