/*
 * Binds a list item into a DiscreteScrollView and loads its content in pages. bindViewHolder
 * builds a new BaseAdapter over the item's own list, sizes the view, restores the saved position
 * and calls loadMore. loadMore asks ListLoader for the next index range, appends the result to the
 * same list and notifies the adapter. The item's isLoading flag is the state shared by both paths
 * and keeps at most one request running per item.
 */
package ir.velsavan.iptv.presenters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ListLoader;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.ScrollViewListObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.adapter.BaseAdapter;

import java.util.ArrayList;

public class ScrollViewPresenter extends BaseItemPresenter<ScrollViewListObject, ScrollViewPresenter.ScrollViewHolder> {
    private Context context;
    /**
     * A page with fewer items than this is treated as the end of the list.
     */
    public int pageSize = 100;

    public ScrollViewPresenter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindViewHolder(ScrollViewHolder holder, ScrollViewListObject item) {
        super.bindViewHolder(holder, item);
        // The adapter receives this listener; when it calls onLoadMore, a page is fetched only if
        // the item's hasLoadMore is set.
        LoadMoreListener pageListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {

                if (item.hasLoadMore)
                    loadMore(holder);
            }
        };

        // The adapter shares item.list, so the items that loadMore appends to that list are the
        // ones the adapter then shows.
        BaseAdapter adapter = new BaseAdapter(context, item.list, item.presenterSelector, item.onPresenterItemClickListener, pageListener);
        holder.scrollView.setAdapter(adapter);
        // A positive itemHeight sets both the scroll view and the row height; otherwise the scroll
        // view fills the screen height minus the toolbar dimension, and the context must be an
        // Activity or the cast throws ClassCastException.
        if (holder.item.itemHeight > 0) {
            holder.scrollView.getLayoutParams().height = item.itemHeight;
            holder.itemView.getLayoutParams().height = item.itemHeight;
        } else {
            holder.scrollView.getLayoutParams().height = ScreenUtils.getScreenHeight((Activity) context) - (int) context.getResources().getDimension(R.dimen.toolbar_size);
        }
        // A negative last position means none is saved; any exception from the scroll is caught
        // and ignored.
        if (holder.item.getLastPosition() >= 0) {
            try {
                holder.scrollView.scrollToPosition(holder.item.getLastPosition());
            } catch (Exception e) {
            }
        }
        // Runs on every bind whatever hasLoadMore is; loadMore returns early if listInput is null
        // or a request is already running.
        loadMore(holder);
    }

    protected void loadMore(ScrollViewHolder holder) {
        ScrollViewListObject item = holder.item;
        RecyclerView.Adapter adapter = holder.scrollView.getAdapter();

        if (item.listInput == null)
            return;
        if (item.isLoading)
            return;
        // Set before the request starts, so further calls return at the check above until a reply
        // arrives.
        item.isLoading = true;
        // The range is 1-based and inclusive: with 0 items and pageSize 100 it asks for 1 to 100,
        // and with 100 items for 101 to 200.
        item.listInput.first_index = item.list.size() + 1;
        item.listInput.last_index = pageSize + item.list.size();
        ListLoader apiHelper = new ListLoader();

        apiHelper.load(context, item.listInput, new ListLoader.ListCallback() {
            @Override
            public void onSuccess(ArrayList<? extends BaseItem> uiItems, GetListOutput output) {
                AppLogger.log("RecyclerPresenter", "onResponse: " + uiItems.size());
                item.list.addAll(uiItems);
                // The insert starts at the old list size: with 100 items and 37 new ones, the list
                // reaches 137 and the range is position 100, count 37.
                adapter.notifyItemRangeInserted(item.list.size() - uiItems.size(), uiItems.size());
                if (uiItems.size() < pageSize) {
                    // a short page means the list is complete, so loading stays blocked
                } else {
                    item.isLoading = false;
                }

                // Applies the saved position again now that the new items exist.
                if (holder.item.getLastPosition() >= 0)
                    holder.scrollView.scrollToPosition(holder.item.getLastPosition());
            }

            // On failure the error is logged and isLoading is cleared, so a later bind or scroll can retry.
            @Override
            public void onFailure(Throwable t) {
                AppLogger.log("RecyclerPresenter", "onFailure: " + t);
                item.isLoading = false;
            }
        });
    }

    @Override
    public ScrollViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_scrollview_list, parent, false);

        return new ScrollViewHolder(view);
    }


    public class ScrollViewHolder extends BaseViewHolder<ScrollViewListObject> {
        private DiscreteScrollView scrollView;

        public ScrollViewHolder(View itemView) {
            super(itemView);
            scrollView = (DiscreteScrollView) itemView.findViewById(R.id.scrollview);
            // Transition time of 100 milliseconds.
            scrollView.setItemTransitionTimeMillis(100);
        }
    }
}
