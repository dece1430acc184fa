/*
 * Inflates a row layout and fills it from an ImageNameTime. The name and time go straight into
 * text views, and the picture is requested from imageUrl through ImageLoaderHelper with a grey
 * colour resource handed along.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.ImageNameTime;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

/**
 * A row of an image, a name and a time (the head of a channel post).
 */
public class ImageNameTimePresenter extends AbstractPresenter<ImageNameTime, ImageNameTimePresenter.MyViewHolder> {

    public ImageNameTimePresenter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent) {
        // With attachToRoot false the row gets its layout params from the parent, and the list
        // does the attaching.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_name_time, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, ImageNameTime item) {
        super.onBindViewHolder(holder, item);
        // All three views are set on each bind, since a recycled row still holds the previous
        // post's head.
        holder.nameTextView.setText(item.name);
        holder.timeTextView.setText(item.time);
        ImageLoaderHelper.loadImage(context, holder.imageView, item.imageUrl, R.color.grey_600);
    }

    public static class MyViewHolder extends AbstractPresenter.AbstractViewHolder<ImageNameTime> {
        public ImageView imageView;
        public TextView nameTextView;
        public TextView timeTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The three views are found once here, so binding does no lookups.
            imageView = itemView.findViewById(R.id.imageView);
            nameTextView = itemView.findViewById(R.id.textViewName);
            timeTextView = itemView.findViewById(R.id.textViewTime);
        }
    }
}
