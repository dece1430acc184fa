package ir.jallavan.rghapp.rubinoPostSlider;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import ir.jallavan.rghapp.RGHFilter;

/**
 * Stands in for the story editor's video view (a TextureView whose surface an OpenGL renderer
 * draws the playing video on). When its surface is there it makes the renderer stand-in and hands
 * it to the delegate; it keeps the video's size. Nothing is drawn on this host.
 */
public class VideoTextureView extends TextureView {
    /** Hears that the view's renderer is there. */
    public interface Delegate {
        void onSliderReady(PostSliderRenderer slider);
    }

    private final VideoPlayerWrapper player;
    private Delegate delegate;
    private PostSliderRenderer slider;
    private int videoWidth;
    private int videoHeight;

    public VideoTextureView(Context context, VideoPlayerWrapper player) {
        super(context);
        this.player = player;
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (slider == null) {
                    slider = new PostSliderRenderer(surface, null, RGHFilter.OUTPUT_WIDTH, RGHFilter.OUTPUT_HEIGHT);
                    slider.setSurfaceSize(width, height);
                    if (delegate != null) {
                        delegate.onSliderReady(slider);
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (slider != null) {
                    slider.setSurfaceSize(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void release() {
        if (slider != null) {
            slider.release();
            slider = null;
        }
    }
}
