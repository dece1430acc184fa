/*
 * Gives each player row an empty frame with a generated id. When the stream request answers,
 * OnGetStreamUrlResponse puts a PlayerController fragment into that frame and starts a
 * self-repeating position report on a main-thread handler that all instances share. cancelTimer
 * stops one holder's reports. destroyPlayer tears down the holder kept in the static
 * lastPlayerHolder.
 */
package ir.velsavan.iptv.presenters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

import ir.selrerel.asemnavideoplayerlibrary.player.PlayerController;
import ir.selrerel.asemnavideoplayerlibrary.player.models.PlayerConfig;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.PlayerPresenterItem;
import ir.velsavan.iptv.model.api.ViewStreamInput;
import ir.velsavan.iptv.model.iptv.output.GetStreamUrlOutput;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

/**
 * An inline player: a frame that holds the player (PlayerController) once the panel hands out the
 * stream; while it plays, the position is reported every 30 seconds. One plays at a time
 * (lastPlayerHolder).
 */
public class PlayerPresenter extends AbstractPresenter<PlayerPresenterItem, PlayerPresenter.MyViewHolder> {
    /** The holder whose player was started last. */
    public static MyViewHolder lastPlayerHolder;
    /** Set for players inside list rows. */
    public boolean isInList;
    /**
     * Kept as an Activity, not just the superclass Context, because the fragment manager and the
     * toast are reached through it.
     */
    private final Activity activity;
    /**
     * Static and bound to the main looper, so all instances share one queue, and report runnables
     * run on the UI thread where the player is read.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public PlayerPresenter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent) {
        FrameLayout frame = new FrameLayout(context);
        // The id is required: the fragment transaction finds its container by this id, and a frame
        // without one could not host the player.
        frame.setId(View.generateViewId());
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new MyViewHolder(frame);
    }

    /**
     * Status "1" puts the player with the stream into the holder's frame and starts the reports;
     * "11" (no access) tells the panel's message.
     */
    public void OnGetStreamUrlResponse(GetStreamUrlOutput output, final MyViewHolder holder) {
        if (output == null) {
            return;
        }
        if ("1".equals(output.status) && output.playObject != null) {
            PlayerConfig config = output.playObject;
            // Kept on the holder because every report sends it along with the position.
            holder.viewId = output.viewId;
            holder.playerFragment = PlayerController.newInstance(config);
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, where commit would throw.
            activity.getFragmentManager().beginTransaction().replace(holder.playerFrameLayout.getId(), holder.playerFragment).commitAllowingStateLoss();
            holder.reportRunnable = new Runnable() {
                @Override
                public void run() {
                    PlayerController player = holder.playerFragment;
                    // Reports only while the player is ready and set to play, so paused, buffering
                    // or ended playback sends nothing.
                    if (player != null && player.player != null && player.player.getPlaybackState() == Player.STATE_READY && player.player.getPlayWhenReady()) {
                        ViewStreamInput input = new ViewStreamInput();
                        input.view_id = holder.viewId;
                        // The position is in milliseconds and is sent as whole seconds: 95400 ms
                        // becomes "95".
                        input.view_point = player.player.getCurrentPosition() / 1000 + "";
                        new ApiRequest(activity).sendViewStream(input);
                    }
                    // The runnable reposts itself every time, whether or not it reported, so the
                    // chain runs until removeCallbacks drops it.
                    handler.postDelayed(this, 30000);
                }
            };
            // The first check comes one second after the player is placed.
            handler.postDelayed(holder.reportRunnable, 1000);
        } else if ("11".equals(output.status)) {
            ToastHelper.show(activity, output.message);
        }
    }

    public void cancelTimer(MyViewHolder holder) {
        if (holder.reportRunnable != null) {
            // Only this holder's runnable is removed from the shared handler; the player itself is
            // not touched.
            handler.removeCallbacks(holder.reportRunnable);
            holder.reportRunnable = null;
        }
    }

    /** Stops and removes the player that plays now, if any. */
    public static void destroyPlayer(Context context) {
        // The static is cleared before teardown, so a second call returns at once.
        MyViewHolder holder = lastPlayerHolder;
        lastPlayerHolder = null;
        if (holder == null) {
            return;
        }
        if (holder.reportRunnable != null) {
            handler.removeCallbacks(holder.reportRunnable);
            holder.reportRunnable = null;
        }
        // The fragment is removed only through a live Activity; with a finishing one or a
        // non-Activity context the transaction is skipped, but the frame is still emptied below.
        if (holder.playerFragment != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).getFragmentManager().beginTransaction().remove(holder.playerFragment).commitAllowingStateLoss();
        }
        holder.playerFragment = null;
        holder.playerFrameLayout.removeAllViews();
        // Detaching the row view from its parent takes the player off the screen entirely.
        if (holder.itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
        }
    }

    public static class MyViewHolder extends AbstractPresenter.AbstractViewHolder<PlayerPresenterItem> {
        public FrameLayout playerFrameLayout;
        public PlayerController playerFragment;
        String viewId;
        Runnable reportRunnable;

        public MyViewHolder(View itemView) {
            super(itemView);
            playerFrameLayout = (FrameLayout) itemView;
        }
    }
}
