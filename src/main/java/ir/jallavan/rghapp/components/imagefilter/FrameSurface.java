/*
 * Receives frames from a producer through a Surface backed by a SurfaceTexture and draws them with
 * FrameRenderer. onFrameAvailable sets a flag under a lock; awaitFrame waits for it, clears it and
 * latches the new image into the texture. Each frame needs awaitFrame before drawFrame.
 */
package ir.jallavan.rghapp.components.imagefilter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import ir.jallavan.rghapp.components.VideoConverter;

import org.jallavan.messenger.RGHMediaHelper;

public class FrameSurface implements SurfaceTexture.OnFrameAvailableListener {
    private final Object frameLock;
    private boolean frameAvailable;

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private FrameRenderer renderer;

    /**
     * The renderer is initialized first because the SurfaceTexture is created on its texture id.
     */
    public FrameSurface(Context context, RGHMediaHelper.SavedFilterState savedFilterState, String imagePath, String vertexShader, VideoConverter.CropInfo crop, int width, int height, int rotation, int fps) {
        frameLock = new Object();
        renderer = new FrameRenderer(context, savedFilterState, imagePath, vertexShader, crop, width, height, rotation, fps);
        renderer.init();

        surfaceTexture = new SurfaceTexture(renderer.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    /**
     * Waits at most 2500 ms; if no frame has arrived by then it throws instead of waiting again.
     * updateTexImage runs outside the lock and needs the GL context current on the calling thread.
     */
    public void awaitFrame() {
        synchronized (frameLock) {
            while (!frameAvailable) {
                try {
                    frameLock.wait(2500);
                    if (!frameAvailable) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            frameAvailable = false;
        }
        surfaceTexture.updateTexImage();
    }

    public void drawFrame() {
        renderer.drawFrame(surfaceTexture);
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * A second frame arriving before awaitFrame consumed the first throws rather than overwriting
     * it.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            if (frameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Releases only the Surface; the renderer and SurfaceTexture references are just dropped.
     */
    public void release() {
        surface.release();

        renderer = null;
        surface = null;
        surfaceTexture = null;
    }
}
