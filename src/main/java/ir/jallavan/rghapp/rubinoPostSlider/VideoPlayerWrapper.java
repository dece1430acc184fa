/*
 * Reads a video's length and frame size from its metadata and reports the size, or any failure, to
 * a listener. It also keeps a seek position, clamped to that length, plus a looping flag and a
 * released flag that the caller sets. setListener must come before setDataSource, because the size
 * is reported during that call. The listener's other callbacks are not called from here.
 */
package ir.jallavan.rghapp.rubinoPostSlider;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * A post's or story's video player, queued for release when its post leaves the screen. It knows
 * its video's size and length; the frames are drawn by the view it plays on.
 */
public class VideoPlayerWrapper {
    /** Hears what the player learns of its video. */
    public interface VideoPlayerListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();

        void onError(VideoPlayerWrapper player, Exception error);

        void onStateChanged(boolean playWhenReady, int playbackState, boolean isEnded);
    }

    private boolean released;
    private VideoPlayerListener listener;
    /**
     * The last address given to setDataSource, kept even when reading it failed.
     */
    private Uri uri;
    private long duration;
    private long position;
    private boolean looping;

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /** Opens the video; its size goes to the listener. */
    public void setDataSource(Uri uri, String type) {
        // The metadata is read at once, on the caller's thread, and the retriever is closed before
        // the method returns.
        this.uri = uri;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(ApplicationLoader.applicationContext, uri);
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A file with no length entry gives 0. If this parse throws, the earlier duration
            // stays and the error goes to onError.
            duration = length != null ? Long.parseLong(length) : 0;
            if (listener != null && width != null && height != null) {
                // A missing rotation counts as 0, and the pixel ratio is always passed as 1, so
                // pixels are taken as square.
                listener.onVideoSizeChanged(Integer.parseInt(width), Integer.parseInt(height), rotation != null ? Integer.parseInt(rotation) : 0, 1f);
            }
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(this, e);
            }
        } finally {
            try {
                // A failure while closing the retriever is dropped, so it can't hide the result
                // already reported.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void seekTo(long positionMs) {
        // Clamps to [0, duration]: with a length of 10000 ms, seekTo(-5) stores 0 and
        // seekTo(12000) stores 10000. Before a video is opened the length is 0, so every seek
        // stores 0.
        position = Math.max(0, Math.min(positionMs, duration));
    }

    /** The video's length in milliseconds, 0 before it is opened. */
    public long getDuration() {
        return duration;
    }

    public void release() {
        released = true;
    }
}
