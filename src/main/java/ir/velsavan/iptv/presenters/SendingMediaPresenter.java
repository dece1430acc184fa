/*
 * Shows media queued for sending as thumbnails and can replace one thumbnail at a time with a
 * player preview. showPreviewRange releases the players, puts the thumbnail back in the holder
 * held by the static currentHolder, then adds a new player view to the chosen holder's container,
 * fades the container in and starts playback. The close button releases the players, clears
 * currentHolder, puts the thumbnail back and passes the holder to listener. restoreThumbnail
 * reattaches the image view only when clearing the container has detached it.
 */
package ir.velsavan.iptv.presenters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.PlayerPresenterItem;
import ir.velsavan.iptv.model.SendingMediaInfo;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemClickListener;

public class SendingMediaPresenter extends BaseItemPresenter<SendingMediaInfo, SendingMediaPresenter.PreviewViewHolder> {
    /**
     * Built from the constructor's context, which must be an Activity or the cast throws.
     */
    public PlayerManager playerManager;
    public PresenterItemClickListener listener;
    /**
     * A value of -1 leaves the layout size alone; both values must be positive for bindViewHolder
     * to resize the image and container.
     */
    public int previewWidth = -1, previewHeight = -1;

    public SendingMediaPresenter(Context context) {
        super(context);
        playerManager = new PlayerManager((Activity) context);
    }

    @Override
    public void bindViewHolder(PreviewViewHolder holder, SendingMediaInfo object) {
        super.bindViewHolder(holder, object);
        // A holder that is bound again may still have a player view in its container, so the
        // thumbnail is put back first.
        restoreThumbnail(holder);
        if (previewWidth > 0) {
            if (previewHeight > 0) {
                holder.imageView.getLayoutParams().width = previewWidth;
                holder.imageView.getLayoutParams().height = previewHeight;
                holder.container.getLayoutParams().width = previewWidth;
                holder.container.getLayoutParams().height = previewHeight;
            }
        }

        holder.videoIcon.setVisibility(View.INVISIBLE);

        // Loads the image from the item's local path into the image view, which is attached to the
        // container again by then.
        ImageLoaderHelper.loadLocalImage(context, holder.imageView, object.path, R.drawable.shape_white_background);
    }


    @Override
    public PreviewViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.rubino_sending_media_in_list, parent, false);
        PreviewViewHolder previewViewHolder = new PreviewViewHolder(view);
        // The parent's tag is overwritten by each holder created, so it ends up holding the most
        // recently created one.
        previewViewHolder.itemView.setTag(previewViewHolder);
        parent.setTag(previewViewHolder);

        // The click listener reads this tag to find which holder's close button was pressed.
        previewViewHolder.closeButton.setTag(previewViewHolder);
        previewViewHolder.closeButton.setOnClickListener(clickListener);

        return previewViewHolder;
    }

    /**
     * Static, so it is shared by every instance of this presenter; it holds the holder now showing
     * a player, or null.
     */
    public static PreviewViewHolder currentHolder;


    public void showPreview(PreviewViewHolder holder) {
        showPreviewRange(holder, -1, -1);
    }

    public void showPreviewRange(PreviewViewHolder holder, long start, long end) {
        // Players are released before the holder changes, then the previous holder's thumbnail is
        // put back.
        PlayerManager.releasePlayers(context);
        if (currentHolder != null) restoreThumbnail(currentHolder);
        currentHolder = holder;

        // Clearing the container detaches the image view, which is what restoreThumbnail later
        // checks for.
        holder.container.removeAllViews();

        PlayerPresenterItem playerPresenterItem = new PlayerPresenterItem(holder.item.path);
        holder.playerHolder = playerManager.createPlayerHolder(playerPresenterItem);
        holder.container.removeAllViews();
        holder.container.addView(holder.playerHolder.itemView);

        // Fades the container's alpha from 0 to 1 over 300 ms with an accelerating curve.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        ObjectAnimator scaleUpDown = ObjectAnimator.ofPropertyValuesHolder(holder.container, p1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.play(scaleUpDown);

        animatorSet.start();

        playerManager.play(holder.playerHolder, holder.item.path, start, end, false);
    }

    private void restoreThumbnail(PreviewViewHolder holder) {
        // The image view has no parent only after its container was cleared; otherwise nothing
        // changes, so repeated calls are harmless.
        if (holder.imageView.getParent() == null) {
            holder.container.removeAllViews();
            holder.container.addView(holder.imageView);
        }
    }

    public static class PreviewViewHolder extends BaseItemPresenter.BaseViewHolder<SendingMediaInfo> {
        public ImageView imageView;
        public ImageView videoIcon;
        public FrameLayout container;
        public PlayerManager.PlayerHolder playerHolder;
        public ImageView closeButton;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            itemView.findViewById(R.id.progressBar);
            container = (FrameLayout) itemView.findViewById(R.id.frameLayout);
            FrameLayout frameLayoutClickable = (FrameLayout) itemView.findViewById(R.id.frameLayoutClickable);
            videoIcon = (ImageView) itemView.findViewById(R.id.imageViewVideoIcon);
            closeButton = (ImageView) itemView.findViewById(R.id.imageViewClose);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set on the close button in createViewHolder; a view without one is ignored.
            PreviewViewHolder holder = (PreviewViewHolder) v.getTag();
            if (holder != null) {
                PlayerManager.releasePlayers(context);
                currentHolder = null;
                restoreThumbnail(holder);
                // listener may be null, in which case the preview is closed without notice.
                if (listener != null) {
                    listener.onItemClick(holder);
                }
            }
        }
    };
}
