/*
 * Fills one settings row from an item: createViewHolder inflates the row layout and caches its
 * icon, title, subtitle and more-icon views in a holder, and bindViewHolder copies the item's icon
 * URL, two texts, two colors and child list into those views. The holder is also stored as the row
 * view's tag.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.ClubSetttingItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class ClubSettingPresenter extends BaseItemPresenter<ClubSetttingItem, ClubSettingPresenter.ClubSettingViewHolder> {
    public ClubSettingPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(ClubSettingViewHolder holder, ClubSetttingItem clubSetttingItem) {
        super.bindViewHolder(holder, clubSetttingItem);

        ImageLoaderHelper.loadImage(context, holder.iconView, clubSetttingItem.icon_url, R.drawable.shape_grey_background);
        // The more icon shows only when the item has at least one child item; INVISIBLE keeps its
        // space, so the row layout does not shift between rows with and without children.
        if (clubSetttingItem.items != null && clubSetttingItem.items.size() > 0) {
            holder.moreIcon.setVisibility(View.VISIBLE);
        } else {
            holder.moreIcon.setVisibility(View.INVISIBLE);
        }

        holder.titleView.setText(clubSetttingItem.text1);
        holder.subtitleView.setText(clubSetttingItem.text2);

        // color1 and color2 must be non-null, because getColor is called on both without a check.
        holder.titleView.setTextColor(clubSetttingItem.color1.getColor());
        holder.subtitleView.setTextColor(clubSetttingItem.color2.getColor());

        // A null or empty subtitle gives the title no padding; otherwise the title gets 88dp of
        // left padding, converted to pixels by AndroidUtilities.dp. Both branches set the padding,
        // so a holder bound again for another item never keeps the previous item's value.
        if (clubSetttingItem.text2 == null || clubSetttingItem.text2.length() == 0) {
            holder.titleView.setPadding(0, 0, 0, 0);
        } else {
            holder.titleView.setPadding(AndroidUtilities.dp(88), 0, 0, 0);
        }
    }

    @Override
    public ClubSettingViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_setting_club, parent, false);

        ClubSettingViewHolder holder = new ClubSettingViewHolder(view);
        // Tagging the root view with its holder lets code that has only the view get back to the
        // holder.
        view.setTag(holder);
        return holder;
    }

    public static class ClubSettingViewHolder extends BaseItemPresenter.BaseViewHolder<ClubSetttingItem> {

        ImageView iconView;
        TextView titleView;
        TextView subtitleView;
        ImageView moreIcon;

        public ClubSettingViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.imageView);
            titleView = (TextView) itemView.findViewById(R.id.textView);
            subtitleView = (TextView) itemView.findViewById(R.id.textView2);
            moreIcon = (ImageView) itemView.findViewById(R.id.imageViewMore);
        }
    }
}
