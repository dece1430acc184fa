/*
 * Supplies row views for NewsObject items from the news_adver_or_event_row layout. Binding does
 * only the base presenter's work, so no field of the item is written into the row's views and the
 * row shows what the layout itself holds.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.NewsObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class NewsAdverPresenter extends BaseItemPresenter<NewsObject, NewsAdverPresenter.NewsAdverViewHolder> {
    Context context;

    public NewsAdverPresenter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void bindViewHolder(NewsAdverViewHolder holder, NewsObject item) {
        super.bindViewHolder(holder, item);
    }

    @Override
    public NewsAdverViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_adver_or_event_row, parent, false);
        return new NewsAdverViewHolder(view);

    }

    /**
     * This holder looks up no child views, because the bind step does not fill any.
     */
    public class NewsAdverViewHolder extends BaseViewHolder<NewsObject> {
        public NewsAdverViewHolder(View itemView) {
            super(itemView);
        }
    }
}
