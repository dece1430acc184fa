/*
 * Sets each grid cell's offsets from its adapter position, its column and the adapter's item
 * count, so the gaps between columns equal the outer gaps.
 */
package ir.velsavan.iptv.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of the given size between the cells of a grid of spanCount columns and around it; the
 * last row of the adapter's items gets the bottom gap too.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final RecyclerView.Adapter adapter;
    private final int spanCount;

    public GridSpacingItemDecoration(int spacing, RecyclerView.Adapter adapter, int spanCount) {
        this.spacing = spacing;
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed have no position and get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        // The left and right shares add up to spacing between neighbours: spacing 12 in 3 columns
        // gives column 0 left 12 right 4, column 1 left 8 right 8, and column 2 left 4 right 12.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.top = position < spanCount ? spacing : 0;
        // Start position of the last row: 7 items in 3 columns gives 6 / 3 * 3 = 6.
        int lastRowStart = (adapter.getItemCount() - 1) / spanCount * spanCount;
        // Rows after the first have a top of 0, so rows are spacing/2 apart.
        outRect.bottom = position >= lastRowStart ? spacing : spacing / 2;
    }
}
