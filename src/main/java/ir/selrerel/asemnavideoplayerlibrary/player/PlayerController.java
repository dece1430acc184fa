/*
 * Fragment that builds its view in code: a black frame, an optional poster image, and, for enabled
 * non-live configs, a bar with a mark button over a list of marks. The config travels as JSON in
 * the fragment arguments and is parsed in onCreate. One SimpleExoPlayer lives from the first
 * onStart until onDestroy; onPause and onResume only toggle playWhenReady. The host is expected to
 * forward configuration changes and back presses to the two handle methods, which share the
 * turnedFullScreen flag.
 */
package ir.selrerel.asemnavideoplayerlibrary.player;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.UUID;

import ir.privator.core.base.BaseApplication;
import ir.selrerel.asemnavideoplayerlibrary.R;
import ir.selrerel.asemnavideoplayerlibrary.player.listeners.BookmarkListener;
import ir.selrerel.asemnavideoplayerlibrary.player.models.Bookmark;
import ir.selrerel.asemnavideoplayerlibrary.player.models.PlayerConfig;

/**
 * Plays a stream with ExoPlayer. A player that is the screen's whole content (settings.enabled)
 * also lets the user mark places in a stream that is not live; a tap on a mark drops it.
 */
public class PlayerController extends Fragment {
    /**
     * Static, so every controller shares one bandwidth meter; it is handed to the application's
     * data source factory.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    /**
     * Null before the first onStart and again after onDestroy.
     */
    public SimpleExoPlayer player;
    private PlayerConfig config;
    private BookmarkListener bookmarkListener;
    /**
     * Built only when the bar is; addBookmark uses it without a null check.
     */
    private LinearLayout bookmarkList;
    /** Full screen because the device turned, not because the config asks for it. */
    private boolean turnedFullScreen;

    public static PlayerController newInstance(PlayerConfig config) {
        PlayerController controller = new PlayerController();
        Bundle args = new Bundle();
        // Stored as JSON in the arguments so the config is restored with the fragment when Android
        // re-creates it.
        args.putString("config", new Gson().toJson(config));
        controller.setArguments(args);
        return controller;
    }

    public void setBookmarkListener(BookmarkListener listener) {
        bookmarkListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments carrying "config", so the controller must be made through newInstance.
        config = new Gson().fromJson(getArguments().getString("config"), PlayerConfig.class);
        // A config asking for full screen locks the activity to landscape, following the sensor
        // between its two sides.
        if (config.settings.isFullScreen) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setId(R.id.player_view);
        root.setBackgroundColor(Color.BLACK);
        // The poster goes in first, so the bookmark bar is drawn over it.
        if (config.imageUrl != null && !config.imageUrl.isEmpty()) {
            ImageView poster = new ImageView(getActivity());
            Picasso.with(getActivity()).load(config.imageUrl).into(poster);
            root.addView(poster, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (config.settings.enabled && !config.settings.isLive) {
            LinearLayout bar = new LinearLayout(getActivity());
            bar.setOrientation(LinearLayout.VERTICAL);
            TextView mark = new TextView(getActivity());
            mark.setId(R.id.player_add_bookmark);
            mark.setText(R.string.player_add_bookmark);
            mark.setTextColor(Color.WHITE);
            mark.setOnClickListener(v -> addBookmark());
            bar.addView(mark);
            bookmarkList = new LinearLayout(getActivity());
            bookmarkList.setId(R.id.player_bookmarks);
            bookmarkList.setOrientation(LinearLayout.VERTICAL);
            bar.addView(bookmarkList);
            root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (player == null) {
            // The guard keeps one player across stop and start; only onDestroy releases it.
            player = ExoPlayerFactory.newSimpleInstance(getActivity(), new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()));
            // The host application must be a BaseApplication, or this cast throws.
            BaseApplication application = (BaseApplication) getActivity().getApplication();
            player.prepare(new ExtractorMediaSource.Factory(application.createDataSourceFactory(bandwidthMeter))
                    .createMediaSource(Uri.parse(config.url)));
            // Playback starts as soon as the source is ready.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Released and nulled so that a later onStart builds a fresh player.
            player.release();
            player = null;
        }
    }

    private void addBookmark() {
        // Reachable only from the mark button, which exists only when the bar was built.
        long position = player.getCurrentPosition();
        final Bookmark bookmark = new Bookmark();
        // A random id tells apart marks made at the same position.
        bookmark.id = UUID.randomUUID().toString();
        bookmark.positionMs = position;
        // Example: 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, "2:05"; minutes are not
        // wrapped, so 3725000 ms gives "62:05".
        bookmark.text = String.format("%d:%02d", position / 60000, position / 1000 % 60);
        final TextView row = new TextView(getActivity());
        row.setText(bookmark.text);
        row.setTextColor(Color.WHITE);
        // The tap removes the row and reports the same Bookmark object that was reported on
        // adding.
        row.setOnClickListener(v -> {
            bookmarkList.removeView(row);
            if (bookmarkListener != null) {
                bookmarkListener.onBookmarkRemoved(bookmark);
            }
        });
        bookmarkList.addView(row);
        // The listener is optional; with none set, marks live only in the view.
        if (bookmarkListener != null) {
            bookmarkListener.onBookmarkAdded(bookmark);
        }
    }

    /** Turned sideways the player goes full screen; turned back, it leaves it. */
    public void handleConfigurationChanged(Configuration newConfig) {
        // Set only when landscape arrives without the config's own full screen; any other
        // orientation clears it.
        turnedFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !config.settings.isFullScreen;
    }

    /** Back first leaves a full screen the device's turn brought; true when it did. */
    public boolean handleBackPressed() {
        if (turnedFullScreen) {
            turnedFullScreen = false;
            // Forces portrait, so the device's later turns no longer change the orientation.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }
}
