package ir.velsavan.iptv.helper;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A pager list whose pages turn like the faces of a cube while they are scrolled.
 */
public class CubeLayoutManager extends LinearLayoutManager {

    /** With isScrollVertical the pages move up and down instead of sideways. */
    public CubeLayoutManager(Context context, int orientation, boolean isScrollVertical) {
        super(context, isScrollVertical ? RecyclerView.VERTICAL : orientation, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        turnPages();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        turnPages();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        turnPages();
        return scrolled;
    }

    /** Each page turns about the edge it shares with the page in the middle, up to 90 degrees. */
    private void turnPages() {
        boolean vertical = getOrientation() == RecyclerView.VERTICAL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = vertical ? child.getHeight() : child.getWidth();
            if (size == 0) {
                continue;
            }
            float offset = (float) (vertical ? getDecoratedTop(child) : getDecoratedLeft(child)) / size;
            offset = Math.max(-1f, Math.min(1f, offset));
            if (vertical) {
                child.setPivotX(child.getWidth() / 2f);
                child.setPivotY(offset < 0 ? size : 0);
                child.setRotationX(-90f * offset);
            } else {
                child.setPivotX(offset < 0 ? size : 0);
                child.setPivotY(child.getHeight() / 2f);
                child.setRotationY(90f * offset);
            }
        }
    }
}
