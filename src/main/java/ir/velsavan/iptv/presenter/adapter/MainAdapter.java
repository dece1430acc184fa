/*
 * Adapts a list of PresenterItems owned by the caller to RecyclerView. The item's presenter type
 * ordinal becomes the view type, and onCreateViewHolder turns it back into a type to ask the
 * selector for a presenter. Binding asks the selector again, using the item's own type. The list
 * is held by reference, so the caller changes it and then notifies this adapter.
 */
package ir.velsavan.iptv.presenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import io.reactivex.subjects.PublishSubject;
import ir.velsavan.iptv.PresenterFragment;

import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;
import ir.velsavan.iptv.presenter.abstracts.OnLoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.OnPresenterItemClickListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterSelector;

/**
 * Shows a list of PresenterItems, each row made by the presenter the selector picks for its type.
 * A tap on a row goes to the click listener; showing the last row asks the load-more listener
 * (if any) for more.
 */
public class MainAdapter extends RecyclerView.Adapter<AbstractPresenter.AbstractViewHolder> {
    private final Context context;
    /**
     * A wildcard list: the adapter never adds to it, only reads positions and size.
     */
    private final ArrayList<? extends PresenterItem> items;
    private final PresenterSelector presenterSelector;
    private final OnPresenterItemClickListener clickListener;
    private final OnLoadMoreListener loadMoreListener;
    /**
     * Made lazily by getLifeCycleSubject; nothing in this adapter emits on it.
     */
    private PublishSubject<PresenterFragment.LifeCycleState> lifeCycleSubject;

    public MainAdapter(Context context, ArrayList<? extends PresenterItem> items, PresenterSelector presenterSelector,
                       OnPresenterItemClickListener clickListener, OnLoadMoreListener loadMoreListener) {
        this.context = context;
        this.items = items;
        this.presenterSelector = presenterSelector;
        this.clickListener = clickListener;
        this.loadMoreListener = loadMoreListener;
    }

    /** The screen's state as told to the rows (made on first use). */
    public PublishSubject<PresenterFragment.LifeCycleState> getLifeCycleSubject() {
        if (lifeCycleSubject == null) {
            lifeCycleSubject = PublishSubject.create();
        }
        return lifeCycleSubject;
    }

    @Override
    public int getItemViewType(int position) {
        // An item with a null presenter type, such as a plain PresenterItem, throws here, so every
        // item must name a type.
        return items.get(position).getPresenterType().ordinal();
    }

    @NonNull
    @Override
    public AbstractPresenter.AbstractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // values()[viewType] reverses getItemViewType, since every viewType here is an ordinal
        // produced there.
        AbstractPresenter presenter = presenterSelector.getPresenter(PresenterItemType.values()[viewType]);
        final AbstractPresenter.AbstractViewHolder holder = presenter.onCreateViewHolder(parent);
        // Set once per holder and reading holder.item at tap time, so the listener follows
        // whatever item the holder was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && holder.item != null) {
                    clickListener.onClick(holder);
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull AbstractPresenter.AbstractViewHolder holder, int position) {
        PresenterItem item = items.get(position);
        // A fresh lookup on every bind; with MainPresenterSelector this builds a new presenter
        // each time.
        presenterSelector.getPresenter(item.getPresenterType()).onBindViewHolder(holder, item);
        // Fires every time the last row is bound, including rebinds when scrolling back and a
        // short list whose last row is visible at once, so the listener must tolerate repeats.
        // With 20 items, binding position 19 calls loadMore(20).
        if (position == items.size() - 1 && loadMoreListener != null) {
            loadMoreListener.loadMore(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
