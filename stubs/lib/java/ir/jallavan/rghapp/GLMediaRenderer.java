package ir.jallavan.rghapp;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ir.jallavan.rghapp.rubinoPostSlider.PostSliderRenderer;

/**
 * Stands in for the story editor's GLSurfaceView media renderer (OpenGL ES 2 drawing a picture
 * or an ExoPlayer video with its colour filter, sampling colours under the pin). OpenGL can't run
 * on this host: this stand-in keeps what the editor sets, draws nothing and samples no colour.
 */
public class GLMediaRenderer extends PostSliderRenderer.RenderInfo implements GLSurfaceView.Renderer {
    /** The size of the GL surface last drawn on. */
    public static int screenWidth;
    public static int screenHeight;

    private GLSurfaceView glSurfaceView;
    private SimpleExoPlayer player;
    private PostSliderListener colorPickerListener;
    private boolean colorPicking;
    private int maxScreenWidth;

    public GLMediaRenderer(Context context, String mediaPath, boolean imageMedia) {
        setVideoPath(imageMedia ? null : mediaPath);
    }

    public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    public void setExoMediaPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setMaxScreenWidth(int maxScreenWidth) {
        this.maxScreenWidth = maxScreenWidth;
    }

    public void setColorPickerListener(PostSliderListener listener) {
        this.colorPickerListener = listener;
    }

    public void setColorPickingMode(boolean colorPicking) {
        this.colorPicking = colorPicking;
    }

    /** Samples the colour at the point; no frame is drawn here, so nothing is reported. */
    public void getPixelColor(int x, int y) {
    }

    public void pauseMediaPlayback() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void resumeMediaPlayback() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /** Frees the GL objects; with releasePlayer, the video player too. */
    public void destroyGLComponents(boolean releasePlayer) {
        if (releasePlayer && player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
