/*
 * Binds a virtual channel summary to the cell_virtual_channel_abs layout: its title and an image
 * loaded through GlideHelper.loadCircle. As in the other cell presenters, width and height may be
 * set before binding to override the image size, and the ViewHolder is stored as the view's tag.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.GlideHelper;
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

public class VirtualChannelAbsCellPresenter extends AbstractPresenter<VirtualChannelAbs, VirtualChannelAbsCellPresenter.ViewHolder> {

    public VirtualChannelAbsCellPresenter(Context context) {
        super(context);
    }

    /**
     * Pixel size for the image; the default -1 leaves the layout's size in place.
     */
    public int width = -1;
    public int height = -1;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_virtual_channel_abs, parent, false);
        ViewHolder myViewHolder = new ViewHolder(view);
        view.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, VirtualChannelAbs item) {
        super.onBindViewHolder(holder, item);

        holder.textView1.setText(item.title);
        GlideHelper.loadCircle(context, holder.imageView, item.image_url, R.drawable.shape_white_circle);

        // Applied only when both are positive, e.g. 120 by 120; a single positive value is
        // ignored.
        if (width > 0 && height > 0) {
            holder.imageView.getLayoutParams().width = width;
            holder.imageView.getLayoutParams().height = height;
        }
    }

    public static class ViewHolder extends AbstractViewHolder<VirtualChannelAbs> {
        TextView textView1;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.textView1);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
