package ir.jallavan.rghapp.rubinoPostSlider;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import ir.jallavan.rghapp.GLSceneState;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.rghapp.RGHFilter;

/**
 * Stands in for the story editor's TextureView media renderer (an OpenGL ES renderer drawing a
 * picture or a video frame with its colour filter onto the view's SurfaceTexture). OpenGL can't
 * run on this host: this stand-in keeps what the editor sets (filter values, media transform,
 * video range, playing state) and draws nothing on the surface; the current picture is made in
 * software, the source bitmap through the filter's saturation, contrast and brightness.
 */
public class PostSliderRenderer {
    /** What the renderer draws: the filter and where the media sits. */
    public static class RenderInfo {
        private final GLSceneState sceneState = new GLSceneState();
        RGHFilter.FilterType filterType = RGHFilter.FilterType.None;
        float saturation = 1f;
        float contrast = 1f;
        float brightness;
        float[] nextValues = new float[3];
        int filterIndicator;
        float filterOffset;
        float scaleWidth;
        float scaleHeight;
        float x;
        float y;
        float rotation;
        String videoPath;

        public void setFilterType(RGHFilter.FilterType filterType) {
            this.filterType = filterType;
        }

        public void setSaturation(float saturation) {
            this.saturation = saturation;
        }

        public void setContrast(float contrast) {
            this.contrast = contrast;
        }

        public void setBrightness(float brightness) {
            this.brightness = brightness;
        }

        public void setNextFilterValues(float saturation, float contrast, float brightness) {
            nextValues = new float[]{saturation, contrast, brightness};
        }

        /** The swipe between two filters: the filter slot and how far the swipe went. */
        public void updateFilterInfo(int indicator, float offset) {
            filterIndicator = indicator;
            filterOffset = offset;
        }

        public void setMediaCoordinationInfo(int width, int height, int x, int y, float rotation) {
            this.scaleWidth = width;
            this.scaleHeight = height;
            this.x = x;
            this.y = y;
            this.rotation = rotation;
        }

        public void setScale(float width, float height) {
            scaleWidth = width;
            scaleHeight = height;
        }

        public void setMediaPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void setMediaRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public void setVideoTimeLimit(long startMs, long endMs) {
            sceneState.videoPlaybackStartTime = startMs;
            sceneState.videoPlaybackEndTime = endMs;
        }

        public GLSceneState getSceneState() {
            return sceneState;
        }
    }

    private final RenderInfo renderInfo = new RenderInfo();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Bitmap bitmap;
    private final int canvasWidth;
    private final int canvasHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private int offsetX;
    private int offsetY;
    private boolean playing = true;
    private boolean active;
    private boolean colorPicking;
    private boolean released;
    private PostSliderListener listener;

    /** A picture from the given bitmap (decoded from path), opened on filter slot filterIndex. */
    public PostSliderRenderer(SurfaceTexture surface, Bitmap bitmap, String path, int filterIndex, boolean video, int canvasWidth, int canvasHeight) {
        this.bitmap = bitmap;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        renderInfo.filterIndicator = filterIndex;
    }

    /** A video or a picture file with no decoded bitmap. */
    public PostSliderRenderer(SurfaceTexture surface, String path, int canvasWidth, int canvasHeight) {
        this(surface, null, path, 0, true, canvasWidth, canvasHeight);
        renderInfo.videoPath = path;
    }

    public RenderInfo getRenderInfo() {
        return renderInfo;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /** Draws again; nothing reaches the surface on this host. */
    public void redraw(boolean full, boolean waitForFrame) {
    }

    /** Draws again; nothing reaches the surface on this host. */
    public void requestRender() {
    }

    /** Runs the task after the renderer's pending work, on the main thread here. */
    public void postRunnable(Runnable task) {
        handler.post(task);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setListener(PostSliderListener listener) {
        this.listener = listener;
    }

    public void setColorPickingMode(boolean colorPicking) {
        this.colorPicking = colorPicking;
    }

    /** The picture as it is shown: the source through the filter; null for a video. */
    public Bitmap getCurrentBitmap() {
        if (bitmap == null) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(renderInfo.saturation);
        float c = renderInfo.contrast;
        float b = renderInfo.brightness * 255 + (1 - c) * 128;
        matrix.postConcat(new ColorMatrix(new float[]{c, 0, 0, 0, b, 0, c, 0, 0, b, 0, 0, c, 0, b, 0, 0, 0, 1, 0}));
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }
}
