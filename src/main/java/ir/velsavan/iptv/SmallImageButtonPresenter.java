/*
 * Shows a bot button item as a small cell with an image, a title and a border that marks
 * selection. It works like the big variant but has no size override: onCreateViewHolder inflates
 * cell_bot_small_image, the holder caches three views and onBindViewHolder fills them for each
 * item.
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

public class SmallImageButtonPresenter extends BaseItemPresenter<BotButtonObject.BotButtonSimpleObject, SmallImageButtonPresenter.SmallImageViewHolder> {

    public SmallImageButtonPresenter(Context context) {
        super(context);
    }

    public static class SmallImageViewHolder extends BaseItemPresenter.BaseViewHolder<BotButtonObject.BotButtonSimpleObject> {

        public TextView titleView;
        public ImageView imageView;
        public View backgroundLayout;

        public SmallImageViewHolder(View view) {
            super(view);
            // The list adapter finds the tapped row\'s holder by the view\'s tag.
            view.setTag(this);
            titleView = view.findViewById(R.id.textView);
            imageView = view.findViewById(R.id.imageView);
            backgroundLayout = view.findViewById(R.id.backgroundLayout);
        }
    }

    @Override
    public void onBindViewHolder(SmallImageViewHolder holder, BotButtonObject.BotButtonSimpleObject item) {
        super.onBindViewHolder(holder, item);

        // The image and title are written on every bind, so a recycled cell always shows the
        // current item.
        ImageLoaderHelper.loadImage(context, holder.imageView, item.image_url, R.drawable.shape_white_background);
        holder.titleView.setText(item.text);

        // Both branches set a background, so a recycled view never keeps the border of the item it
        // showed before.
        if (item.presenterIsSelected) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.shape_white_with_blue_border);
        } else {
            holder.backgroundLayout.setBackgroundResource(R.drawable.shape_white_border);
        }
    }

    @Override
    public SmallImageViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Inflates against the parent without attaching, so the parent's layout params apply while
        // the list adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_bot_small_image, viewGroup, false);
        return new SmallImageViewHolder(view);
    }
}
