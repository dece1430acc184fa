/*
 * Loads a news category's items and adds one tappable title row per item to bodyLayout, not to a
 * recycler. A tap loads that item. When the item arrives, its body view replaces every row in
 * bodyLayout. Both requests hide the progress bar when they finish. Both show the same
 * network-error toast on failure or when the body or its result is null.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.GetNewsInput;
import ir.velsavan.iptv.model.GetNewsListInput;
import ir.velsavan.iptv.model.GetNewsListOutput;
import ir.velsavan.iptv.model.GetNewsOutput;
import ir.velsavan.iptv.model.NewsCategoryObject;
import ir.velsavan.iptv.model.NewsObject;
import ir.velsavan.iptv.model.TextViewItem;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenters.NewsBodyPresenter;
import ir.velsavan.iptv.presenters.TextViewPresenter;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A news category's newest items, one row per title; a tapped item is loaded and shown with its
 * body (NewsBodyPresenter) in place of the list.
 */
public class NewsCategoryDetailFragment extends PresenterFragment {
    private final NewsCategoryObject category;

    public NewsCategoryDetailFragment(NewsCategoryObject category) {
        this.category = category;
    }

    @Override
    protected void init() {
        super.init();
        // The action bar shows the category's title for the whole life of the screen, also while a
        // single item's body is shown.
        actionBarHelper.setTitle((Activity) mContext, category.title);
        // Asks for the category's list by its id; there is no paging, so only what this one answer
        // holds becomes rows.
        ApiClient.getInstance().getNewsList(new GetNewsListInput(category.id), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Hidden first, so the spinner stops on every answer, including an empty one.
                progressBar.setVisibility(View.INVISIBLE);
                GetNewsListOutput output = (GetNewsListOutput) response.body();
                // A null body or a null result is treated as a network error, and no rows are
                // added.
                if (output == null || output.result == null) {
                    ToastHelper.showNetworkError();
                    return;
                }
                // One presenter builds every row; each row is its own view from createHolder,
                // added directly to bodyLayout.
                TextViewPresenter presenter = new TextViewPresenter(mContext);
                for (NewsObject news : output.result) {
                    View row = presenter.createHolder(new TextViewItem(news.title)).itemView;
                    // Each row's listener captures its own loop variable, so a tap opens the item
                    // of that row.
                    row.setOnClickListener(v -> openNews(news));
                    bodyLayout.addView(row);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                ToastHelper.showNetworkError();
            }
        });
    }

    private void openNews(NewsObject news) {
        // The spinner shows while the item loads, and the list stays on screen until the answer
        // arrives.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getNews(new GetNewsInput(news.id), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBar.setVisibility(View.INVISIBLE);
                GetNewsOutput output = (GetNewsOutput) response.body();
                if (output == null || output.result == null) {
                    ToastHelper.showNetworkError();
                    return;
                }
                // The title rows are removed and are not rebuilt anywhere in this class, so after
                // an item opens its body is all that bodyLayout shows.
                bodyLayout.removeAllViews();
                bodyLayout.addView(new NewsBodyPresenter(mContext).createHolder(output.result).itemView);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                ToastHelper.showNetworkError();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }
}
