/*
 * Gathers static helpers for the story editor. useTextureRenderer picks the preview renderer by
 * API level. getImageOrientation reads a picture's EXIF rotation, which decodeBitmap uses to turn
 * a subsampled decode upright. getOverlayFilePath names one fixed cache file for the overlay, and
 * prepareVideoPath passes a video path on only when that file exists.
 */
package ir.jallavan.rghapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import java.io.File;
import java.io.IOException;

import io.reactivex.functions.Consumer;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.logging.AppLogger;

/**
 * Media helpers of the story editor: which renderer previews the media, a picture's orientation
 * and decoding, and where the overlay picture is written.
 */
public class RghMediaUtils {
    /**
     * Whether the media is previewed on a TextureView (PostSliderRenderer); otherwise on a
     * GLSurfaceView (GLMediaRenderer). TextureView rendering needs API 21.
     */
    public static boolean useTextureRenderer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The picture's rotation in degrees, as its EXIF data says. */
    public static int getImageOrientation(String path) {
        try {
            // Only the three plain rotations map to degrees. Normal, flipped, transposed and
            // unknown values all give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file whose EXIF data cannot be read is treated as upright.
            return 0;
        }
    }

    /** The file the story's overlay picture is written to. */
    public static String getOverlayFilePath() {
        // The name is fixed, so every call returns the same path and each new overlay overwrites
        // the previous one.
        return new File(ApplicationLoader.applicationContext.getCacheDir(), "story_overlay.png").getAbsolutePath();
    }

    /**
     * The picture decoded no larger than maxSize on its longer side; with rotate, turned upright
     * as its EXIF data says; with mutable, drawable on.
     */
    public static Bitmap decodeBitmap(Context context, String path, boolean mutable, int maxSize, boolean rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles until the longer side fits. For 4000x3000 with maxSize 1280,
        // 4000 gives 2000 and then 1000, so the sample is 4. If the bounds cannot be read, the
        // sides stay at -1 and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        // Fresh options drop inJustDecodeBounds, so the second pass decodes the pixels at the
        // chosen sample size.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = mutable;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded gives null, and no rotation is tried.
        if (bitmap == null) {
            return null;
        }
        int degrees = rotate ? getImageOrientation(path) : 0;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // A 90 or 270 degree turn swaps the width and height of the returned bitmap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /** Hands over the path the video is played from: the file itself, when it is there. */
    public static void prepareVideoPath(Context context, String path, boolean copy, Consumer<String> ready) {
        // A null or missing path means ready is never called, and the caller is not told.
        if (path != null && new File(path).exists()) {
            try {
                ready.accept(path);
            } catch (Exception e) {
                // An exception thrown by the consumer is logged and not passed on to the caller.
                AppLogger.logException(e);
            }
        }
    }
}
