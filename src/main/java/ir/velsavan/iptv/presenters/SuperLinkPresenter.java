/*
 * Shows a link entry as text plus an image in a row inflated from superlink_row. Each bind sets
 * the entry's text and asks ImageLoaderHelper to load image_url into the ImageView, passing a grey
 * background drawable together with the URL.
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
import ir.velsavan.iptv.model.Link.SuperLinkViewObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

/**
 * This presenter keeps no context field of its own and loads images with the context from
 * BaseItemPresenter.
 */
public class SuperLinkPresenter extends BaseItemPresenter<SuperLinkViewObject, SuperLinkPresenter.SuperLinkViewHolder> {
    public SuperLinkPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(SuperLinkViewHolder holder, SuperLinkViewObject superLinkViewObject) {
        super.bindViewHolder(holder, superLinkViewObject);
        holder.textView.setText(superLinkViewObject.text);
        ImageLoaderHelper.loadImage(context, holder.imageView, superLinkViewObject.image_url, R.drawable.shape_grey_background);
    }

    @Override
    public SuperLinkViewHolder createViewHolder(ViewGroup parent) {
        // The inflater comes from the parent's context, not the presenter's.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.superlink_row, parent, false);
        return new SuperLinkViewHolder(view);
    }

    public class SuperLinkViewHolder extends BaseViewHolder<SuperLinkViewObject> {

        public TextView textView;
        public ImageView imageView;

        public SuperLinkViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }
}
