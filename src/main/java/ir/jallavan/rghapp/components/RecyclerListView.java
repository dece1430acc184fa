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
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private View emptyView;
    private boolean disallowInterceptTouchEvents;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemClick(View view, int position);
    }

    /**
     * An adapter that tells which rows may be tapped.
     */
    public static abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerBase.ItemViewHolder> {
        public abstract boolean isEnabled(RecyclerBase.ItemViewHolder holder);
    }

    public static class ItemHolder extends RecyclerBase.ItemViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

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
        ItemViewHolder holder = acceptedHolder(view);
        if (holder != null && onItemClickListener != null) {
            onItemClickListener.onItemClick(view, holder.getAdapterPosition());
        }
    };

    private final View.OnLongClickListener rowLongClick = view -> {
        ItemViewHolder holder = acceptedHolder(view);
        return holder != null && onItemLongClickListener != null && onItemLongClickListener.onItemClick(view, holder.getAdapterPosition());
    };

    public RecyclerListView(Context context) {
        super(context);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // A row that handles its own taps keeps them.
                if (onItemClickListener != null && !view.hasOnClickListeners()) {
                    view.setOnClickListener(rowClick);
                }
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
        ViewHolder holder = findContainingViewHolder(view);
        if (!(holder instanceof ItemViewHolder) || holder.getAdapterPosition() == NO_POSITION) {
            return null;
        }
        Adapter adapter = getAdapter();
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
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    /** Keeps the views around the list from taking over touches that start on it. */
    public void setDisallowInterceptTouchEvents(boolean value) {
        disallowInterceptTouchEvents = value;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
        if (disallowInterceptTouchEvents && event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }
}
