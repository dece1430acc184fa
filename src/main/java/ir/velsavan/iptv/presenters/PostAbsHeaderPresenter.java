/*
 * Binds the header part of a virtual-channel post: like and comment counters, the description, the
 * cover image and the play icon. onCreateViewHolder attaches one shared like listener and stores
 * the holder as the like view's tag, so a click can find the holder and its bound item.
 * onBindViewHolder fills the views from item.post and loads the image twice: once through
 * ImageLoaderHelper, and once through Glide to size the image and its frame to the image's aspect
 * ratio. A like click flips the state on the spot, copies it to the matching item on the screen
 * beneath in the activity's fragment stack, then sends the action to the server.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.enums.ActionType;
import ir.velsavan.iptv.enums.EnumContentType;
import ir.velsavan.iptv.enums.EnumVChannelItemType;
import ir.velsavan.iptv.fragment.VirtualChannelDetailsFragment;
import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.helper.SpanHelper;
import ir.velsavan.iptv.model.iptv.input.ActionOnObjectInput;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.ActionBar.BaseFragment;

import retrofit2.Call;
import retrofit2.Response;

public class PostAbsHeaderPresenter extends AbstractPresenter<VChannelItemAbs, PostAbsHeaderPresenter.MyViewHolder> {

    public PostAbsHeaderPresenter(Context context) {
        super(context);
    }

    @Override
    public PostAbsHeaderPresenter.MyViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_post_header_image, parent, false);
        PostAbsHeaderPresenter.MyViewHolder myViewHolder = new PostAbsHeaderPresenter.MyViewHolder(view);
        // One listener instance serves every holder; the tag on the next line is how it tells
        // holders apart, so the two must stay together.
        myViewHolder.imageViewLike.setOnClickListener(onLikeClickListener);
        myViewHolder.imageViewLike.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, VChannelItemAbs item) {
        super.onBindViewHolder(holder, item);

        // The counters are read from item.post, which must be non-null here because it is
        // dereferenced before any null check.
        holder.textViewLike.setText(NumberFormatHelper.formatNumber(item.post.count_like));
        holder.textViewComment.setText(NumberFormatHelper.formatNumber(item.post.count_message));
        // Comments count only for the post item type; other types hide the comment icon and count
        // with INVISIBLE, so they keep their space and the row layout does not shift.
        if (item.vChannelItemType == EnumVChannelItemType.post) {
            holder.textViewComment.setVisibility(View.VISIBLE);
            holder.imageViewComment.setVisibility(View.VISIBLE);

        } else {
            holder.textViewComment.setVisibility(View.INVISIBLE);
            holder.imageViewComment.setVisibility(View.INVISIBLE);
        }

        if (item.post.is_liked) {
            holder.imageViewLike.setImageResource(R.drawable.ic_like_fill);
        } else {
            holder.imageViewLike.setImageResource(R.drawable.ic_like_out_line);
        }

        // rich_text wins over plain text. When both are null, the description is cleared.
        if (item.post != null && item.post.rich_text != null) {
            SpanHelper.parseRichText(context, holder.descriptionTextView, item.post.rich_text);
        } else {
            if (item.post != null && item.post.text != null) {
                holder.descriptionTextView.setText(item.post.text);
            } else {
                holder.descriptionTextView.setText("");
            }
        }

        // The close button starts hidden on every bind, which also covers recycled holders;
        // PostPresenter shows it once a stream has been fetched.
        holder.closePlayerImageView.setVisibility(View.INVISIBLE);

        ImageLoaderHelper.loadImage(context, holder.imageView, item.image_url, R.color.grey_600);

        // This only ever shows the play icon and never hides it; when used from PostPresenter,
        // setPlayer runs after this bind and sets its final visibility.
        if (item.post.vod_id != null || item.post.aod_id != null) {
            holder.imageViewPlay.setVisibility(View.VISIBLE);

        }

        // Fixed display width for the image: post max width minus 32dp.
        final int width = getImageWidth();
        // Kept so the async callback can compare it with whatever item the holder shows when the
        // image arrives.
        final VChannelItemAbs boundItem = item;
        try {

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.shape_image_placeholder_square);
            Glide.with(context).load(item.image_url).apply(options).into(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource1, Transition<? super Drawable> transition) {
                    // A recycled holder may be bound to another item before the load finishes;
                    // applying this image would then show the wrong post, so the result is
                    // dropped.
                    if (holder.item != boundItem) {
                        return;
                    }

                    float imageHeight = resource1.getIntrinsicHeight();
                    float imageWidth = resource1.getIntrinsicWidth();
                    // Height keeps the drawable's aspect ratio at the fixed width: for a width of
                    // 1000 and an 800x600 image, 1000 * 600 / 800 gives 750.
                    holder.imageView.getLayoutParams().height = (int) (width * imageHeight / imageWidth);
                    holder.imageView.getLayoutParams().width = width;
                    // The frame gets the same size as the image, so a player view later added to
                    // it by PostPresenter occupies the same area.
                    holder.frameLayout.getLayoutParams().height = (int) (width * imageHeight / imageWidth);
                    holder.frameLayout.getLayoutParams().width = width;
                    holder.imageView.setImageDrawable(resource1);
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });
        } catch (Exception e) {
            // Errors thrown while starting the Glide request are only logged, and the rest of the
            // bind has already been done.
            Log.e("messsage GlideException", "Glide" + e.getMessage());
        }
    }

    /**
     * Looks up every view once by id; showMoreView and imageViewComment also carry the holder as
     * their tag, so a click listener set on them elsewhere can reach it.
     */
    public static class MyViewHolder extends AbstractPresenter.AbstractViewHolder<VChannelItemAbs> {
        ImageView imageView;
        public FrameLayout frameLayout;
        TextView descriptionTextView;
        View backgroundConstraintLayout;
        public View imageViewPlay;
        public ProgressBar progressBar;
        public View showMoreView;
        public ImageView closePlayerImageView;
        public ImageView imageViewLike;
        public ImageView imageViewComment;
        public TextView textViewLike;
        public TextView textViewComment;
        public View likeCommentContainer;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            frameLayout = itemView.findViewById(R.id.frameLayout);
            descriptionTextView = itemView.findViewById(R.id.textViewDescription);
            backgroundConstraintLayout = itemView.findViewById(R.id.mainBackground);
            imageViewPlay = itemView.findViewById(R.id.imageViewPlay);
            progressBar = itemView.findViewById(R.id.progressBar);
            showMoreView = itemView.findViewById(R.id.buttonShowMore);
            closePlayerImageView = itemView.findViewById(R.id.imageViewClose);
            imageViewLike = itemView.findViewById(R.id.imageViewLike);
            imageViewComment = itemView.findViewById(R.id.imageViewComment);
            textViewLike = itemView.findViewById(R.id.textViewLike);
            textViewComment = itemView.findViewById(R.id.textViewComment);
            likeCommentContainer = itemView.findViewById(R.id.likeCommentContainer);

            showMoreView.setTag(this);
            imageViewComment.setTag(this);
        }
    }

    View.OnClickListener onLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag was set to the holder in onCreateViewHolder, which makes this cast valid.
            final PostAbsHeaderPresenter.MyViewHolder holder = (PostAbsHeaderPresenter.MyViewHolder) view.getTag();
            if (holder.item.post != null) {
                ActionOnObjectInput actionOnObjectInput;
                // The current is_liked value picks both the request type and the new local state,
                // so the UI changes at once without waiting for the server.
                if (holder.item.post.is_liked) {
                    actionOnObjectInput = new ActionOnObjectInput(holder.item.item_id, "" + EnumContentType.vchannel_post, ActionType.remove_like, null, null);
                    holder.imageViewLike.setImageResource(R.drawable.ic_like_out_line);
                    holder.item.post.is_liked = false;
                    // The count goes through the helper in both directions, then the label is
                    // refreshed from the updated value.
                    holder.item.post.count_like = NumberFormatHelper.decrementCount(holder.item.post.count_like);
                    holder.textViewLike.setText(NumberFormatHelper.formatNumber(holder.item.post.count_like));
                } else {
                    actionOnObjectInput = new ActionOnObjectInput(holder.item.item_id, "" + EnumContentType.vchannel_post, ActionType.like, null, null);
                    holder.imageViewLike.setImageResource(R.drawable.ic_like_fill);
                    holder.item.post.is_liked = true;
                    holder.item.post.count_like = NumberFormatHelper.incrementCount(holder.item.post.count_like);
                    holder.textViewLike.setText(NumberFormatHelper.formatNumber(holder.item.post.count_like));
                }
                // Keep the like state of the previous channel details screen in sync
                try {
                    // The entry second from the top of fragmentsStack is the screen under the
                    // current one; if the context is not a MainActivity or the stack has fewer
                    // than two entries, the exception is swallowed and only the sync is skipped.
                    MainActivity fragment = (MainActivity) context;
                    BaseFragment fragment1 = fragment.fragmentsStack.get( fragment.fragmentsStack.size() - 2);
                    if (fragment1 instanceof VirtualChannelDetailsFragment){
                        VirtualChannelDetailsFragment fragment2 = (VirtualChannelDetailsFragment) fragment1;
                        for (PresenterItem item:fragment2.mainArrayList){
                            if (item instanceof VChannelItemAbs){
                                VChannelItemAbs item1 =(VChannelItemAbs) item;
                                // Every entry with the same item_id gets the new state, and
                                // isRefreshAfterResume marks that screen to redraw when it
                                // returns.
                                if (item1.item_id.equals(holder.item.item_id)){
                                    item1.post.is_liked = holder.item.post.is_liked;
                                    item1.post.count_like = holder.item.post.count_like;
                                    fragment2.isRefreshAfterResume = true;
                                }
                            }
                        }
                    }
                }catch (Exception e){}
                // Both callbacks are empty, so the local state stays as toggled whatever the
                // server replies.
                ApiRequest.getInstance(context).actionOnObject(actionOnObjectInput, new ApiRequest.Listener() {
                    @Override
                    public void onResponse(Call call, Response response) {
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                    }
                });
            }
        }
    };



    /**
     * Same width rule as the image sizing in onBindViewHolder.
     */
    public int getImageWidth() {
        return DimensionHelper.getPostMaxWidth(context) - AndroidUtilities.dp(32);
    }
}
