/*
 * Builds each tab as a TextView in code. Binding sets the title and switches between bold black
 * and normal grey_500 according to the item's presenterIsSelected flag, so a change of selection
 * shows once the tabs are bound again.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.TabObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

/**
 * A category of the search screen in its row of categories: its title, bold and dark while it is
 * the selected one.
 */
public class SearchTabPresenter extends BaseItemPresenter<TabObject, SearchTabPresenter.ViewHolder> {
    public SearchTabPresenter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(AndroidUtilities.dp(14), AndroidUtilities.dp(10), AndroidUtilities.dp(14), AndroidUtilities.dp(10));
        // Wrap content both ways, so each tab is as wide as its title plus 14 dp of padding on
        // each side.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(textView);
        // The holder is kept as the view's tag so that code holding only the view can reach it.
        textView.setTag(holder);
        return holder;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, TabObject item) {
        holder.titleView.setText(item.title);
        // Style and colour are set in both cases because a recycled tab may still carry the bold
        // black of the last selected one; a null typeface keeps the default family.
        holder.titleView.setTypeface(null, item.presenterIsSelected ? Typeface.BOLD : Typeface.NORMAL);
        holder.titleView.setTextColor(context.getResources().getColor(item.presenterIsSelected ? R.color.black : R.color.grey_500));
    }

    public static class ViewHolder extends BaseViewHolder<TabObject> {
        TextView titleView;

        public ViewHolder(TextView itemView) {
            super(itemView);
            titleView = itemView;
        }
    }
}
