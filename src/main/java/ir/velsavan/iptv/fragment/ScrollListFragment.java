/*
 * Shows a single image list full-screen inside a presenter-based fragment. init sets a dark
 * background, hides the progress bar, sets the action-bar title and adds either a scroll-view list
 * or a recycler list to the body layout. Each add method installs a presenter provider that sends
 * image items to one local ImageObjectPresenter and every other item type to the factory, then
 * builds a holder and adds its view. On a configuration change, the kept holder is rebound and
 * re-added rather than rebuilt.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.presenter.PresenterFactory;
import ir.velsavan.iptv.model.RecyclerViewListObject;
import ir.velsavan.iptv.model.ScrollViewListObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterProvider;
import ir.velsavan.iptv.presenters.ImageObjectPresenter;
import ir.velsavan.iptv.presenters.RecyclerListPresenter;
import ir.velsavan.iptv.presenters.ScrollViewPresenter;

public class ScrollListFragment extends PresenterFragment {
    /**
     * Item list passed in by both constructors; init checks it before recyclerObject, so it wins
     * when both are set.
     */
    ScrollViewListObject scrollObject;
    RecyclerViewListObject recyclerObject;
    ScrollViewPresenter listPresenter;
    ScrollViewPresenter.ScrollViewHolder listHolder;
    String title;
    RecyclerListPresenter recyclerPresenter;
    RecyclerListPresenter.ViewHolder recyclerHolder;

    public ScrollListFragment(ScrollViewListObject scrollObject) {
        this.scrollObject = scrollObject;

    }

    public ScrollListFragment(ScrollViewListObject scrollObject, String title) {
        this.scrollObject = scrollObject;
        this.title = title;

    }


    @Override
    protected void init() {
        super.init();
        fragmentView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_900));
        progressBar.setVisibility(View.INVISIBLE);
        // A null title is replaced by a fixed default before it reaches the action bar.
        if (title == null)
            title = "تصاویر";
        actionBarHelper.setTitle((Activity) mContext, title);
        // Nothing is added when the layout has no body container, and with neither object set the
        // body stays empty.
        if (bodyLayout != null) {
            if (scrollObject != null)
                addScrollView();
            else if (recyclerObject != null)
                addRecyclerView();
        }
    }

    public void addRecyclerView() {

        ImageObjectPresenter inPresenter = new ImageObjectPresenter(mContext);
        recyclerPresenter = new RecyclerListPresenter(mContext);
        // The provider closes over the one inPresenter, so all image items in this list share that
        // instance; other types come from the factory singleton.
        recyclerObject.presenterProvider = new PresenterProvider() {
            @Override
            public BaseItemPresenter getPresenter(PresenterItemType PresenterItemType) {
                if (PresenterItemType == PresenterItemType.ImageObject)
                    return inPresenter;
                return PresenterFactory.getInstance(mContext).getPresenter(PresenterItemType);
            }
        };
        recyclerHolder = recyclerPresenter.createHolder(recyclerObject);
        bodyLayout.addView(recyclerHolder.itemView);
    }


    public void addScrollView() {

        ImageObjectPresenter inPresenter = new ImageObjectPresenter(mContext);
        listPresenter = new ScrollViewPresenter(mContext);
        // Same provider as in addRecyclerView, set on the scroll object's presenterSelector
        // instead.
        scrollObject.presenterSelector = new PresenterProvider() {
            @Override
            public BaseItemPresenter getPresenter(PresenterItemType PresenterItemType) {
                if (PresenterItemType == PresenterItemType.ImageObject)
                    return inPresenter;
                return PresenterFactory.getInstance(mContext).getPresenter(PresenterItemType);
            }
        };
        // The holder is kept in a field so onConfigurationChanged can rebind it later.
        listHolder = listPresenter.createHolder(scrollObject);
        bodyLayout.addView(listHolder.itemView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Old views are cleared, then the kept holder is rebound to its own item and added again,
        // so no new presenter or holder is made. The scroll holder is checked first, in the same
        // order as init.
        bodyLayout.removeAllViews();
        if (listHolder != null) {
            listPresenter.bindViewHolder(listHolder, listHolder.item);
            bodyLayout.addView(listHolder.itemView);
        }  else  if (recyclerHolder != null) {
            recyclerPresenter.bindViewHolder(recyclerHolder, recyclerHolder.item);
            bodyLayout.addView(recyclerHolder.itemView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.linearlayout_fragment;
    }
}
