/*
 * Creates the profile header row: onCreateViewHolder inflates profile_header and ViewHolder finds
 * the name, status and profile image views. Binding runs only the base presenter's step and writes
 * none of these views, so they show what the layout defines unless other code sets them through
 * the public holder fields.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

public class ProfileHeaderPresenter extends AbstractPresenter<PresenterItem, ProfileHeaderPresenter.ViewHolder> {
    private final int cellPadding;

    public ProfileHeaderPresenter(Context context) {
        super(context);
        cellPadding = (int) DimensionHelper.dpToPx(context, 8);
    }

    public static class ViewHolder extends AbstractPresenter.AbstractViewHolder<PresenterItem> {

        /**
         * Public so code outside this presenter can reach the header views through the holder.
         */
        public TextView nameTextView;
        public TextView statusTextView;
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.textViewName);
            statusTextView = (TextView) itemView.findViewById(R.id.textViewStatus);
            imageView = (ImageView) itemView.findViewById(R.id.imageViewProfile);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.profile_header, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, PresenterItem item) {
        // Accepts any PresenterItem and reads nothing from it here.
        super.onBindViewHolder(holder, item);

    }

}
