/*
 * A RecyclerView that adds list-style row taps and an optional empty view. dispatchTouchEvent
 * records where each touch goes down, and a click turns that point into coordinates inside the
 * tapped row. Listeners are hooked onto rows as they attach to the window. A tap is reported only
 * when the row has an adapter position, allowSelectChildAtPosition allows it and, for a
 * RubinoRecyclerAdapter, isEnabled agrees. setAdapter moves a data observer to the new adapter so
 * the empty view follows the item count, and SectionAdapter flattens sectioned rows into flat
 * positions.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The Rubino lists' RecyclerView: rows report taps (with where in the row they landed) and long
 * taps, but only rows the adapter enables; an empty view, if set, shows while there are no rows.
 */
public class CommentRecyclerView extends RecyclerView {
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private View emptyView;
    /**
     * These hold the point of the last down touch in this view's coordinates.
     */
    private float touchX;
    private float touchY;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, float x, float y);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /** An adapter that tells which rows may be tapped. */
    public static abstract class RubinoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Rows for which this returns false report neither taps nor long taps.
         */
        public abstract boolean isEnabled(RecyclerView.ViewHolder holder);
    }

    /**
     * An adapter whose rows come in sections: each section's rows are numbered from 0 and the
     * list's positions run through the sections in order.
     */
    public static abstract class SectionAdapter extends RubinoRecyclerAdapter {
        public abstract int getSectionCount();

        public abstract int getCountForSection(int section);

        public abstract boolean isItemEnabled(int section, int row);

        public abstract int getSectionItemViewType(int section, int row);

        public abstract void onBindSectionViewHolder(int section, int row, RecyclerView.ViewHolder holder);

        /** The section's header view, made or reused from view; null for none. */
        public abstract View getSectionHeaderView(int section, View view);

        /** The list position of a section's row. */
        public int getPositionForItem(int section, int row) {
            // This sums the counts of the earlier sections. With counts 3, 2 and 4, section 2 row
            // 1 is 3 + 2 + 1 = 6.
            int position = 0;
            for (int i = 0; i < section; i++) {
                position += getCountForSection(i);
            }
            return position + row;
        }

        public int getSectionForPosition(int position) {
            // This subtracts section counts until the position falls inside one. With counts 3, 2
            // and 4, position 6 becomes 3, then 1, which is below 4, so it lands in section 2. A
            // position past the last section gives -1.
            for (int section = 0, count = getSectionCount(); section < count; section++) {
                int size = getCountForSection(section);
                if (position < size) {
                    return section;
                }
                position -= size;
            }
            return -1;
        }

        private int rowOf(int position) {
            int section = getSectionForPosition(position);
            // Position 6 lies in section 2, which starts at 5, so it is row 1.
            return position - getPositionForItem(section, 0);
        }

        @Override
        public int getItemCount() {
            int total = 0;
            // The total is recomputed from the section counts on every call, so those counts must
            // match what the adapter has announced.
            for (int section = 0, count = getSectionCount(); section < count; section++) {
                total += getCountForSection(section);
            }
            return total;
        }

        @Override
        public int getItemViewType(int position) {
            return getSectionItemViewType(getSectionForPosition(position), rowOf(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindSectionViewHolder(getSectionForPosition(position), rowOf(position), holder);
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            int section = getSectionForPosition(position);
            // A position past the last section gives -1 and counts as disabled without asking
            // isItemEnabled.
            return section >= 0 && isItemEnabled(section, rowOf(position));
        }
    }

    public static class RubinoViewHolder extends RecyclerView.ViewHolder {
        public RubinoViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only changes, inserts and removes are watched here. Moves and changes to single rows leave
     * the count alone.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    private final View.OnClickListener rowClick = view -> {
        ViewHolder holder = acceptedHolder(view);
        if (holder != null && onItemClickListener != null) {
            // The point is made relative to the row. A down touch at (120, 340) on a row whose
            // left is 0 and top is 300 gives (120, 40).
            onItemClickListener.onItemClick(view, holder.getAdapterPosition(), touchX - view.getLeft(), touchY - view.getTop());
        }
    };

    private final View.OnLongClickListener rowLongClick = view -> {
        ViewHolder holder = acceptedHolder(view);
        // A long tap is consumed only when the listener returns true.
        return holder != null && onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(view, holder.getAdapterPosition());
    };

    public CommentRecyclerView(Context context) {
        super(context);
        // Listeners are hooked on as rows attach. Rows already on screen when a listener is set
        // get it only once they attach again.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // a row that handles its own taps keeps them
                if (onItemClickListener != null && !view.hasOnClickListeners()) {
                    view.setOnClickListener(rowClick);
                }
                // This replaces any long-tap listener the row already had.
                if (onItemLongClickListener != null) {
                    view.setOnLongClickListener(rowLongClick);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the down touch is recorded, so the reported point is where the finger went
            // down, not where it lifted.
            touchX = e.getX();
            touchY = e.getY();
        }
        // The point is stored before dispatch, so it is in place when the click fires on the up
        // event.
        return super.dispatchTouchEvent(e);
    }

    /** The row's holder, if the row is in place and the adapter lets it be tapped. */
    private ViewHolder acceptedHolder(View view) {
        ViewHolder holder = findContainingViewHolder(view);
        // NO_POSITION covers rows being removed or not yet bound to the adapter's current data.
        if (holder == null || holder.getAdapterPosition() == NO_POSITION || !allowSelectChildAtPosition(view)) {
            return null;
        }
        Adapter adapter = getAdapter();
        // Adapters of other kinds accept every row.
        if (adapter instanceof RubinoRecyclerAdapter && !((RubinoRecyclerAdapter) adapter).isEnabled(holder)) {
            return null;
        }
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // The observer moves from the old adapter to the new one, so only the current adapter
            // drives the empty view.
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // This runs at once so the empty view matches the new adapter, or stays as it was when the
        // adapter is null.
        checkIfEmpty();
    }

    /** Whether a tapped row may report the tap; every row may by default. */
    protected boolean allowSelectChildAtPosition(View child) {
        return true;
    }

    /** Rebinds every row. */
    public void invalidateViews() {
        if (getAdapter() != null) {
            // notifyDataSetChanged rebinds every row and also reaches the observer's onChanged,
            // which checks for an empty list again.
            getAdapter().notifyDataSetChanged();
        }
    }

    /** How section headers are shown; this list shows them as ordinary rows, never pinned. */
    public void setSectionsType(int type) {
    }

    /** Where pinned section headers sit; none are pinned here. */
    public void setPinnedSectionOffsetY(int offset) {
    }

    /** The shadow under a pinned header; none are pinned here. */
    public void setPinnedHeaderShadowDrawable(android.graphics.drawable.Drawable drawable) {
    }

    public void setEmptyView(View view) {
        emptyView = view;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Without both an empty view and an adapter, visibility is left as it is.
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the list's size and layout while the empty view shows.
        setVisibility(empty ? INVISIBLE : VISIBLE);
    }
}
