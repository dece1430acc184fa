/*
 * Fills one media grid cell from a ChatMessageObject: onCreateViewHolder inflates cell_media, and
 * onBindViewHolder branches on the item's presenter type. Image cells show only the picture. Video
 * cells also show a bottom strip with the duration and an icon, play or download, chosen by
 * isDownloaded. Both types load messageImageURl through ImageLoaderHelper with the same square
 * placeholder.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class MediaPresenter extends AbstractPresenter<ChatMessageObject, MediaPresenter.ViewHolder> {
    private final int cellPadding;

    public MediaPresenter(Context context) {
        super(context);
        cellPadding = (int) DimensionHelper.dpToPx(context, 8);
        // Clears the isSpan flag inherited from AbstractPresenter for this presenter's cells.
        isSpan = false;
    }

    public static class ViewHolder extends AbstractPresenter.AbstractViewHolder<ChatMessageObject> {

        ImageView imageView;
        ImageView iconImageView;
        View rowBottom;
        TextView durationTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            iconImageView = (ImageView) itemView.findViewById(R.id.imageViewIcon);
            rowBottom = itemView.findViewById(R.id.bottom_row);
            durationTextView = (TextView) itemView.findViewById(R.id.textViewDuration);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_media, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, ChatMessageObject item) {
        super.onBindViewHolder(holder, item);
        // Only the image and video types change the cell; an item of any other type leaves the
        // views as the holder's previous bind set them.
        if (item.getPresenterType() == PresenterItemType.ChatMessageImage) {
            ImageLoaderHelper.loadImage(context, holder.imageView, item.messageImageURl, R.drawable.shape_image_placeholder_square);
            // Image cells hide the bottom strip and the icon with INVISIBLE, so both still take up
            // their space in the cell.
            holder.rowBottom.setVisibility(View.INVISIBLE);
            holder.iconImageView.setVisibility(View.INVISIBLE);
        } else if (item.getPresenterType() == PresenterItemType.ChatMessageVideo) {
            ImageLoaderHelper.loadImage(context, holder.imageView, item.messageImageURl, R.drawable.shape_image_placeholder_square);
            holder.rowBottom.setVisibility(View.VISIBLE);
            holder.iconImageView.setVisibility(View.VISIBLE);
            // A downloaded video shows the play icon; one not yet downloaded shows the download
            // icon.
            if (item.isDownloaded)
                holder.iconImageView.setImageResource(R.drawable.play_video);
            else
                holder.iconImageView.setImageResource(R.drawable.download_video);
            holder.durationTextView.setText(NumberFormatHelper.format(item.videoDuration));
        }

    }


}
