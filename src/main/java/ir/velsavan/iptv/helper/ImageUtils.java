/*
 * Reads pictures from files at a reduced size, scales them to a box, and writes them to the cache
 * as JPEG. scaleImage first lets loadBitmap pick a power-of-two sampling that keeps the picture at
 * or above the size needed, then scales it down exactly; saveCompressed takes the result.
 */
package ir.velsavan.iptv.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * Reads pictures at a size that fits, scales them and saves them as JPEG.
 */
public class ImageUtils {

    /**
     * Reads the picture, sampled down while both sides stay above the box (useMaxScale: while
     * one side does), so that memory stays near the size asked for.
     */
    public static Bitmap loadBitmap(String path, float maxWidth, float maxHeight, boolean useMaxScale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read, not the pixels. An unreadable file leaves
        // outWidth at -1, so the sample stays 1 and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        float scaleX = options.outWidth / maxWidth;
        float scaleY = options.outHeight / maxHeight;
        float scale = useMaxScale ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        int sample = 1;
        // Largest power of two not above scale: 4000x3000 into 1000x1000 gives ratios 4 and 3. The
        // smaller, 3, gives sample 2 (2000x1500); the larger, 4, gives sample 4 (1000x750).
        while (sample * 2 <= scale) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The picture scaled to fit in maxWidth x maxHeight, keeping its proportions (never
     * enlarged); useMaxScale fills the box instead, cutting nothing but overflowing it.
     */
    public static Bitmap scaleImage(String path, int maxWidth, int maxHeight, boolean useMaxScale) {
        // The opposite flag is passed: fitting samples by the larger ratio and filling by the
        // smaller, so the sampled picture is never smaller than the result needs.
        Bitmap bitmap = loadBitmap(path, maxWidth, maxHeight, !useMaxScale);
        if (bitmap == null) {
            return null;
        }
        float scaleX = maxWidth / (float) bitmap.getWidth();
        float scaleY = maxHeight / (float) bitmap.getHeight();
        // Capped at 1 so pictures are never enlarged. Filling 2000x1500 into 1000x1000 takes the
        // larger ratio, 0.667, giving 1333x1000.
        float scale = Math.min(1, useMaxScale ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY));
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max(1, ...) keeps each side at least one pixel, as createScaledBitmap needs sizes
        // above 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Saves the picture as a JPEG in the cache and returns its path. */
    public static String saveCompressed(Bitmap bitmap) throws IOException {
        // A random name, so saves never overwrite each other.
        File file = new File(ApplicationLoader.applicationContext.getCacheDir(), UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 80; try-with-resources closes the stream even if an exception is thrown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getPath();
    }
}
