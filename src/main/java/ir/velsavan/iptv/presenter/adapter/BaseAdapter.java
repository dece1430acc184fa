/*
 * Shows a list of BaseItem rows in a RecyclerView. Each row is created, bound and recycled through
 * a presenter chosen by the item's type number. The list keeps two references: items is what is
 * shown and allItems is the full set. The filter replaces items with a subset of allItems, and the
 * click handler tracks single or multiple selection across both. Binding the last row asks
 * loadMoreListener for the next page. Lifecycle states from a fragment are relayed into a subject
 * owned by the adapter, and a destroy state disposes the adapter's subscriptions.
 */
package ir.velsavan.iptv.presenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter.BaseViewHolder;
import ir.velsavan.iptv.presenter.abstracts.CustomPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterClickListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterProvider;

import java.util.ArrayList;
import java.util.HashMap;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

public class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Keyed by getIdentitySrting and used only in multiSelect mode. Items with equal identity
     * strings share one entry, and onBindViewHolder rebuilds each row's flag from this map.
     */
    public HashMap<String, BaseItem> selectedItems = new HashMap<>();
    /**
     * Index into allItems, not into the filtered items. A value of -1 means unknown, and the click
     * handler then recovers it by scanning for the first item whose flag is set.
     */
    public int selectedPosition = -1;
    /**
     * When false, a click skips all selection bookkeeping and only reaches itemClickCallback.
     */
    public boolean selectable = false;
    public boolean multiSelect = false;

    public Context context;
    public boolean reloadPending = false;
    /**
     * Subtracted from the count passed to onLoadMore. With 20 rows and an offset of 2, binding
     * position 19 calls onLoadMore(18).
     */
    public int pageOffset = 0;
    public boolean endlessScrollEnabled = true;
    /**
     * Both this and endlessScrollEnabled must be true, with a listener set, before onLoadMore
     * fires.
     */
    public boolean endlessScrollReady = true;
    public LoadMoreListener loadMoreListener;
    public CustomPresenterFactory customPresenterFactory;
    public PresenterProvider presenterFactory;
    public ArrayList<? extends BaseItem> items;
    /**
     * Both constructors assign the same list object to items and allItems. Only publishResults
     * later points items at a different list.
     */
    public ArrayList<? extends BaseItem> allItems;
    private CompositeDisposable disposables = new CompositeDisposable();
    public PresenterClickListener itemClickCallback;
    public PresenterClickListener longClickListener;
    private PublishSubject<PresenterFragment.LifeCycleState> lifeCycleSubject;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast relies on each row view's tag holding its BaseViewHolder.
            BaseViewHolder<BaseItem> viewHolder = (BaseViewHolder<BaseItem>) v.getTag();

            if (selectable) {
                if (selectedPosition < 0) {
                    for (int i = 0; i < allItems.size(); i++) {
                        if (allItems.get(i).presenterIsSelected) {
                            selectedPosition = i;
                            break;
                        }
                    }
                }
                // If no item is flagged, index 0 is used. In single-select mode this clears
                // allItems[0]'s flag and refreshes its row if that row is shown.
                if (selectedPosition < 0) {
                    selectedPosition = 0;
                }
                // selectedPosition is an index into allItems, so the row showing that item is
                // looked up in the current, possibly filtered, items before notifying.
                if (allItems.size() > selectedPosition) {
                    if (!multiSelect) {
                        BaseItem previous = allItems.get(selectedPosition);
                        previous.presenterIsSelected = false;
                        int shownPosition = items.indexOf(previous);
                        if (shownPosition >= 0) notifyItemChanged(shownPosition);
                    }
                }

                if (!multiSelect) {
                    viewHolder.item.presenterIsSelected = true;
                } else {
                    // Multi-select toggles the tapped item: the first tap adds it and sets its
                    // flag, and the second tap removes it and clears the flag.
                    if (!selectedItems.containsKey(viewHolder.item.getIdentitySrting())) {
                        selectedItems.put(viewHolder.item.getIdentitySrting(), viewHolder.item);
                        viewHolder.item.presenterIsSelected = true;
                    } else {
                        selectedItems.remove(viewHolder.item.getIdentitySrting());
                        viewHolder.item.presenterIsSelected = false;
                    }
                }


                // Remembers the tapped item's index in allItems so the next single-select tap can
                // clear its flag.
                selectedPosition = allItems.indexOf(viewHolder.item);
                notifyItemChanged(items.indexOf(viewHolder.item));
            }



            // Runs whether or not the adapter is selectable, after the selection state has been
            // updated.
            if (itemClickCallback != null) itemClickCallback.onClick(viewHolder);
        }
    };

    View.OnLongClickListener longClickListener2 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) v.getTag();
            if (longClickListener != null) longClickListener.onClick(baseViewHolder);
            // Returning true consumes the long press, so an ordinary click does not also fire for
            // it.
            return true;
        }
    };

    /**
     * Sets no custom factory, so every presenter comes from presenterFactory.
     */
    public BaseAdapter(Context context, ArrayList<? extends BaseItem> items, PresenterProvider presenterFactory, PresenterClickListener itemClickCallback, LoadMoreListener loadMoreListener) {
        this.presenterFactory = presenterFactory;
        this.customPresenterFactory = null;
        this.items = items;
        this.allItems = items;
        this.context = context;
        this.itemClickCallback = itemClickCallback;
        this.loadMoreListener = loadMoreListener;
    }

    public BaseAdapter(Context context, ArrayList<? extends BaseItem> items, PresenterProvider presenterFactory, CustomPresenterFactory customPresenterFactory, PresenterClickListener itemClickCallback, LoadMoreListener loadMoreListener) {
        this.presenterFactory = presenterFactory;
        this.customPresenterFactory = customPresenterFactory;
        this.items = items;
        this.allItems = items;
        this.context = context;
        this.itemClickCallback = itemClickCallback;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Created lazily, so presenters can subscribe before or after subscribeLifeCycle is called.
     */
    public PublishSubject<PresenterFragment.LifeCycleState> getLifeCycleSubject() {
        if (lifeCycleSubject == null)
            lifeCycleSubject = PublishSubject.create();
        return lifeCycleSubject;
    }

    /**
     * The custom factory is tried first with the raw type number. The fallback maps the number to
     * PresenterItemType by ordinal, so it must be a valid ordinal or values()[type] throws. The
     * result is null when neither factory yields a presenter.
     */
    public BaseItemPresenter getPresenterForType(int type) {
        BaseItemPresenter baseItemPresenter = null;
        if (customPresenterFactory != null) {
            baseItemPresenter = customPresenterFactory.getPresenter(type);
        }
        if (baseItemPresenter == null && presenterFactory != null) {
            baseItemPresenter = presenterFactory.getPresenter(PresenterItemType.values()[type]);
        }
        return baseItemPresenter;
    }

    public void subscribeLifeCycle(PublishSubject<PresenterFragment.LifeCycleState> lifeCycleSubject) {
        DisposableObserver<PresenterFragment.LifeCycleState> disposable = lifeCycleSubject.subscribeWith(new DisposableObserver<PresenterFragment.LifeCycleState>() {
            @Override
            public void onNext(PresenterFragment.LifeCycleState LifeCycleState) {
                getLifeCycleSubject().onNext(LifeCycleState);
                // The state is forwarded before disposal, so subscribers still receive destroy.
                // After dispose the CompositeDisposable disposes anything added later, so a later
                // subscribeLifeCycle has no lasting effect.
                if (LifeCycleState == PresenterFragment.LifeCycleState.destroy) {
                    disposables.dispose();
                }
            }

            @Override
            public void onComplete() {
                getLifeCycleSubject().onComplete();
            }

            @Override
            public void onError(Throwable t) {
                getLifeCycleSubject().onError(t);
            }
        });
        disposables.add(disposable);
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<BaseItem> FilteredArrayNames = new ArrayList<>();

                // A null constraint leaves the result empty, which hides every row. An empty
                // string matches every item.
                if (constraint != null) {

                    // Filtering always starts from allItems, so successive queries do not narrow
                    // each other. The match is a case-insensitive substring test: "news" matches
                    // "World News".
                    for (BaseItem item : allItems) {
                        if (item.getSearchAbleName().toLowerCase().contains(constraint.toString().toLowerCase()))
                            FilteredArrayNames.add(item);
                    }


                }
                results.values = FilteredArrayNames;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only items is replaced. allItems keeps the full list for the next query.
                items = (ArrayList<? extends BaseItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it is not tied to a particular item.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getPresenterItemTypeInt();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder _holder, final int position) {
        // Writes the row position back into the item. In multiSelect mode it also recomputes the
        // flag, so a reused item shows the current selection.
        items.get(position).presenterPosition = position;
        if (multiSelect) {
            items.get(position).presenterIsSelected = selectedItems.containsKey(items.get(position).getIdentitySrting());
        }

        getPresenterForType(items.get(position).getPresenterItemTypeInt()).onBindViewHolder((BaseViewHolder) _holder, items.get(position));

        if (endlessScrollEnabled) {
            if (endlessScrollReady) {
                if (loadMoreListener != null) {
                    // Only binding the last row triggers a page request. The count passed is the
                    // row count minus pageOffset.
                    if (position == getItemCount() - 1) {
                        AppLogger.log("position", "position" + position);
                        // the last item is bound, ask for the next page
                        loadMoreListener.onLoadMore(position + 1 - pageOffset);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = getPresenterForType(viewType).onCreateViewHolder(viewGroup);
        // Listeners are attached once per created holder. They find the bound item later through
        // the view's tag.
        viewHolder.itemView.setOnClickListener(clickListener);
        viewHolder.itemView.setOnLongClickListener(longClickListener2);
        return viewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        BaseViewHolder<BaseItem> baseViewHolder = (BaseViewHolder<BaseItem>) holder;
        // The presenter is chosen from the item stored in the holder, not from a position, which
        // may no longer be valid when the holder is recycled.
        getPresenterForType(baseViewHolder.item.getPresenterItemTypeInt()).onViewRecycled((BaseViewHolder) holder);
    }

}
