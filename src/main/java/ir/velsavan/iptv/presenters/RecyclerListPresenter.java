/*
 * Hosts a whole horizontal RecyclerView as one row of an outer list. Binding gives the inner list
 * a new BaseAdapter built from the row object's items, presenter provider and click listener, and
 * turns its selection on or off from isSaveSelected.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.velsavan.iptv.model.RecyclerViewListObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.adapter.BaseAdapter;

/**
 * A horizontal list as one row: its items shown by the list's presenters; a tap goes to the
 * list's listener, and with isSaveSelected the tapped item stays selected.
 */
public class RecyclerListPresenter extends BaseItemPresenter<RecyclerViewListObject, RecyclerListPresenter.ViewHolder> {
    public RecyclerListPresenter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        RecyclerView recyclerView = new RecyclerView(context);
        // The third argument reverses the layout, so item 0 sits at the end side and the row fills
        // toward the start; on a left-to-right screen that means from right to left.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(recyclerView);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, RecyclerViewListObject item) {
        // A new adapter is built on every bind, so a recycled row never keeps the previous
        // object's list; the last argument is passed as null.
        BaseAdapter adapter = new BaseAdapter(context, item.items, item.presenterProvider, item.onPresenterItemClickListener, null);
        // Set before the adapter is attached to the list.
        adapter.selectable = item.isSaveSelected;
        holder.recyclerView.setAdapter(adapter);
    }

    public static class ViewHolder extends BaseViewHolder<RecyclerViewListObject> {
        public RecyclerView recyclerView;

        public ViewHolder(RecyclerView itemView) {
            super(itemView);
            recyclerView = itemView;
        }
    }
}
