/*
 * Base of the presenters that PresenterProvider and CustomPresenterFactory hand out.
 * onCreateViewHolder and onBindViewHolder are the entry points, and they delegate to
 * createViewHolder and bindViewHolder. Both creation hooks return null unless overridden, so a
 * subclass must override one of them.
 */
package ir.velsavan.iptv.presenter.abstracts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and binds the views of one kind of item.
 */
public abstract class BaseItemPresenter<T, VH extends BaseItemPresenter.BaseViewHolder<T>> {
    public Context context;

    public BaseItemPresenter(Context context) {
        this.context = context;
    }

    /**
     * A subclass makes its holders here or in createViewHolder.
     */
    public VH onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public VH createViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Keeps the item on the holder, then lets a subclass bind it in bindViewHolder.
     */
    public void onBindViewHolder(VH holder, T item) {
        // The item is stored before bindViewHolder runs, so subclass code and listeners can read
        // holder.item during the bind.
        holder.item = item;
        bindViewHolder(holder, item);
    }

    public void bindViewHolder(VH holder, T item) {
    }

    /**
     * The holder's row left the screen and will be bound again to another item.
     */
    public void onViewRecycled(VH holder) {
    }

    /**
     * Makes a holder and binds the item to it.
     */
    public VH createHolder(T item) {
        // Passes no parent, so a subclass that inflates its row must accept null here.
        VH holder = onCreateViewHolder(null);
        onBindViewHolder(holder, item);
        return holder;
    }

    public static class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public T item;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
