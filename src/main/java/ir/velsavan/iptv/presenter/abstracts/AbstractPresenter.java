/*
 * Base of the presenters a PresenterSelector hands to MainAdapter. A subclass only inflates its
 * holder, while the base bind stores the item on the holder so that click listeners can read it
 * back. createViewHolderAndBind runs the same two steps without a RecyclerView, passing a null
 * parent.
 */
package ir.velsavan.iptv.presenter.abstracts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and binds the views of one kind of PresenterItem list row (or of a header shown alone).
 */
public abstract class AbstractPresenter<T extends PresenterItem, VH extends AbstractPresenter.AbstractViewHolder<T>> {
    public Context context;
    /** Whether a row takes a grid's whole width (false: one cell). */
    public boolean isSpan = true;

    public AbstractPresenter(Context context) {
        this.context = context;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public void onBindViewHolder(VH holder, T item) {
        // Overrides should call this first: MainAdapter's click handler ignores taps on a holder
        // whose item is still null.
        holder.item = item;
    }

    /**
     * Makes a holder outside any list and binds the item to it.
     */
    public VH createViewHolderAndBind(T item) {
        VH holder = onCreateViewHolder(null);
        onBindViewHolder(holder, item);
        return holder;
    }

    public static class AbstractViewHolder<T extends PresenterItem> extends RecyclerView.ViewHolder {
        public T item;

        public AbstractViewHolder(View itemView) {
            super(itemView);
        }
    }
}
