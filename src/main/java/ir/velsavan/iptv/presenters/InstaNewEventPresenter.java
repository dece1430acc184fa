/*
 * Shows notification rows that pair a post thumbnail, a caption with a date line, and a user
 * avatar. Two shared click listeners serve all holders. createViewHolder stores each holder as a
 * view tag, and the listeners read it back to open the post, or the profile when the avatar is
 * tapped, through LinkOpener. Binding fills the views from the model each time and hides the post
 * image when its URL is empty.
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
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.helper.SpannableHelper;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.InstaPurchaseNotificationObject;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.useractions.LinkOpener;

public class InstaNewEventPresenter extends BaseItemPresenter<InstaPurchaseNotificationObject, InstaNewEventPresenter.InstaNewEventHolder> {
    private Context context;
    /**
     * Reads the holder from the clicked view's plain tag, so it works only on the views whose tag
     * createViewHolder set to the holder: the root, the caption and the container.
     */
    View.OnClickListener postClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InstaNewEventHolder viewHolder = (InstaNewEventHolder) v.getTag();
            LinkOpener linkOpener = new LinkOpener();
            linkOpener.openPost(viewHolder.item.getPostObject(), false);
        }
    };
    /**
     * Uses the keyed tag viewTag2 rather than the plain tag. Nothing happens when the item has no
     * post profile id.
     */
    View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InstaNewEventHolder viewHolder = (InstaNewEventHolder) v.getTag(R.id.viewTag2);

            if (viewHolder.item.post_profile_id != null) {
                LinkOpener linkOpener = new LinkOpener();
                linkOpener.openProfile(RubinoProfileObject.createFromOldObject(new InstaProfileObject(viewHolder.item.post_profile_id)));
            }
        }
    };


    public InstaNewEventPresenter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindViewHolder(InstaNewEventHolder holder, InstaPurchaseNotificationObject model) {
        super.bindViewHolder(holder, model);

        // An empty URL hides the image. getPostImageUrl must not return null, because equals is
        // called on its result.
        if (model.getPostImageUrl().equals("")) {
            holder.postImageView.setVisibility(View.GONE);
        } else {
            holder.postImageView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.loadImage(context,holder.postImageView, model.getPostImageUrl(), R.color.transparent);
        }
        // The link movement method lets links inside the caption text respond to taps.
        holder.captionView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.captionView.setText(holder.item.getText());
        // The date is put on a new line, number-formatted, in grey_700 with a 0.8f factor, and
        // appended after the caption set above.
        SpannableString dateSpan = SpannableHelper.createColoredText("\n " + NumberFormatHelper.format(model.getPersianDate()), context.getResources().getColor(R.color.grey_700),0.8f);
        holder.captionView.append(dateSpan);

        holder.userImageView.setVisibility(View.VISIBLE);
        ImageLoaderHelper.loadImage(context, holder.userImageView, model.getUserImageUrl(), R.drawable.placeholder_avatar_man);
        // The second avatar is hidden on every bind, and the first is shown again.
        holder.secondUserImageView.setVisibility(View.GONE);
    }

    @Override
    public InstaNewEventHolder createViewHolder(ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View v = li.inflate(R.layout.insta_new_event_row, parent, false);
        InstaNewEventHolder holder = new InstaNewEventHolder(v);

        holder.captionView.setTag(holder);
        holder.container.setTag(holder);
        holder.captionView.setOnClickListener(postClickListener);
        holder.container.setOnClickListener(postClickListener);


        v.setTag(holder);
        v.setOnClickListener(postClickListener);
        // The avatar gets the keyed tag that profileClickListener reads and its own listener, so
        // taps there open the profile instead of the post.
        holder.userImageView.setTag(R.id.viewTag2, holder);
        holder.userImageView.setOnClickListener(profileClickListener);

        return holder;
    }


    public static class InstaNewEventHolder extends BaseItemPresenter.BaseViewHolder<InstaPurchaseNotificationObject> {
        public TextView captionView;
        public ImageView postImageView;
        public ImageView userImageView;
        public ImageView secondUserImageView;
        public View container;

        public InstaNewEventHolder(View itemView) {
            super(itemView);
            captionView = itemView.findViewById(R.id.textView);
            userImageView = itemView.findViewById(R.id.imageViewUser);
            secondUserImageView = itemView.findViewById(R.id.imageViewUser2);
            postImageView = itemView.findViewById(R.id.imageViewPost);
            container = itemView.findViewById(R.id.container);
        }
    }

}
