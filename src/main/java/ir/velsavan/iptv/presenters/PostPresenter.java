/*
 * Builds one post cell from three child presenters: an owner row, the post header from
 * PostAbsHeaderPresenter, and a player made only when play is pressed. onCreateViewHolder creates
 * the child holders and stacks the owner row above the header in the cell's linear layout.
 * onBindViewHolder binds both children, then setPlayer wires the play button. Pressing play puts a
 * new player view into the header's frame and calls callGetStream, which asks the server for a
 * stream URL and hands the reply to the player. The static lastPlayingPostHolder and
 * PlayerPresenter.lastPlayerHolder record the latest play request across all instances.
 */
package ir.velsavan.iptv.presenters;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.model.iptv.input.GetStreamUrlInput;
import ir.velsavan.iptv.model.iptv.output.GetStreamUrlOutput;
import ir.velsavan.iptv.model.ImageNameTime;
import ir.velsavan.iptv.model.PlayerPresenterItem;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VChannelItemDet;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

import retrofit2.Call;
import retrofit2.Response;

public class PostPresenter extends AbstractPresenter<VChannelItemAbs, PostPresenter.ViewHolder> {
    public int width = -1;
    public int height = -1;
    public LinearLayoutManager layoutManager;
    /**
     * Read in onCreateViewHolder, so it must be set before any holder is created; holders made
     * earlier keep the old listener.
     */
    public View.OnClickListener onMoreClick;
    /**
     * Static, so it is shared by every PostPresenter and overwritten on each play press.
     */
    public static ViewHolder lastPlayingPostHolder;
    /**
     * When non-empty, it overwrites owner_url on each bound post, changing the item itself.
     */
    public String ownerImageUrl = "";
    ImageNameTimePresenter imageNameTimePresenter;
    PostAbsHeaderPresenter postAbsHeaderPresenter;
    PlayerPresenter playerPresenter;
    Context context;

    public PostPresenter(Context context1) {
        super(context1);
        context = context1;
        imageNameTimePresenter = new ImageNameTimePresenter(context);
        postAbsHeaderPresenter = new PostAbsHeaderPresenter(context);
        // The context must be an Activity, or this cast throws a ClassCastException.
        playerPresenter = new PlayerPresenter((Activity) context);
        playerPresenter.isInList = true;
    }

    @Override
    public PostPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_post, parent, false);
        PostPresenter.ViewHolder myViewHolder = new PostPresenter.ViewHolder(view);

        // Every cell gets the same fixed width, while its height follows its content.
        int maxWith = DimensionHelper.getPostMaxWidth(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxWith, LinearLayout.LayoutParams.WRAP_CONTENT);
        myViewHolder.linearLayout.setLayoutParams(layoutParams);

        // The child holders are inflated with a null parent; only the owner row and header are
        // added to the cell below, while the player view is added to the header frame on demand.
        myViewHolder.playerHolder = playerPresenter.onCreateViewHolder(null);
        myViewHolder.postHeaderHolder = postAbsHeaderPresenter.onCreateViewHolder(null);
        myViewHolder.postHeaderHolder.showMoreView.setVisibility(View.VISIBLE);

        myViewHolder.postHeaderHolder.showMoreView.setOnClickListener(onMoreClick);
        myViewHolder.postHeaderHolder.imageViewComment.setOnClickListener(onMoreClick);
        myViewHolder.imageNameTimeHolder = imageNameTimePresenter.onCreateViewHolder(null);
        // Order of the addView calls sets the visual order: owner row first, header second.
        myViewHolder.linearLayout.addView(myViewHolder.imageNameTimeHolder.itemView);
        myViewHolder.linearLayout.addView(myViewHolder.postHeaderHolder.itemView);
        view.setTag(myViewHolder);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, VChannelItemAbs item) {
        super.onBindViewHolder(holder, item);
        if (ownerImageUrl.length() > 0)
            item.post.owner_url = ownerImageUrl;

        // holder.item is the item just passed to super.onBindViewHolder, so the owner row shows
        // the same post.
        imageNameTimePresenter.onBindViewHolder(holder.imageNameTimeHolder, new ImageNameTime(holder.item));
        postAbsHeaderPresenter.onBindViewHolder(holder.postHeaderHolder, item);
        // setPlayer must run after the header bind, because that bind may have made the play icon
        // visible and setPlayer decides its final state.
        setPlayer(holder);
    }

    private void setPlayer(final PostPresenter.ViewHolder holder) {
        final VChannelItemAbs item = holder.item;
        final VChannelItemDet.PostObject postObject = item.post;
        // An empty player item id means the post has nothing to play, so the play button is
        // hidden.
        if (postObject.getPlayerItemId().equals("")) {
            holder.postHeaderHolder.imageViewPlay.setVisibility(View.INVISIBLE);

        } else {
            holder.postHeaderHolder.imageViewPlay.setVisibility(View.VISIBLE);
            // The click below disables the button, so re-enabling here resets a recycled holder.
            holder.postHeaderHolder.imageViewPlay.setEnabled(true);
            holder.postHeaderHolder.imageViewPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.postHeaderHolder.progressBar.setVisibility(View.VISIBLE);
                    // Kept disabled until the stream request answers, so repeated taps cannot
                    // start overlapping requests.
                    holder.postHeaderHolder.imageViewPlay.setEnabled(false);
                    // Clears the frame, including any earlier player view, before the new player
                    // view is added.
                    holder.postHeaderHolder.frameLayout.removeAllViews();
                    PlayerPresenterItem playerItem = new PlayerPresenterItem(postObject.getPlayerItemId(), postObject.getPlayerItemType());
                    // Only audio tracks copy the post image into the player item.
                    if (postObject.getPlayerItemType().equals("aod_track")) {
                        playerItem.image_url = item.image_url;
                    }
                    holder.playerHolder = playerPresenter.createViewHolderAndBind(playerItem);
                    callGetStream(holder.playerHolder, holder);
                    lastPlayingPostHolder = holder;
                    holder.postHeaderHolder.frameLayout.addView(holder.playerHolder.itemView);

                }
            });
        }
    }

    /**
     * Any existing player is destroyed before the new holder becomes
     * PlayerPresenter.lastPlayerHolder; when stream_id is null no request is sent, and the
     * progress bar and the disabled play button are left as the click set them.
     */
    public void callGetStream(final PlayerPresenter.MyViewHolder holder, final PostPresenter.ViewHolder myholder) {
        PlayerPresenter.destroyPlayer(context);
        PlayerPresenter.lastPlayerHolder = holder;
        if (holder.item.stream_id != null) {
            final GetStreamUrlInput getStreamUrlInput = new GetStreamUrlInput(holder.item.stream_id, holder.item.stream_type);
            ApiRequest.getInstance(context).getStreamUrl(getStreamUrlInput, new ApiRequest.Listener() {
                @Override
                public void onResponse(Call call, Response response) {
                    myholder.postHeaderHolder.progressBar.setVisibility(View.INVISIBLE);
                    // The response body is cast to GetStreamUrlOutput and passed to the player;
                    // after that the play button is re-enabled and the close button shown.
                    playerPresenter.OnGetStreamUrlResponse((GetStreamUrlOutput) response.body(), holder);
                    myholder.postHeaderHolder.imageViewPlay.setEnabled(true);
                    myholder.postHeaderHolder.closePlayerImageView.setVisibility(View.VISIBLE);
                    myholder.postHeaderHolder.closePlayerImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing destroys the player and hides only the close button itself.
                            PlayerPresenter.destroyPlayer(context);
                            view.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // On failure the progress bar is hidden and play is enabled again, so the user
                    // can retry.
                    myholder.postHeaderHolder.progressBar.setVisibility(View.INVISIBLE);
                    myholder.postHeaderHolder.imageViewPlay.setEnabled(true);
                }
            });
        }
    }

    /**
     * Only linearLayout comes from the cell layout; the three child holders are filled in by
     * onCreateViewHolder and, for the player, again on each play press.
     */
    public static class ViewHolder extends AbstractPresenter.AbstractViewHolder<VChannelItemAbs> {

        public ImageNameTimePresenter.MyViewHolder imageNameTimeHolder;
        public PlayerPresenter.MyViewHolder playerHolder;
        public PostAbsHeaderPresenter.MyViewHolder postHeaderHolder;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }


}
