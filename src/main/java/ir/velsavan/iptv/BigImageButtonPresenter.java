/*
 * Shows a bot button item as a cell with an image, a title and a border that marks selection.
 * onCreateViewHolder inflates cell_bot_big_image and the holder caches its three views, which
 * onBindViewHolder then fills for each item. itemWidth and itemHeight can force a fixed image
 * size.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.BotButtonObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class BigImageButtonPresenter extends BaseItemPresenter<BotButtonObject.BotButtonSimpleObject, BigImageButtonPresenter.BigImageViewHolder> {

    /**
     * Both values must be positive before they are applied. At the default of -1 the image keeps
     * the size set in the layout, and the same holds for a width of 200 paired with a height of
     * -1.
     */
    public int itemWidth = -1;
    public int itemHeight = -1;

    public BigImageButtonPresenter(Context context) {
        super(context);
    }

    /**
     * Caches the title, image and background views once, so binding does not look them up again
     * for each item.
     */
    public static class BigImageViewHolder extends BaseItemPresenter.BaseViewHolder<BotButtonObject.BotButtonSimpleObject> {

        public View backgroundLayout;
        public TextView titleView;
        public ImageView imageView;

        public BigImageViewHolder(View view) {
            super(view);
            // The list adapter finds the tapped row\'s holder by the view\'s tag.
            view.setTag(this);
            titleView = view.findViewById(R.id.textView);
            imageView = view.findViewById(R.id.imageView);
            backgroundLayout = view.findViewById(R.id.backgroundLayout);
        }
    }

    @Override
    public void onBindViewHolder(BigImageViewHolder holder, BotButtonObject.BotButtonSimpleObject item) {
        super.onBindViewHolder(holder, item);

        ImageLoaderHelper.loadImage(context, holder.imageView, item.image_url, R.drawable.shape_white_background);
        holder.titleView.setText(item.text);

        // Sizes are only written, never reset, so a recycled view keeps the last forced size even
        // if these fields later go back to -1.
        if (itemWidth > 0 && itemHeight > 0) {
            holder.imageView.getLayoutParams().width = itemWidth;
            holder.imageView.getLayoutParams().height = itemHeight;
        }

        // Both branches set a background, so a recycled view never keeps the border of the item it
        // showed before.
        if (item.presenterIsSelected) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.shape_white_with_blue_border);
        } else {
            holder.backgroundLayout.setBackgroundResource(R.drawable.shape_white_border);
        }
    }

    @Override
    public BigImageViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates against the parent without attaching, so the parent's layout params apply while
        // the list adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_bot_big_image, parent, false);
        return new BigImageViewHolder(view);
    }
}
