/*
 * Binds a VOD summary item to the cell_vod layout, showing its name, genres and image. The owner
 * may set width and height before binding to force the image size. onCreateViewHolder caches the
 * views in a ViewHolder tagged on the view, and onBindViewHolder fills them for each item.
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
import ir.velsavan.iptv.model.VODObjectAbs;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

public class VODCellPresenter extends AbstractPresenter<VODObjectAbs, VODCellPresenter.ViewHolder> {

    public VODCellPresenter(Context context) {
        super(context);
    }

    /**
     * Image size in pixels; the default -1 keeps the size given by the layout.
     */
    public int width = -1;
    public int height = -1;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_vod, parent, false);
        ViewHolder myViewHolder = new ViewHolder(view);
        view.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, VODObjectAbs item) {
        super.onBindViewHolder(holder, item);

        holder.textView1.setText(item.fa_name);
        holder.textView2.setText(item.genres);

        ImageLoaderHelper.loadImage(context, holder.imageView, item.image_url, R.drawable.shape_white_background);

        // Both values must be positive to take effect: width 300 with height -1 leaves the layout
        // size untouched. The numbers are written straight into the image view's existing layout
        // params.
        if (width > 0 && height > 0) {
            holder.imageView.getLayoutParams().width = width;
            holder.imageView.getLayoutParams().height = height;
        }
    }

    public static class ViewHolder extends AbstractViewHolder<VODObjectAbs> {
        TextView textView1;
        TextView textView2;
        ImageView imageView;

        public boolean close = false;

        public ViewHolder(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.textView1);
            textView2 = itemView.findViewById(R.id.textView2);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
