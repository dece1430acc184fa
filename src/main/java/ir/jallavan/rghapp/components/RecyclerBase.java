/*
 * A RecyclerView subclass with no behaviour of its own, plus a plain view holder and a scroll
 * listener base. The listener overrides RecyclerView's callbacks, casts the list and forwards it
 * to overloads that take a RecyclerBase, so subclasses override those overloads. Both overloads do
 * nothing by default.
 */
package ir.jallavan.rghapp.components;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's scrolling list, on the RecyclerView of androidx.
 */
public class RecyclerBase extends RecyclerView {
    public RecyclerBase(Context context) {
        super(context);
    }

    /**
     * A ViewHolder that only wraps its item view.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Hears the list scroll, with the list given as the app's own. */
    public abstract static class OnScrollListener extends RecyclerView.OnScrollListener {
        public void onScrollStateChanged(RecyclerBase recyclerView, int newState) {
        }

        public void onScrolled(RecyclerBase recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The cast throws a ClassCastException if this listener is added to a RecyclerView
            // that is not a RecyclerBase.
            onScrollStateChanged((RecyclerBase) recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onScrolled((RecyclerBase) recyclerView, dx, dy);
        }
    }
}
