// Stand-in for ExoPlayer 2's SimpleExoPlayer (the API the code uses is not served): plays nothing.
// A prepared source becomes ready on the next turn of the main looper; the position then runs with
// the clock while playWhenReady is set, as a real player's would.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaSource source;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long runningSince;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        // The current position is kept. ExoPlayer's prepare(source) starts the new source from its
        // beginning instead.
        positionMs = getCurrentPosition();
        source = mediaSource;
        state = STATE_BUFFERING;
        handler.post(() -> {
            if (state == STATE_BUFFERING && source == mediaSource) {
                runningSince = SystemClock.elapsedRealtime();
                state = STATE_READY;
            }
        });
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        positionMs = getCurrentPosition();
        runningSince = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
    }

    @Override
    public long getCurrentPosition() {
        // No call here ever sets STATE_ENDED, so the position keeps growing past any media length.
        // ExoPlayer stops at the end of a non-looping source.
        if (state == STATE_READY && playWhenReady) {
            return positionMs + SystemClock.elapsedRealtime() - runningSince;
        }
        return positionMs;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        runningSince = SystemClock.elapsedRealtime();
    }

    public void release() {
        positionMs = getCurrentPosition();
        source = null;
        state = STATE_IDLE;
    }
}
