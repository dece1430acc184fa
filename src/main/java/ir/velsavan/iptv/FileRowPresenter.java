/*
 * Fills one file row from a ChatMessageObject: onCreateViewHolder inflates row_file and ViewHolder
 * finds the name, description, download icon and a text view used as the file icon.
 * onBindViewHolder writes the file name, description and fileType, and shows the download icon
 * only for files not yet downloaded.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

public class FileRowPresenter extends AbstractPresenter<ChatMessageObject, FileRowPresenter.ViewHolder> {


    public FileRowPresenter(Context context) {
        super(context);
    }

    public static class ViewHolder extends AbstractPresenter.AbstractViewHolder<ChatMessageObject> {

        TextView nameTextView;
        TextView descriptionTextView;
        ImageView downloadImageView;
        /**
         * A TextView rather than an image: the file's icon is the fileType text set at bind time.
         */
        TextView iconTextView;


        public ViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.textViewName);
            descriptionTextView = (TextView) itemView.findViewById(R.id.textViewDescription);
            downloadImageView = (ImageView) itemView.findViewById(R.id.imageViewDownload);
            iconTextView = (TextView) itemView.findViewById(R.id.textViewFileIcon);


        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_file, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, ChatMessageObject item) {
        super.onBindViewHolder(holder, item);
        holder.nameTextView.setText(item.getFileName());
        holder.descriptionTextView.setText(item.fileDescription);
        holder.iconTextView.setText(item.fileType);
        // INVISIBLE keeps the icon's space once the file is downloaded, so name and description
        // line up the same in every row.
        if (item.isDownloaded) {
            holder.downloadImageView.setVisibility(View.INVISIBLE);
        } else {
            holder.downloadImageView.setVisibility(View.VISIBLE);
        }
    }


}
