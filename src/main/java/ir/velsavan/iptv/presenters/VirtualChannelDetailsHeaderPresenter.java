/*
 * Binds a virtual channel's detail header: description, channel image, colors taken from the item,
 * follower count and a follow toggle. onBindViewHolder fills the views and attaches a click
 * listener that calls onFollowClicked. That method sends a follow or unfollow action and flips the
 * icon and the item's is_following flag at once. After the action responds, it fetches the channel
 * details again to refresh the follower count. Each bound holder carries the item whose state the
 * click handler reads and changes.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.enums.ActionType;
import ir.velsavan.iptv.enums.EnumContentType;
import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.iptv.input.ActionOnObjectInput;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.VirtualChannelDet;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

import retrofit2.Call;
import retrofit2.Response;

public class VirtualChannelDetailsHeaderPresenter extends AbstractPresenter<VirtualChannelDet, VirtualChannelDetailsHeaderPresenter.MyViewHolder> {

    /**
     * The same Context passed to the superclass; used here for image loading, API requests and
     * toasts.
     */
    public Context mContext;

    public VirtualChannelDetailsHeaderPresenter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_virtual_channel_header, parent, false);
        // Unlike the other presenters in this package, the holder is not stored as the view's tag.
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, VirtualChannelDet item) {
        super.onBindViewHolder(holder, item);

        if (item.description != null) {
            holder.descriptionTextView.setText(item.description);
        }
        // object_abs supplies the image URL; without it the image view is left as it was.
        if (item.object_abs != null) {
            ImageLoaderHelper.loadImage(mContext, holder.imageView, item.object_abs.image_url, R.drawable.circle_white);
        }

        // Set colors
        if (item.back_color != null) {
            // back_color tints the top area and, further down, the image's circular border.
            holder.topView.setBackgroundColor(item.back_color.getColor());
        }
        if (item.text_color != null) {
            holder.descriptionTextView.setTextColor(item.text_color.getColor());
        }
        if (item.back_color != null) {
            // The image view's background must be a LayerDrawable holding a GradientDrawable layer
            // with id circle; otherwise a cast fails or findDrawableByLayerId returns null and
            // setStroke throws. The stroke width is 2dp converted to pixels.
            LayerDrawable challengeLdrawable = (LayerDrawable) holder.imageView.getBackground();
            GradientDrawable gradientDrawable = (GradientDrawable) challengeLdrawable.findDrawableByLayerId(R.id.circle);
            gradientDrawable.setStroke((int) DimensionHelper.dpToPx(context, 2), item.back_color.getColor());
        }

        // Set counts
        holder.postCountTextView.setText("-");
        // The follower count comes from holder.item and is formatted by NumberFormatHelper.
        holder.followCountTextView.setText(NumberFormatHelper.formatNumber(holder.item.count_follower));

        // actions
        holder.followImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFollowClicked(holder);
            }
        });

        // The icon reflects the current follow state: ic_followed when following, favorite
        // otherwise. onFollowClicked switches between the same two icons.
        if (holder.item.is_following) {
            holder.followImageView.setImageResource(R.drawable.ic_followed);
        } else {
            holder.followImageView.setImageResource(R.drawable.favorite);
        }
    }

    /**
     * Toggles the follow state for the holder's channel. It does nothing when object_abs is null,
     * since both requests need its vchannel_id.
     */
    void onFollowClicked(final MyViewHolder holder) {
        if (holder.item.object_abs == null) {
            return;
        }
        if (!holder.item.is_following) {
            // object_abs is non-null here; a channel without it is skipped above.
            ActionOnObjectInput actionOnObjectInput = new ActionOnObjectInput(holder.item.object_abs.vchannel_id, EnumContentType.virtual_channel + "", ActionType.follow, "", "");

            new ApiRequest(mContext).actionOnObject(actionOnObjectInput, new ApiRequest.Listener() {
                @Override
                public void onResponse(Call call, Response response) {
                    // The toast appears once the follow action responds. The details request that
                    // follows supplies the new follower count.
                    ToastHelper.show(mContext, "نظر شما ثبت شد");
                    new ApiRequest(mContext).getVirtualChannelDet(new GetObjectInput(EnumContentType.virtual_channel + "", holder.item.object_abs.vchannel_id), new ApiRequest.Listener() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            GetObjectOutput<VirtualChannelDet> virtualChannelDetGetObjectOutput = (GetObjectOutput<VirtualChannelDet>) response.body();
                            // A null body ends the update, and the count text keeps its current
                            // value.
                            if (virtualChannelDetGetObjectOutput == null) {
                                return;
                            }
                            // Only the text view is updated; holder.item.count_follower keeps the
                            // value from the last bind, and a later bind shows that value again.
                            holder.followCountTextView.setText(NumberFormatHelper.formatNumber(virtualChannelDetGetObjectOutput.object.count_follower));
                        }

                        // A failed refresh leaves the count text unchanged.
                        @Override
                        public void onFailure(Call call, Throwable t) {

                        }
                    });
                }

                // On failure nothing is shown, and the icon and flag set below stay as they are.
                @Override
                public void onFailure(Call call, Throwable t) {
                }
            });
            // The icon and flag change right after actionOnObject is called, not in its callbacks.
            // Repeated taps therefore alternate between follow and unfollow requests.
            holder.followImageView.setImageResource(R.drawable.ic_followed);
            holder.item.is_following = true;
        } else {
            if (holder.item.is_following) {
                // Mirrors the follow path with ActionType.unfollow, but shows no toast.
                ActionOnObjectInput actionOnObjectInput = new ActionOnObjectInput(holder.item.object_abs.vchannel_id, EnumContentType.virtual_channel + "", ActionType.unfollow, "", "");

                new ApiRequest(mContext).actionOnObject(actionOnObjectInput, new ApiRequest.Listener() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        new ApiRequest(mContext).getVirtualChannelDet(new GetObjectInput(EnumContentType.virtual_channel + "", holder.item.object_abs.vchannel_id), new ApiRequest.Listener() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                GetObjectOutput<VirtualChannelDet> virtualChannelDetGetObjectOutput = (GetObjectOutput<VirtualChannelDet>) response.body();
                                if (virtualChannelDetGetObjectOutput == null) {
                                    return;
                                }
                                holder.followCountTextView.setText(NumberFormatHelper.formatNumber(virtualChannelDetGetObjectOutput.object.count_follower));
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                    }
                });
                // As with follow, the icon and flag are reset here rather than in the callbacks.
                holder.followImageView.setImageResource(R.drawable.favorite);
                holder.item.is_following = false;
            }
        }
    }

    /**
     * Public fields for each header view, looked up once when the holder is created.
     */
    public static class MyViewHolder extends AbstractPresenter.AbstractViewHolder<VirtualChannelDet> {
        public ImageView imageView;
        public TextView descriptionTextView;
        public TextView postCountTextView;
        public ImageView shareImageView;
        public ImageView followImageView;
        public ImageView postImageView;
        public TextView followCountTextView;
        public View topView;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            descriptionTextView = itemView.findViewById(R.id.textViewDescription);
            postCountTextView = itemView.findViewById(R.id.textViewPostCount);
            shareImageView = itemView.findViewById(R.id.imageViewShare);
            followImageView = itemView.findViewById(R.id.imageViewFollow);
            postImageView = itemView.findViewById(R.id.imageViewPost);
            followCountTextView = itemView.findViewById(R.id.textViewFollowCount);
            topView = itemView.findViewById(R.id.topView);
        }
    }
}
