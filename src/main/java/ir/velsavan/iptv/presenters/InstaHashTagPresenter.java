/*
 * Builds each row as a single TextView in code and, on bind, shows the hashtag object's content
 * after a "#". The view also serves as the holder's content view.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.InstaHashTagObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

/**
 * A hashtag row of a search: "#" and the hashtag.
 */
public class InstaHashTagPresenter extends BaseItemPresenter<InstaHashTagObject, InstaHashTagPresenter.ViewHolder> {
    public InstaHashTagPresenter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        // The text is right-aligned and vertically centred; size and padding are given in dp, and
        // AndroidUtilities.dp converts the padding to pixels.
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(textView);
        // The holder is stored as the view's tag so that code holding only the view can get back
        // to it.
        textView.setTag(holder);
        return holder;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, InstaHashTagObject item) {
        // The "#" is added here, so content is expected without one: "news" shows as "#news",
        // while "#news" would show as "##news".
        holder.contentView.setText("#" + item.content);
    }

    public static class ViewHolder extends BaseViewHolder<InstaHashTagObject> {
        TextView contentView;

        public ViewHolder(TextView itemView) {
            super(itemView);
            contentView = itemView;
        }
    }
}
