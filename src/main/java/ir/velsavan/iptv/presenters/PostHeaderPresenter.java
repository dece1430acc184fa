/*
 * Binds a plainer post header for detail items, reusing the same layout as PostAbsHeaderPresenter:
 * it sets the description from post.text, logs the image URL and loads the image from
 * object_abs.image_url. The like view is tagged with its holder, but no click listener is attached
 * anywhere in this class.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.VChannelItemDet;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

public class PostHeaderPresenter extends AbstractPresenter<VChannelItemDet , PostHeaderPresenter.MyViewHolder> {

    public PostHeaderPresenter(Context context) {
        super(context);
    }

    @Override
    public PostHeaderPresenter.MyViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_post_header_image, parent, false);
        PostHeaderPresenter.MyViewHolder myViewHolder = new PostHeaderPresenter.MyViewHolder(view);
        myViewHolder.imageViewLike.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, VChannelItemDet item) {
        // The base bind runs first, before the holder's views are filled from this item.
        super.onBindViewHolder(holder, item);

        Log.e("ContentValues", "onBindViewHolder: "+item.object_abs.image_url );
        holder.descriptionTextView.setText(item.post.text);
        // grey_600 is the colour passed to the loader along with the image URL.
        ImageLoaderHelper.loadImage(context, holder.imageView, item.object_abs.image_url, R.color.grey_600);

    }

    /**
     * Looks up only a subset of the header layout's views by id; the play, counter and close views
     * are not read here.
     */
    public static class MyViewHolder extends AbstractPresenter.AbstractViewHolder<VChannelItemDet> {
        ImageView imageView;
        public FrameLayout frameLayout;
        TextView descriptionTextView;
        View backgroundConstraintLayout;
        public ImageView imageViewLike;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            frameLayout = itemView.findViewById(R.id.frameLayout);
            descriptionTextView = itemView.findViewById(R.id.textViewDescription);
            backgroundConstraintLayout = itemView.findViewById(R.id.mainBackground);
            imageViewLike = itemView.findViewById(R.id.imageViewLike);
        }
    }

}
