/*
 * Binds a local video file to an ExoPlayer kept on each row's holder. Every bind releases the
 * holder's previous player and prepares a new one for the item's path, so a recycled row never
 * keeps its old video. A tap flips play-when-ready, which a new player starts with false, so
 * playback waits for the first tap.
 */
package ir.velsavan.iptv.presenter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.File;

import ir.privator.core.base.BaseApplication;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.LocalPlayObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

/**
 * A preview of a video on the device: it plays in a player (paused until tapped) with a progress
 * bar below it, which tells how much of the video has been sent.
 */
public class VideoPresenter extends BaseItemPresenter<LocalPlayObject, VideoPresenter.ViewHolder> {

    public VideoPresenter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_preview, parent, false));
    }

    @Override
    public void bindViewHolder(ViewHolder holder, LocalPlayObject item) {
        if (holder.player != null) {
            // Releasing before replacing frees the old player's resources; without it, every
            // rebind would leave one player alive.
            holder.player.release();
        }
        // A new meter for each bind, handed to the application's data source factory below.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        holder.player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()));
        // The cast requires the app's Application class to extend BaseApplication, or binding
        // throws ClassCastException.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        holder.player.prepare(new ExtractorMediaSource.Factory(application.createDataSourceFactory(bandwidthMeter))
                .createMediaSource(Uri.fromFile(new File(item.path))));
        // The listener reads holder.player at tap time, so it always toggles whichever player the
        // latest bind made.
        holder.itemView.setOnClickListener(v -> holder.player.setPlayWhenReady(!holder.player.getPlayWhenReady()));
    }

    public static class ViewHolder extends BaseItemPresenter.BaseViewHolder<LocalPlayObject> {
        /**
         * Null until the first bind, then replaced by each later bind.
         */
        public SimpleExoPlayer player;
        public ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
