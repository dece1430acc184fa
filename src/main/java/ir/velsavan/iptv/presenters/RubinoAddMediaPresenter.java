/*
 * Shows add-media cells whose image can be given a fixed size. cellWidth and cellHeight start at
 * -1; when a caller sets both to positive values, every bind replaces the image's layout params.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.RubinoAddMediaItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class RubinoAddMediaPresenter extends BaseItemPresenter<RubinoAddMediaItem, RubinoAddMediaPresenter.RubinoAddMediaHolder> {

    Context context;
    public int cellWidth = -1;
    public int cellHeight = -1;

    public RubinoAddMediaPresenter(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public void bindViewHolder(final RubinoAddMediaHolder holder, RubinoAddMediaItem model) {
        super.bindViewHolder(holder, model);

        // If either size is not positive, the layout's own params stay untouched. Otherwise the
        // image gets exactly cellWidth by cellHeight pixels, is centered vertically, and has an
        // 8dp right margin.
        if (cellWidth > 0 && cellHeight > 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellWidth, cellHeight);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(0, 0, AndroidUtilities.dp(8), 0);
            holder.imageView.setLayoutParams(params);
        }

    }


    @Override
    public RubinoAddMediaHolder createViewHolder(final ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.rubino_add_media_cell, parent, false);
        RubinoAddMediaHolder holder = new RubinoAddMediaHolder(v);
        // The root view carries its holder as a tag for code that reads it back from the view.
        v.setTag(holder);

        return holder;
    }


    public class RubinoAddMediaHolder extends BaseItemPresenter.BaseViewHolder<RubinoAddMediaItem> {

        public ImageView imageView;

        public RubinoAddMediaHolder(View itemView) {
            super(itemView);
            imageView =  itemView.findViewById(R.id.imageView);
        }
    }
}
