/*
 * Shows virtual channel cells with a title and an image, and the image can be forced to a size
 * shared by all holders.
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
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class VirtualChannelPresenter extends BaseItemPresenter<VirtualChannelAbs, VirtualChannelPresenter.VirtualChannelHolder> {
    /**
     * -1 means no size override; bindViewHolder applies the sizes only when both are positive.
     */
    public int cellWidth = -1;
    public int cellHeight = -1;

    public VirtualChannelPresenter(Context context) {
        super(context);

    }


    @Override
    public void bindViewHolder(final VirtualChannelHolder holder, VirtualChannelAbs item) {
        super.bindViewHolder(holder, item);
        holder.titleView.setText(item.title);
        // The image loads with a white circle drawable as its placeholder, using the context
        // inherited from the base presenter, since this class keeps none.
        ImageLoaderHelper.loadImage(context, holder.imageView, item.image_url, R.drawable.shape_white_circle);
        if (cellWidth > 0 && cellHeight > 0) {
            // The existing layout params are edited in place rather than replaced, so their other
            // settings from the cell layout stay.
            holder.imageView.getLayoutParams().width = cellWidth;
            holder.imageView.getLayoutParams().height = cellHeight;
        }
    }

    @Override
    public VirtualChannelHolder createViewHolder(final ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.cell_virtual_channel_abs, parent, false);
        VirtualChannelHolder holder = new VirtualChannelHolder(v);
        // The root view carries its holder as a tag.
        v.setTag(holder);

        return holder;
    }


    public static class VirtualChannelHolder extends BaseItemPresenter.BaseViewHolder<VirtualChannelAbs> {
        TextView titleView;
        ImageView imageView;

        public VirtualChannelHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView1);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
