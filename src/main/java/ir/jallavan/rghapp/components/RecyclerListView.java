/*
 * Lists rows from a RecyclerView adapter, reports taps and long taps with the row's current
 * adapter position, and swaps in an empty view while the adapter has no rows. Click listeners go
 * onto each row as it attaches, and every tap is checked through acceptedHolder, which asks a
 * RecyclerAdapter's isEnabled before the screen's listener hears of it. An AdapterDataObserver
 * kept on the current adapter reruns checkIfEmpty whenever the row count may have changed.
 * SectionsAdapter turns flat list positions into (section, position) pairs by walking the section
 * sizes in order.
 */
package ir.jallavan.rghapp.components;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows report taps and long taps with their position. Only rows that the adapter's
 * isEnabled accepts are reported. An empty view, if set, shows while the adapter has no rows.
 */
public class RecyclerListView extends RecyclerBase {
    /**
     * Read at tap time, not when rows attach; rows attached while this was null get no click
     * listener until they attach again.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private View emptyView;
    private boolean disallowInterceptTouchEvents;
    private boolean fastScrollVisible;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        /**
         * Returning true marks the long press as handled; false leaves it unhandled.
         */
        boolean onItemClick(View view, int position);
    }

    /**
     * An adapter that tells which rows may be tapped.
     */
    public static abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerBase.ItemViewHolder> {
        /**
         * Called on every tap and long tap of a row; returning false makes the list ignore that
         * row's touches.
         */
        public abstract boolean isEnabled(RecyclerBase.ItemViewHolder holder);
    }

    /**
     * An adapter whose rows come in sections: each section's rows are numbered from 0 and the
     * list's positions run through the sections in order.
     */
    public static abstract class SectionsAdapter extends RecyclerAdapter {
        public abstract int getSectionCount();

        public abstract int getCountForSection(int section);

        public abstract boolean isEnabled(int section, int position);

        public abstract int getItemViewType(int section, int position);

        public abstract void onBindViewHolder(int section, int position, RecyclerBase.ItemViewHolder holder);

        /** The section's header view, made or reused from view. */
        public abstract View getSectionHeaderView(int section, View view);

        /** {section, position in it} of a list position. */
        private int[] locate(int position) {
            // Subtracts each section's size until the position falls inside one. With sections of
            // 3 and 2 rows, position 4 skips section 0 (4 ≥ 3, leaving 1) and lands at {1, 1}.
            for (int section = 0, count = getSectionCount(); section < count; section++) {
                int size = getCountForSection(section);
                if (position < size) {
                    return new int[]{section, position};
                }
                position -= size;
            }
            // Positions at or past the total of all sections, such as 5 in the example above,
            // match no section.
            return new int[]{-1, -1};
        }

        @Override
        public int getItemCount() {
            // The sum of the section sizes, so sections of 3 and 2 rows give 5; locate walks the
            // same sizes, which keeps positions and counts in step.
            int total = 0;
            for (int section = 0, count = getSectionCount(); section < count; section++) {
                total += getCountForSection(section);
            }
            return total;
        }

        @Override
        public int getItemViewType(int position) {
            int[] at = locate(position);
            return getItemViewType(at[0], at[1]);
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            int[] at = locate(position);
            onBindViewHolder(at[0], at[1], holder);
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // The holder's current adapter position is used, so a row that has moved since binding
            // is judged by its new place.
            int[] at = locate(holder.getAdapterPosition());
            // A position past every section gives section -1 and is refused without asking the
            // section.
            return at[0] >= 0 && isEnabled(at[0], at[1]);
        }
    }

    public static class ItemHolder extends RecyclerBase.ItemViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reruns checkIfEmpty on each notification that can change the row count; range changes and
     * moves keep the count.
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

    /**
     * The position is read when the tap happens, so rows shifted by inserts or removals report
     * where they are now.
     */
    private final View.OnClickListener rowClick = view -> {
        ItemViewHolder holder = acceptedHolder(view);
        if (holder != null && onItemClickListener != null) {
            onItemClickListener.onItemClick(view, holder.getAdapterPosition());
        }
    };

    private final View.OnLongClickListener rowLongClick = view -> {
        ItemViewHolder holder = acceptedHolder(view);
        // Unless the listener returns true, the long press stays unhandled.
        return holder != null && onItemLongClickListener != null && onItemLongClickListener.onItemClick(view, holder.getAdapterPosition());
    };

    public RecyclerListView(Context context) {
        super(context);
        // Listeners are handed out as rows attach; a recycled row keeps rowClick, which
        // hasOnClickListeners then sees, so it is not set twice.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // A row that handles its own taps keeps them.
                if (onItemClickListener != null && !view.hasOnClickListeners()) {
                    view.setOnClickListener(rowClick);
                }
                // The long-press listener replaces any the row already has.
                if (onItemLongClickListener != null) {
                    view.setOnLongClickListener(rowLongClick);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * The row's holder, if the row is in place and the adapter lets it be tapped.
     */
    private ItemViewHolder acceptedHolder(View view) {
        // Rows being removed or not yet laid out have NO_POSITION and are ignored.
        ViewHolder holder = findContainingViewHolder(view);
        if (!(holder instanceof ItemViewHolder) || holder.getAdapterPosition() == NO_POSITION) {
            return null;
        }
        Adapter adapter = getAdapter();
        // Adapters that are not RecyclerAdapters have every row accepted.
        if (adapter instanceof RecyclerAdapter && !((RecyclerAdapter) adapter).isEnabled((ItemViewHolder) holder)) {
            return null;
        }
        return (ItemViewHolder) holder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer leaves the old adapter before it joins the new one; registering the same
        // observer twice on an adapter throws IllegalStateException, which this order avoids even
        // when the same adapter is set again.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Runs even when the new adapter is null; checkIfEmpty then leaves both views as they
        // were.
        checkIfEmpty();
    }

    /** Whether a touch at (x, y) may start a scroll or a tap; every touch may by default. */
    protected boolean canInterceptTouch(float x, float y) {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent e) {
        // The request is made at the start of each gesture and lasts only for that gesture.
        if (disallowInterceptTouchEvents && e.getActionMasked() == android.view.MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // When canInterceptTouch refuses, the RecyclerView's own intercepting is skipped and the
        // touch goes on to the rows.
        return canInterceptTouch(e.getX(), e.getY()) && super.onInterceptTouchEvent(e);
    }

    /** The colour of the glow shown when the list is pulled past its ends. */
    public void setGlowColor(int color) {
        // Each edge gets its own EdgeEffect tinted with the colour.
        setEdgeEffectFactory(new EdgeEffectFactory() {
            @NonNull
            @Override
            protected android.widget.EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                android.widget.EdgeEffect effect = new android.widget.EdgeEffect(view.getContext());
                effect.setColor(color);
                return effect;
            }
        });
    }

    /** Where the top glow starts; the glow is drawn at the list's own top edge, whatever is over it. */
    public void setTopGlowOffset(int offset) {
    }

    /** Where the bottom glow ends; the glow is drawn at the list's own bottom edge, whatever is over it. */
    public void setBottomGlowOffset(int offset) {
    }

    /** How section headers are shown; this list shows them as ordinary rows, never pinned. */
    public void setSectionsType(int type) {
    }

    /** Where pinned section headers sit; none are pinned here. */
    public void setPinnedSectionOffsetY(int offset) {
    }

    /** Scrolls the row to the given distance from the list's top (with a linear layout). */
    public void scrollToPositionWithOffset(int position, int offset) {
        ((androidx.recyclerview.widget.LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
    }

    /** Rebinds every row. */
    public void invalidateViews() {
        // The adapter's notifyDataSetChanged reaches the observer's onChanged, which reruns
        // checkIfEmpty.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    /** Forgets the rows kept for reuse, so rows of an earlier adapter are not reused. */
    public void resetChildren() {
        // Rows now on screen are left as they are.
        getRecycledViewPool().clear();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        // Takes effect at once if an adapter is already set; otherwise when one is set.
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // With no empty view or no adapter, both views keep their current visibility.
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the list's place in the layout while the empty view
        // shows.
        setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    /** Keeps the views around the list from taking over touches that start on it. */
    public void setDisallowInterceptTouchEvents(boolean value) {
        disallowInterceptTouchEvents = value;
    }

    /**
     * Whether a fast-scroll thumb shows beside the rows. This list draws none; the screens' wish
     * is kept.
     */
    public void setFastScrollVisible(boolean value) {
        fastScrollVisible = value;
    }
}
