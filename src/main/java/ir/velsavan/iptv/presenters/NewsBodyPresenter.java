/*
 * Shows a news item's title and HTML body in a row with two TextViews. A missing title is shown as
 * empty text. A present body has its runs of doubled line breaks shortened, is parsed as HTML with
 * the call that fits the device's API level, and is made to respond to link taps.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.NewsObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class NewsBodyPresenter extends BaseItemPresenter<NewsObject, NewsBodyPresenter.NewsBodyViewHolder> {
    Context context;

    public NewsBodyPresenter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void bindViewHolder(NewsBodyViewHolder holder, NewsObject newsObject) {
        super.bindViewHolder(holder, newsObject);
        // Starts empty so that a missing title clears any text left in a recycled row.
        String title = "";
        if (holder.item.title != null)
            title += newsObject.title;
        holder.titleView.setText(title);
        if (holder.item.body != null) {
            String body = holder.item.body;
            // Each pass turns every non-overlapping pair of "<br /><br />" into one break, so
            // three passes reduce a run of up to eight breaks to one: 8 becomes 4, then 2, then 1.
            body = body.replace("<br /><br />", "<br />");
            body = body.replace("<br /><br />", "<br />");
            body = body.replace("<br /><br />", "<br />");
            holder.bodyView.setVisibility(View.VISIBLE);
            // The overload that takes FROM_HTML_MODE_COMPACT exists from API 24 (N); older devices
            // use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.bodyView.setText(Html.fromHtml(body, Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.bodyView.setText(Html.fromHtml(body));
            }
            // The movement method makes the links clickable.
            holder.bodyView.setMovementMethod(LinkMovementMethod.getInstance());

            holder.bodyView.setLinksClickable(true);
        }
    }

    @Override
    public NewsBodyViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_body, parent, false);
        return new NewsBodyViewHolder(view);
    }

    public class NewsBodyViewHolder extends BaseViewHolder<NewsObject> {
        public TextView titleView;
        public TextView bodyView;

        public NewsBodyViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textViewTitle);
            bodyView = (TextView) itemView.findViewById(R.id.textViewBody);
        }
    }
}
