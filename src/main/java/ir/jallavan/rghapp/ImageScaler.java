/*
 * Scales a bitmap down to fit a box and writes it as a JPEG under a fresh random name in the cache
 * or files directory. scaleAndSave passes zero minimums to scaleAndSaveWithMinSize, which does all
 * the work and returns the path and final pixel size as a ScaledImage. Both the fitting factor and
 * the minimum factor are capped at 1, so a picture never grows.
 */
package ir.jallavan.rghapp;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.logging.AppLogger;

/**
 * Saves a picture as a JPEG no larger than a box, keeping its proportions.
 */
public class ImageScaler {

    /**
     * The picture within maxWidth x maxHeight, saved with the JPEG quality into the cache (or,
     * not cache, the app's files); null if it could not be saved.
     */
    public static ScaledImage scaleAndSave(Bitmap bitmap, int maxWidth, int maxHeight, int quality, boolean cache) {
        return scaleAndSaveWithMinSize(bitmap, maxWidth, maxHeight, quality, cache, 0, 0);
    }

    /** As scaleAndSave, but never smaller than minWidth x minHeight where the picture is larger. */
    public static ScaledImage scaleAndSaveWithMinSize(Bitmap bitmap, int maxWidth, int maxHeight, int quality, boolean cache, int minWidth, int minHeight) {
        // A missing or empty bitmap has no size to scale, so the method returns null before any
        // file is made.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        // The factor is the tighter of the two box ratios, capped at 1. For example, 4000x3000 in
        // a 1280x1280 box gives min(0.32, 0.4267) = 0.32, which yields 1280x960.
        float scale = Math.min(1, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        float minScale = Math.min(1, Math.max(minWidth / (float) bitmap.getWidth(), minHeight / (float) bitmap.getHeight()));
        // The minimum overrides the box. With a 1000x1000 minimum, the same 4000x3000 picture gets
        // max(0.25, 0.333) = 0.333 and becomes 1333x1000, larger than the box.
        scale = Math.max(scale, minScale);
        // The floor of 1 keeps a very small factor from producing a zero-sized bitmap.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        // At a factor of 1, the caller's bitmap is compressed directly without a copy.
        Bitmap scaled = scale < 1 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
        File dir = cache ? ApplicationLoader.applicationContext.getCacheDir() : ApplicationLoader.applicationContext.getFilesDir();
        File file = new File(dir, "scaled_" + UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        } finally {
            // Only the temporary scaled copy is recycled, even when writing fails. The caller's
            // bitmap is never recycled here.
            if (scaled != bitmap) {
                scaled.recycle();
            }
        }
        ScaledImage image = new ScaledImage();
        image.path = file.getPath();
        // The reported size is the computed target size, which matches the bitmap that was
        // written.
        image.width = width;
        image.height = height;
        return image;
    }
}
