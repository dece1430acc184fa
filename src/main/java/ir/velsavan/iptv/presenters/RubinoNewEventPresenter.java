/*
 * Shows one Rubino event row: text with clickable links and a grey date line, one or two user
 * avatars, and an optional post image. createViewHolder puts the same click and long-click
 * listeners on the text, container and root, so a tap opens the event and a long press offers
 * removal. The avatar has its own listener that opens the user's profile. Binding also marks the
 * event as seen. Removal results leave through the public listener field, which
 * RemoveNotificationCallback reads.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.helper.SpannableHelper;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemRemovedListener;
import ir.velsavan.iptv.tracking.RubinoEventTracker;
import ir.velsavan.iptv.useractions.LinkOpener;

public class RubinoNewEventPresenter extends BaseItemPresenter<Rubino.NewEventObject, RubinoNewEventPresenter.RubinoNewEventHolder> {
    /**
     * Notified with the row's holder after the server confirms a removal; when it is null,
     * removals are not reported.
     */
    public ItemRemovedListener listener;
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Works for any of the three views that carry the holder as their plain tag.
            RubinoNewEventHolder holder = (RubinoNewEventHolder) v.getTag();
            new LinkOpener().openEvent(holder.item);
        }
    };
    View.OnClickListener userProfileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the keyed tag rather than the plain one, so the avatar is kept apart from the
            // row-wide listeners.
            RubinoNewEventHolder holder = (RubinoNewEventHolder) v.getTag(R.id.viewTag2);
            // Nothing opens when the item has no user profile or the application context is not
            // yet set.
            if (holder.item.getUserProfile() != null && ApplicationLoader.applicationContext != null) {
                new LinkOpener().openProfile(holder.item.getUserProfile());
            }
        }
    };
    /**
     * A single shared instance. It keeps this presenter so the dialog can use its context and the
     * removal callback can use its listener.
     */
    View.OnLongClickListener itemLongClickListener = new RubinoEventLongClickListener(this);
    private Context presenterContext;

    public RubinoNewEventPresenter(Context context) {
        super(context);
        this.presenterContext = context;
    }


    @Override
    public void bindViewHolder(RubinoNewEventHolder holder, Rubino.NewEventObject item) {
        super.bindViewHolder(holder, item);
        // Runs on every bind, so scrolling a row back into view marks it again.
        RubinoEventTracker.getInstance().markEventSeen(item.event.id, item.event.profile_id);

        // An empty URL hides the image view entirely so it takes no space. Visibility is set in
        // both branches because recycled rows may carry the previous item's state.
        if (item.getPostImageUrl().equals("")) {
            holder.postImageView.setVisibility(View.GONE);
        } else {
            holder.postImageView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.loadImage(presenterContext, holder.postImageView, item.getPostImageUrl(), R.color.transparent);
        }

        // Lets link spans inside the event text react to taps.
        holder.descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        // Reads the text from holder.item, so the holder must already carry the current item at
        // this point.
        holder.descriptionView.setText(holder.item.spannableEvent);
        // The date is prefixed with a line break and a space and drawn in grey at 0.8 of the text
        // size. It is added after setText so it is not overwritten.
        SpannableString farsi = SpannableHelper.createColoredText("\n " + NumberFormatHelper.format(item.getPersianDate()), presenterContext.getResources().getColor(R.color.grey_700), 0.8f);
        holder.descriptionView.append(farsi);

        ImageLoaderHelper.loadImage(presenterContext, holder.userImageView, item.getUserImageUrl(), R.drawable.placeholder_avatar_man);
        // A second avatar appears only for events with more than one owner: a count of 1 hides it,
        // and 2 or more loads the second image.
        if (holder.item.event.count_owners > 1) {
            holder.userImageView2.setVisibility(View.VISIBLE);
            ImageLoaderHelper.loadImage(presenterContext, holder.userImageView2, item.getUserImageUrl2(), R.drawable.placeholder_avatar_man);
        } else {
            holder.userImageView2.setVisibility(View.GONE);
        }
    }

    @Override
    public RubinoNewEventHolder createViewHolder(ViewGroup parent) {
        // Inflates with the parent's context, while image loading uses the presenter's context.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.insta_new_event_row, parent, false);
        RubinoNewEventHolder holder = new RubinoNewEventHolder(view);
        holder.descriptionView.setTag(holder);
        holder.descriptionView.setOnClickListener(itemClickListener);
        holder.descriptionView.setOnLongClickListener(itemLongClickListener);
        holder.container.setTag(holder);
        holder.container.setOnClickListener(itemClickListener);
        holder.container.setOnLongClickListener(itemLongClickListener);
        view.setTag(holder);
        view.setOnClickListener(itemClickListener);
        view.setOnLongClickListener(itemLongClickListener);
        // The avatar gets no long-click listener, so long-pressing it does not offer removal.
        holder.userImageView.setTag(R.id.viewTag2, holder);
        holder.userImageView.setOnClickListener(userProfileClickListener);


        return holder;
    }

    public static class RubinoNewEventHolder extends BaseViewHolder<Rubino.NewEventObject> {
        public TextView descriptionView;
        public ImageView userImageView;
        public ImageView userImageView2;
        public ImageView postImageView;
        public View container;
        public RubinoNewEventHolder(View itemView) {
            super(itemView);
            descriptionView = (TextView) itemView.findViewById(R.id.textView);
            userImageView = (ImageView) itemView.findViewById(R.id.imageViewUser);
            userImageView2 = (ImageView) itemView.findViewById(R.id.imageViewUser2);
            postImageView = (ImageView) itemView.findViewById(R.id.imageViewPost);
            container = itemView.findViewById(R.id.container);
        }
    }
}
