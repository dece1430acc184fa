/*
 * Renders one still image through the filter pipeline off-screen and writes the result to a file.
 * The constructor decodes the source image, bakes its rotation into the pixels, loads the saved
 * filter state and builds the texture coordinates, mirrored if requested. run() then calls initEgl
 * to create a pbuffer context, a pass-through shader program and the pipeline. drawAndSave applies
 * the filters, draws the output texture, reads it back through captureBitmap, saves a cropped file
 * and reports to VideoConverter. The GL calls depend on the context made current in initEgl, so
 * they must keep that order inside run().
 */
package ir.jallavan.rghapp.components.imagefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Looper;

import ir.jallavan.messenger.BuildConfig;
import ir.jallavan.rghapp.CallLog;
import ir.jallavan.rghapp.MessageHelper;
import ir.jallavan.rghapp.components.ImageFilterPipeline;
import ir.jallavan.rghapp.components.VideoConverter;
import ir.jallavan.rghapp.rubinoPostSlider.FilterShaders;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class FilterRenderThread extends Thread {
    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface;
    private EGLConfig eglConfig;
    private EGLContext eglContext;

    private final VideoConverter.ConvertTask request;
    private final Context context;
    private final FloatBuffer texCoordBuffer;

    private ImageFilterPipeline pipeline;
    /**
     * Source image handed to the pipeline; after the constructor it is already upright.
     */
    public Bitmap bitmap;
    /**
     * Zeroed once the rotation is baked into the bitmap, so the pipeline is set up with
     * orientation 0.
     */
    private int orientation;
    /**
     * Copied from the pipeline after rendering; it picks texture index 0 when true and 1
     * otherwise, in both the final draw and captureBitmap.
     */
    private boolean flipped;

    private int program;
    private int positionHandle;
    private int textureHandle;
    private int texCoordHandle;


    /**
     * initialized holds the result of initEgl; ready is set only once the pipeline has been set up
     * with a bitmap of nonzero size.
     */
    private boolean initialized;
    private boolean ready;
    /**
     * Size of the pbuffer surface and of the viewport used for the final draw into it.
     */
    private volatile int surfaceWidth;
    private volatile int surfaceHeight;

    /**
     * Filter output size read from the pipeline after setup; it sets the filter viewport and the
     * readback size.
     */
    private int outputWidth;
    private int outputHeight;

    public FilterRenderThread(Context context, VideoConverter.ConvertTask request) {
        this.context = context;
        this.request = request;
        bitmap = BitmapFactory.decodeFile(request.entry.path);
        orientation = request.entry.orientation;
        // A rotation such as 90 turns a 4000x3000 bitmap into 3000x4000; the matrix is applied
        // with filtering on.
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            orientation = 0;
        }

        pipeline = new ImageFilterPipeline(context, false, 0);
        pipeline.setFilterState(ImageFilterPipeline.parseFilterState(request.entry.savedFilterState));

        // Texture coordinates for a four-vertex triangle strip, two floats per vertex: (0,0),
        // (1,0), (0,1), (1,1).
        float[] texData = new float[] {
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        };

        // mirror horizontally by swapping the x coordinates of each row
        float temp;
        // After the swaps the strip reads (1,0), (0,0), (1,1), (0,1).
        if (request.entry.editedInfo.mirrored) {
            temp = texData[2];
            texData[2] = texData[0];
            texData[0] = temp;

            temp = texData[6];
            texData[6] = texData[4];
            texData[4] = temp;
        }

        // GL reads vertex data from a direct buffer in native byte order; 4 bytes per float gives
        // 32 bytes here, and the position is rewound so reading starts at the first vertex.
        ByteBuffer buf = ByteBuffer.allocateDirect(4 * texData.length);
        buf.order(ByteOrder.nativeOrder());
        texCoordBuffer = buf.asFloatBuffer();
        texCoordBuffer.put(texData);
        ((Buffer) texCoordBuffer).position(0);
    }

    /**
     * Runs the whole render-and-save pass once. It returns early, without saving or dispatching a
     * result, when EGL setup failed, the context cannot be made current or the pipeline is not
     * ready.
     */
    private void drawAndSave () {
        if (!initialized) {
            return;
        }
        
        // Makes the context current only when another context or surface is bound.
        if (!eglContext.equals(egl.eglGetCurrentContext()) || !eglSurface.equals(egl.eglGetCurrentSurface(EGL10.EGL_DRAW))) {
            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                if (BuildConfig.DEBUG) {
                    CallLog.logError("eglMakeCurrent failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
                }
                return;
            }
        }

        if (!ready) {
            return;
        }

        // Filter passes run at the pipeline's output size; the viewport switches to the surface
        // size for the final draw.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        pipeline.setupFrame();
        pipeline.applyFilters();

        pipeline.renderFilters();
        flipped = pipeline.isFlipped();

        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);

        // Draws the chosen output texture onto the default framebuffer (the pbuffer) with the
        // pass-through program; stride 8 is two floats per vertex.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pipeline.getTexture(flipped ? 0 : 1));
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer != null ? texCoordBuffer : pipeline.getDefaultTexCoords());
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, pipeline.getOutputTexCoords());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        egl.eglSwapBuffers(eglDisplay, eglSurface);

        // The image is read back from the pipeline's own framebuffer, not the pbuffer, and then
        // saved with the entry's crop state, output size and output mode. Any exception is only
        // printed, so the result below is still dispatched.
        try {
            Bitmap iamge = captureBitmap();
            MessageHelper.saveCroppedBitmap(iamge, request.entry.cropState, request.entry.editedInfo.outputWidth, request.entry.editedInfo.outputHeight, request.outputFile, request.entry.editedInfo.outputMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancels the request by id, reports the output file to VideoConverter, then releases EGL
        // and quits the looper.
        VideoConverter.getInstance().cancelConversion(request.requestId);
        VideoConverter.getInstance().dispatchResult(context, request, request.outputFile, true, 0, 0, false, 1f);
        quitLooper();
    }

    /**
     * Reads the currently bound framebuffer as RGBA bytes, 4 per pixel; 1080x1350 needs 5,832,000
     * bytes. glReadPixels returns rows from the bottom up, and ARGB_8888 stores its bytes in the
     * same RGBA order, so they are copied without conversion. Returns null when either size is
     * zero.
     */
    private Bitmap readPixels() {
        if (outputWidth == 0 || outputHeight == 0) {
            return null;
        }

        ByteBuffer buffer = ByteBuffer.allocateDirect(outputWidth * outputHeight * 4);
        GLES20.glReadPixels(0, 0, outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        Bitmap bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    /**
     * Sets up EGL in order: display, initialize, choose config, ES 2 context, pbuffer, make
     * current. Then it builds the pass-through program and initializes and sets up the pipeline.
     * The failures of the EGL steps and of pipeline init call release before returning false.
     */
    private boolean initEgl() {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            if (BuildConfig.DEBUG) {
                CallLog.logError("eglGetDisplay failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
            }
            release();
            return false;
        }

        int[] version = new int[2];
        if (!egl.eglInitialize(eglDisplay, version)) {
            if (BuildConfig.DEBUG) {
                CallLog.logError("eglInitialize failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
            }
            release();
            return false;
        }

        int[] configsCount = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // Renderable type 4 is the OpenGL ES 2 bit; asks for 8-bit RGBA with no depth or stencil
        // buffer.
        int[] configSpec = new int[] {
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE
        };
        if (!egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, configsCount)) {
            if (BuildConfig.DEBUG) {
                CallLog.logError("eglChooseConfig failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
            }
            release();
            return false;
        } else if (configsCount[0] > 0) {
            eglConfig = configs[0];
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, new int[] {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL10.EGL_NONE
            });
            if (eglContext == null) {
                if (BuildConfig.DEBUG) {
                    CallLog.logError("eglCreateContext failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
                }
                release();
                return false;
            }

            int[] surfaceAttribs = new int[]{
                    EGL14.EGL_WIDTH, surfaceWidth,
                    EGL14.EGL_HEIGHT, surfaceHeight,
                    EGL10.EGL_NONE
            };
            eglSurface = egl.eglCreatePbufferSurface(eglDisplay, configs[0], surfaceAttribs);
            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                if (BuildConfig.DEBUG) {
                    CallLog.logError("createWindowSurface failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
                }
                release();
                return false;
            }

            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                if (BuildConfig.DEBUG) {
                    CallLog.logError("eglMakeCurrent failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
                }
                release();
                return false;
            }

            // The vertex shader passes positions through unchanged; the fragment shader samples
            // sourceImage at the interpolated coordinate.
            String vertexShader = "attribute vec4 position;" +
                    "attribute vec2 inputTexCoord;" +
                    "varying vec2 texCoord;" +
                    "void main() {" +
                        "gl_Position = position;" +
                        "texCoord = inputTexCoord;" +
                    "}";
            String fragmentShader = "varying highp vec2 texCoord;" +
                    "uniform sampler2D sourceImage;" +
                    "void main() {" +
                        "gl_FragColor = texture2D(sourceImage, texCoord);" +
                    "}";
            int vertexShaderId = FilterShaders.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
            int fragmentShaderId = FilterShaders.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
            if (vertexShaderId == 0 || fragmentShaderId == 0) {
                return false;
            }

            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShaderId);
            GLES20.glAttachShader(program, fragmentShaderId);
            // Attribute locations are bound before linking, so they take effect; the handles are
            // then queried back from the linked program.
            GLES20.glBindAttribLocation(program, 0, "position");
            GLES20.glBindAttribLocation(program, 1, "inputTexCoord");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                GLES20.glDeleteProgram(program);
                program = 0;
            } else {
                positionHandle = GLES20.glGetAttribLocation(program, "position");
                texCoordHandle = GLES20.glGetAttribLocation(program, "inputTexCoord");
                textureHandle = GLES20.glGetUniformLocation(program, "sourceImage");
            }

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            if (!pipeline.init()) {
                release();
                return false;
            }

            // Output dimensions are valid only after pipeline.setup, so they are read right after
            // it.
            if (bitmapWidth != 0 && bitmapHeight != 0) {
                pipeline.setup(context, bitmap, orientation, 0, bitmapWidth, bitmapHeight, false);
                ready = true;
                outputWidth = pipeline.getOutputWidth();
                outputHeight = pipeline.getOutputHeight();
            }

            return true;
        } else {
            if (BuildConfig.DEBUG) {
                CallLog.logError("eglConfig not initialized");
            }
            release();
            return false;
        }
    }

    /**
     * Unbinds the context before destroying the surface, then destroys the context and terminates
     * the display. Each handle is nulled, so a second call skips steps already done.
     */
    public void release() {
        if (eglSurface != null) {
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = null;
        }
        if (eglContext != null) {
            egl.eglDestroyContext(eglDisplay, eglContext);
            eglContext = null;
        }
        if (eglDisplay != null) {
            egl.eglTerminate(eglDisplay);
            eglDisplay = null;
        }
    }

    /**
     * Attaches the chosen output texture to the pipeline's framebuffer, reads it into a Bitmap and
     * rebinds the default framebuffer. It runs on the calling thread and needs this thread's
     * context to be current.
     */
    public Bitmap captureBitmap() {
        if (!initialized) {
            return null;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        final Bitmap[] bitmap = new Bitmap[1];
        try {

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pipeline.getFramebuffer());
            // Same texture index as the final draw, so the saved image matches what was rendered.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, pipeline.getTexture(flipped ? 0 : 1), 0);
            GLES20.glClear(0);

            bitmap[0] = readPixels();
            latch.countDown();

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(0);
        }
        catch (Exception e) {
            CallLog.logException(e);
        }

        return bitmap[0];
    }

    /**
     * Releases EGL, then stops the calling thread's Looper if it has one.
     */
    public void quitLooper() {
        release();
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * The pipeline is released after drawAndSave whether or not setup or saving succeeded.
     */
    @Override
    public void run() {
        initialized = initEgl();
        drawAndSave();
        pipeline.release();
    }
}
