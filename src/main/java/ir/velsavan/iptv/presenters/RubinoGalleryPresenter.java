/*
 * Shows gallery items as thumbnails loaded from local paths, adding a duration label for videos.
 * The cell size is set once in createViewHolder from columnWidth and aspectRatio. A change to
 * those fields therefore affects only holders created afterwards, not rows being rebound.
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
import ir.velsavan.iptv.model.RubinoGalleryObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class RubinoGalleryPresenter extends BaseItemPresenter<RubinoGalleryObject, RubinoGalleryPresenter.RubinoGalleryViewHolder> {
    /**
     * -1 means no fixed width. aspectRatio is width divided by height, so the default 0.56 gives
     * cells taller than they are wide.
     */
    public int columnWidth = -1;
    public float aspectRatio = 0.56F;

    public RubinoGalleryPresenter(Context context) {
        super(context);
    }

    @Override
    public RubinoGalleryViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.rubino_gallery_cell, parent, false);
        RubinoGalleryViewHolder viewHolder = new RubinoGalleryViewHolder(view);
        if (columnWidth > 0 && aspectRatio > 0) {
            viewHolder.itemView.getLayoutParams().width = columnWidth;
            // Height is width divided by the ratio and then truncated. A width of 360 px gives 360
            // / 0.56 = 642.857, which becomes 642 px.
            viewHolder.itemView.getLayoutParams().height = (int) (columnWidth / aspectRatio);
        }
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(RubinoGalleryViewHolder holder, RubinoGalleryObject item) {
        super.bindViewHolder(holder, item);
        if (item.isVideo) {
            holder.durationView.setVisibility(View.VISIBLE);
            holder.durationView.setText(item.getDurationString());
        } else {
            // INVISIBLE keeps the label's space in the layout, and clearing the text stops a
            // recycled cell from showing an old duration.
            holder.durationView.setVisibility(View.INVISIBLE);
            holder.durationView.setText("");
        }

        // Loads from item.path with grey_900 as the placeholder.
        ImageLoaderHelper.loadImageFromPath(context, holder.thumbnailImage, item.path, R.color.grey_900);

    }

    public static class RubinoGalleryViewHolder extends BaseViewHolder<RubinoGalleryObject> {
        TextView durationView;
        ImageView thumbnailImage;

        public RubinoGalleryViewHolder(View itemView) {
            super(itemView);
            durationView = itemView.findViewById(R.id.textView);
            thumbnailImage = itemView.findViewById(R.id.imageView);
        }

    }
}
