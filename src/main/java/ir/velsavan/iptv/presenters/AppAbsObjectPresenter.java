/*
 * Renders one AppAbs entry as a cell showing its name, icon, a rating bar and the star count as
 * text. createViewHolder inflates the cell layout, caches its views in AppAbsObjectHolder and
 * stores that holder as the root view's tag. bindViewHolder then fills those cached views for each
 * item. Callers can set imageWidth and imageHeight before binding to force the icon to a fixed
 * size.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.model.iptv.abs.AppAbs;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class AppAbsObjectPresenter extends BaseItemPresenter<AppAbs, AppAbsObjectPresenter.AppAbsObjectHolder> {
    /**
     * Forced icon width in pixels. -1, or any value up to 0, keeps the layout's own size, and it
     * only takes effect together with a positive imageHeight.
     */
    public int imageWidth = -1;
    public int imageHeight = -1;

    public AppAbsObjectPresenter(Context context) {
        super(context);

    }

    @Override
    public void bindViewHolder(AppAbsObjectHolder holder, AppAbs item) {
        super.bindViewHolder(holder, item);

        holder.nameView.setText(item.getName());
        ImageLoaderHelper.loadImage(context, holder.iconView, item.icon_url, R.drawable.shape_grey_background);
        // The bar is always filled to 5 whatever the item's stars are; the real value appears only
        // in rateView.
        holder.ratingBar.setRating(5);
        // The stars value is turned into a string by concatenation before formatting, so for
        // example 4.5 reaches NumberFormatHelper as "4.5".
        holder.rateView.setText(NumberFormatHelper.format(("" + item.stars)));


        // Both sizes must be positive; if only one is set, the icon's existing layout params are
        // left as they are.
        if (imageWidth > 0 && imageHeight > 0) {
            holder.iconView.getLayoutParams().width = imageWidth;
            holder.iconView.getLayoutParams().height = imageHeight;

        }
    }

    @Override
    public AppAbsObjectHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cell_app_abs, parent, false);
        AppAbsObjectHolder holder = new AppAbsObjectHolder(view);
        view.setTag(holder);
        return holder;
    }

    public static class AppAbsObjectHolder extends BaseItemPresenter.BaseViewHolder<AppAbs> {
        TextView nameView;
        ImageView iconView;
        RatingBar ratingBar;
        TextView rateView;

        public AppAbsObjectHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textView1);
            iconView = (ImageView) itemView.findViewById(R.id.imageView);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingbar);
            rateView = (TextView) itemView.findViewById(R.id.textViewRate);

        }

    }

}
