/*
 * Inflates a profile cell and fills it with a username and an avatar image, marking the username
 * with a trailing icon when the profile is verified or allowed to sell. createViewHolder inflates
 * the layout and stores the holder as the view's tag. bindViewHolder runs the base binding first.
 * It then widens the cell only when both size fields have been set, loads the avatar with a man
 * placeholder, and picks the icon from holder.item rather than from the item parameter.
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
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class InstaProfilePresenter extends BaseItemPresenter<InstaProfileObject, InstaProfilePresenter.InstaProfileViewHolder> {
    /**
     * Both sizes start at -1, meaning unset. Both must be positive before the width is applied,
     * but only itemWidth is used; itemHeight only gates the resize.
     */
    public int itemWidth = -1;
    public int itemHeight = -1;

    public InstaProfilePresenter(Context context) {
        super(context);
    }

    @Override
    public InstaProfileViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_insta_top_profile, parent, false);
        InstaProfileViewHolder viewHolder = new InstaProfileViewHolder(view);

        view.setTag(viewHolder);

        return viewHolder;
    }

    @Override
    public void bindViewHolder(InstaProfileViewHolder holder, InstaProfileObject item) {
        super.bindViewHolder(holder, item);

        if (itemWidth > 0 && itemHeight > 0) {
            // The outer view and the inner layout each get itemWidth plus dp(4), so an itemWidth
            // of 100 px becomes 100 + dp(4) px on both.
            holder.itemView.getLayoutParams().width = itemWidth + AndroidUtilities.dp(4);
            holder.contentLayout.getLayoutParams().width = itemWidth + AndroidUtilities.dp(4);
        }

        holder.usernameView.setText(item.getUsername());

        ImageLoaderHelper.loadImage(context,holder.avatarImage, item.full_thumbnail_url, R.drawable.placeholder_avatar_man);

        // Sale permission wins over verification: when both flags are true, only the sale icon is
        // shown.
        if (holder.item.is_verified || holder.item.sale_permission) {
            holder.usernameView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
            if (holder.item.sale_permission) {
                holder.usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sale_permission_small, 0);
            } else {
                holder.usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_insta_verified_small, 0);
            }

        }else {
            // Clearing the drawables keeps a recycled view from showing the icon of the item it
            // held before.
            holder.usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    /**
     * Looks up the username text, the avatar image and the inner layout whose width bindViewHolder
     * may change.
     */
    public static class InstaProfileViewHolder extends BaseViewHolder<InstaProfileObject> {

        public TextView usernameView;
        ImageView avatarImage;
        View contentLayout;

        public InstaProfileViewHolder(View itemView) {
            super(itemView);
            usernameView = (TextView) itemView.findViewById(R.id.textView1);
            avatarImage = itemView.findViewById(R.id.imageView);
            contentLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

}
