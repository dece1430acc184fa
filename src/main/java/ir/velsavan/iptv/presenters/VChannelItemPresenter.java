/*
 * Builds grid tiles for virtual-channel items from the cell_vchannel_item layout, optionally
 * forcing a fixed image size. The public width and height fields are read only when a holder is
 * created. Binding runs the base class's bind first, then sets the title and starts the image
 * load.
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
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

/**
 * A tile of a virtual channel's grid: the item's image (width by height once set) and title.
 */
public class VChannelItemPresenter extends AbstractPresenter<VChannelItemAbs, VChannelItemPresenter.MyViewHolder> {
    /**
     * Both fields start at -1, meaning no size. They must be set before holders are created,
     * because a holder made earlier keeps the size it was given.
     */
    public int width = -1;
    public int height = -1;

    public VChannelItemPresenter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_vchannel_item, parent, false));
        // Only width is checked. Height is copied unchecked, so a height left at -1 is the layout
        // constant MATCH_PARENT.
        if (width > 0) {
            holder.imageView.getLayoutParams().width = width;
            holder.imageView.getLayoutParams().height = height;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, VChannelItemAbs item) {
        // The base bind runs before the title and image are set.
        super.onBindViewHolder(holder, item);
        holder.titleTextView.setText(item.title);
        ImageLoaderHelper.loadImage(context, holder.imageView, item.image_url, R.color.grey_600);
    }

    public static class MyViewHolder extends AbstractPresenter.AbstractViewHolder<VChannelItemAbs> {
        public ImageView imageView;
        public TextView titleTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            titleTextView = itemView.findViewById(R.id.textViewTitle);
        }
    }
}
