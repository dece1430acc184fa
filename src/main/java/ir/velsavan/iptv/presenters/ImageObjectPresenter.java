/*
 * Builds a bare ImageView in code rather than inflating a layout, and loads the bound
 * ImageObject's url into it with a square placeholder shape handed to the loader.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.ImageObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

/**
 * Shows an image whole, fitted into the space it is given.
 */
public class ImageObjectPresenter extends BaseItemPresenter<ImageObject, ImageObjectPresenter.ImageViewHolder> {

    public ImageObjectPresenter(Context context) {
        super(context);
    }

    @Override
    public ImageViewHolder createViewHolder(ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER keeps the aspect ratio and scales until the whole image fits, so nothing is
        // cropped and the spare space stays empty.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // RecyclerView.LayoutParams are used because the view is a list item; it fills the parent
        // in both directions.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ImageViewHolder(imageView);
    }

    @Override
    public void bindViewHolder(ImageViewHolder holder, ImageObject item) {
        ImageLoaderHelper.loadImage(context, holder.imageView, item.url, R.drawable.shape_image_placeholder_square);
    }

    public static class ImageViewHolder extends BaseViewHolder<ImageObject> {
        public ImageView imageView;

        public ImageViewHolder(ImageView itemView) {
            super(itemView);
            // The item view is itself the image, so no lookup is needed.
            imageView = itemView;
        }
    }
}
