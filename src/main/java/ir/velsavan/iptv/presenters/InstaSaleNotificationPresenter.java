/*
 * Shows one sale notification row: message text with a grey date line appended, the customer's
 * avatar, an optional post thumbnail, and a background colour that reflects the read state. A long
 * press on the row, its container or its text flips the read flag locally, repaints the row and
 * sends the new state through MessangerApi. The callbacks ignore the outcome, so the local flag
 * stays as toggled whatever the server answers. A click on the avatar opens the customer's
 * profile, and a click on the post thumbnail opens the post. Each listener finds its holder
 * through a view tag that createViewHolder must set before any event arrives.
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

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.helper.SpannableHelper;
import ir.velsavan.iptv.model.InstaSaleNotificationObject;
import ir.velsavan.iptv.model.InstaSetReadInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.useractions.LinkOpener;

import retrofit2.Call;

public class InstaSaleNotificationPresenter extends BaseItemPresenter<InstaSaleNotificationObject, InstaSaleNotificationPresenter.InstaSaleNotificationViewHolder> {

    /**
     * One listener serves the row, the container and the text. Each of those views must carry the
     * holder as its plain tag, or the cast fails.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            InstaSaleNotificationViewHolder holder = (InstaSaleNotificationViewHolder) view.getTag();
            // toggle the read state locally, then report it to the server
            holder.item.is_read = !holder.item.is_read;
            // Repaints at once, so the row changes colour before the request completes.
            updateReadBackground(holder);

            // Sends the notification id together with the flag value just set, so the server
            // receives the state after the toggle.
            MessangerApi.getInstance().setReadNotification(new InstaSetReadInput(holder.item.id, holder.item.is_read), new MessangerApi.MessangerCallback() {
                @Override
                public void onResponse(Call call, Object response) {

                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onError(MessangerOutput result) {

                }
            });

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    };
    /**
     * Reads the holder from the tag stored under R.id.viewTag2. The avatar's plain tag is never
     * set.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final InstaSaleNotificationViewHolder holder = (InstaSaleNotificationViewHolder) view.getTag(R.id.viewTag2);
            final InstaSaleNotificationObject item = holder.item;
            LinkOpener linkOpener = new LinkOpener();
            linkOpener.openProfileByUsername(item.customer_username);
        }
    };
    /**
     * Same lookup as the avatar listener, but it opens the post built by item.getPostObject(). The
     * false argument is passed to openPost as is.
     */
    View.OnClickListener postClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final InstaSaleNotificationViewHolder holder = (InstaSaleNotificationViewHolder) view.getTag(R.id.viewTag2);
            final InstaSaleNotificationObject item = holder.item;
            LinkOpener linkOpener = new LinkOpener();
            linkOpener.openPost(item.getPostObject(), false);
        }
    };
    /**
     * Context used for colours, image loading and the listeners' repaint.
     */
    private Context context;

    public InstaSaleNotificationPresenter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public InstaSaleNotificationViewHolder createViewHolder(ViewGroup parent) {

        // Inflates with the parent's context, unlike the other presenters, which use the stored
        // context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.insta_new_event_row, parent, false);
        InstaSaleNotificationViewHolder viewHolder = new InstaSaleNotificationViewHolder(view);
        // The text, the container and the root each get the holder as their plain tag, matching
        // the cast in the long-click listener.
        viewHolder.textView.setTag(viewHolder);
        viewHolder.textView.setOnLongClickListener(longClickListener);
        viewHolder.container.setTag(viewHolder);
        viewHolder.container.setOnLongClickListener(longClickListener);
        view.setTag(viewHolder);
        view.setOnLongClickListener(longClickListener);

        // The images use the keyed tag viewTag2, which is the one the click listeners read.
        viewHolder.userImage.setTag(R.id.viewTag2,viewHolder);
        viewHolder.userImage.setOnClickListener(clickListener);

        viewHolder.postImage.setTag(R.id.viewTag2,viewHolder);
        viewHolder.postImage.setOnClickListener(postClickListener);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(final InstaSaleNotificationViewHolder holder, InstaSaleNotificationObject item) {
        super.bindViewHolder(holder, item);

        // An empty post URL hides the thumbnail. getPostImageUrl must not return null, because
        // equals is called on its result.
        if (item.getPostImageUrl().equals("")) {
            holder.postImage.setVisibility(View.GONE);

        } else {
            holder.postImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.loadImage(context,holder.postImage,item.getPostImageUrl(),R.color.transparent);
        }

        // LinkMovementMethod lets clickable spans inside the notification text respond to taps.
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        // setText replaces the earlier content before the date is appended, so rebinding never
        // stacks several date lines.
        holder.textView.setText(holder.item.getText());
        // Prefixes the date with a newline and a space so it sits on its own line. It is coloured
        // grey_700, and 0.8f is passed to the helper.
        SpannableString dateSpannableText = SpannableHelper.createColoredText("\n " + NumberFormatHelper.format(item.getPersianDate()), context.getResources().getColor(R.color.grey_700), 0.8f);
        holder.textView.append(dateSpannableText);

        ImageLoaderHelper.loadImage(context,holder.userImage,item.getUserImageUrl(),R.drawable.placeholder_avatar_man);
        // The second avatar is hidden on every bind.
        holder.userImage2.setVisibility(View.GONE);

        // Sets the background for the read state of the item just bound, so a recycled row does
        // not keep its old colour.
        updateReadBackground(holder);
    }

    /**
     * White marks a read notification and grey_300 an unread one. Both bindViewHolder and the
     * long-click toggle call this.
     */
    private void updateReadBackground(InstaSaleNotificationViewHolder holder) {
        if (holder.item.is_read) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_300));
        }
    }

    /**
     * Holds the row's views. The long-click and click listeners reach the item through this
     * holder.
     */
    public static class InstaSaleNotificationViewHolder extends BaseViewHolder<InstaSaleNotificationObject> {
        public ImageView postImage;
        public ImageView userImage;
        public ImageView userImage2;
        public TextView textView;
        public View container;

        public InstaSaleNotificationViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            userImage = itemView.findViewById(R.id.imageViewUser);
            userImage2 = itemView.findViewById(R.id.imageViewUser2);
            postImage = itemView.findViewById(R.id.imageViewPost);
            container = itemView.findViewById(R.id.container);
        }
    }
}
