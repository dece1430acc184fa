/*
 * Fills one contact row from a ContactObject: onCreateViewHolder inflates row_contact, stores the
 * holder as the row's tag and returns it, and onBindViewHolder sets the name, last-seen text,
 * avatar and selection background. When hasCloseButton is on, the close icon carries the holder as
 * its tag, and the shared onClickListener reads it back to report which row was closed through
 * onCloseClickListener.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.ContactObject;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;
import ir.velsavan.iptv.presenter.abstracts.OnDoneListener;

public class ContactRowPresenter extends AbstractPresenter<ContactObject, ContactRowPresenter.ViewHolder> {

    private final int cellPadding;



    public ContactRowPresenter(Context context) {
        super(context);
        cellPadding = (int) DimensionHelper.dpToPx(context, 8);
    }

    private boolean hasCloseButton = false;
    /**
     * Receives the holder whose close icon was tapped; it is called without a null check, so it
     * must be set whenever close buttons are shown.
     */
    private OnDoneListener onCloseClickListener;

    public static class ViewHolder extends AbstractPresenter.AbstractViewHolder<ContactObject> {

        public boolean close = false;
        TextView nameTextView;
        TextView lastSeenTextView;
        ImageView imageView;
        ImageView closeImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.textViewName);
            lastSeenTextView = (TextView) itemView.findViewById(R.id.textViewLastSeen);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            closeImageView = (ImageView) itemView.findViewById(R.id.imageViewClose);

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
        ViewHolder myViewHolder = new ViewHolder(view);
        // Stores the holder as the row's tag, so code that holds only the row view can get back to
        // its holder.
        view.setTag(myViewHolder);
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, ContactObject item) {
        super.onBindViewHolder(holder, item);
        holder.nameTextView.setText(item.name);
        holder.lastSeenTextView.setText(item.lastSeen);
        ImageLoaderHelper.loadImage(context, holder.imageView, item.imageUrl, R.drawable.placeholder_avatar_man);

        // Selected contacts get the light selectedRowBackground colour, unlike the dark one chat
        // messages use.
        if (holder.item.presenterIsSelected) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.selectedRowBackground));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Runs after the selection branch, so when a close button is shown the background ends
        // transparent even for a selected contact.
        if (hasCloseButton) {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.closeImageView.setVisibility(View.VISIBLE);
            holder.closeImageView.setTag(holder);
            holder.closeImageView.setOnClickListener(onClickListener);
        } else {
            holder.closeImageView.setVisibility(View.GONE);
        }

    }

    /**
     * One listener serves every row: the tag set on the close icon at bind time tells it which
     * holder was tapped, and the identity check forwards only clicks that came from that holder's
     * close icon.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            Log.e("Contactpresenter", "onClick: " + holder);
            if (v == holder.closeImageView) {
                onCloseClickListener.onDone(holder);
            }


        }
    };

}
