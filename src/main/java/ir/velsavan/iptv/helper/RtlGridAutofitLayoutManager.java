/*
 * A grid of vertical rows that recomputes its column count from its width before each layout and
 * always places items right to left.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid with as many columns of the given width as fit, laid out right to left.
 */
public class RtlGridAutofitLayoutManager extends GridLayoutManager {
    private final int columnWidth;

    public RtlGridAutofitLayoutManager(Context context, int columnWidth) {
        // One column until the first layout knows the width.
        super(context, 1, RecyclerView.VERTICAL, false);
        this.columnWidth = columnWidth;
    }

    @Override
    public boolean isLayoutRTL() {
        // Right to left, whatever the device's language.
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && columnWidth > 0) {
            // E.g. 1000px inside the padding with 300px columns gives 3; with no width yet, the
            // previous count stays.
            setSpanCount(Math.max(1, width / columnWidth));
        }
        super.onLayoutChildren(recycler, state);
    }
}
