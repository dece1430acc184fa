/*
 * Inflates and binds one image view for each ImageUploadItem in a list built on the app's
 * presenter classes. Binding first shows the item's cropped bitmap if one is set. Then, if the URL
 * is non-empty, it asks the image loader to fill the same view from that URL, using the item's
 * placeholder.
 */
package ir.velsavan.iptv.cropImage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

public class ImageUploadPresenter extends AbstractPresenter<ImageUploadItem, ImageUploadPresenter.MyViewHolder> {

    Activity mContext;

    public ImageUploadPresenter(Context context) {
        super(context);
        // The context must be an Activity, or this cast fails.
        mContext = ((Activity) context);
    }

    @Override
    public ImageUploadPresenter.MyViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_upload, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, ImageUploadItem item) {
        super.onBindViewHolder(holder, item);
        if (item.bitmap != null) {
            holder.imageView.setImageBitmap(item.bitmap);
        }
        // The two checks run independently. An item with both a bitmap and a URL gets the bitmap
        // first and then the loader call on the same view.
        if (item.image_url != null && !item.image_url.equals("")) {
            ImageLoaderHelper.loadImage(context, holder.imageView, item.image_url, item.placeholderID);
        }

    }

    public class MyViewHolder extends AbstractViewHolder<ImageUploadItem> {

        public ImageView imageView;
        public ProgressBar progressBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.circleProgress);
        }
    }
}
