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

/**
 * Shows one image list, either a scroll view or a recycler view; only one of the two is built,
 * with scrollObject taking precedence when both are set.
 */
public class ScrollListFragment extends PresenterFragment {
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
    protected void onLoadData() {
        super.onLoadData();
        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.grey_900));
        progressBar.setVisibility(View.INVISIBLE);
        needRefresh = false;
        // Falls back to a default title when no title was passed to the constructor.
        if (title == null)
            title = "تصاویر";
        actionBarHelper.setTitle((Activity) context, title);
        // Views are added only when the container exists; with neither object set the screen stays
        // empty apart from the background.
        if (containerView != null) {
            if (scrollObject != null)
                addScrollView();
            else if (recyclerObject != null)
                addRecyclerView();
        }
    }

    public void addRecyclerView() {

        ImageObjectPresenter inPresenter = new ImageObjectPresenter(context);
        recyclerPresenter = new RecyclerListPresenter(context);
        // Replaces any selector already on the object, so image items reuse one presenter instance
        // and every other type gets a fresh presenter from the factory.
        recyclerObject.presenterSelector = new PresenterProvider() {
            @Override
            public BaseItemPresenter getPresenter(PresenterItemType PresenterItemType) {
                if (PresenterItemType == PresenterItemType.ImageObject)
                    return inPresenter;
                return PresenterFactory.getInstance(context).createPresenter(PresenterItemType);
            }
        };
        // Set before createHolder so the holder is built with this height value.
        recyclerObject.itemHeight = -1;
        recyclerHolder = recyclerPresenter.createHolder(recyclerObject);
        containerView.addView(recyclerHolder.itemView);
    }


    public void addScrollView() {

        ImageObjectPresenter inPresenter = new ImageObjectPresenter(context);
        listPresenter = new ScrollViewPresenter(context);
        scrollObject.presenterSelector = new PresenterProvider() {
            @Override
            public BaseItemPresenter getPresenter(PresenterItemType PresenterItemType) {
                if (PresenterItemType == PresenterItemType.ImageObject)
                    return inPresenter;
                return PresenterFactory.getInstance(context).createPresenter(PresenterItemType);
            }
        };
        listHolder = listPresenter.createHolder(scrollObject);
        containerView.addView(listHolder.itemView);
    }

    /**
     * Rebinds the existing holder to its own item rather than creating a new one, so the view is
     * reused after the container is cleared.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        containerView.removeAllViews();
        if (listHolder != null) {
            listPresenter.bindHolder(listHolder, listHolder.item);
            containerView.addView(listHolder.itemView);
        }  else  if (recyclerHolder != null) {
            recyclerPresenter.bindHolder(recyclerHolder, recyclerHolder.item);
            containerView.addView(recyclerHolder.itemView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.linearlayout_fragment;
    }
}
