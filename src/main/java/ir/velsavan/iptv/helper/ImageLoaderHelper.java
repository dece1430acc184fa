/*
 * Shows images in image views. A resource is set directly; a URL or device file goes through
 * Picasso, with a placeholder while it loads and if it fails.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoaderHelper {
    /**
     * Set at once, without Picasso.
     */
    public static void loadImage(Context context, ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /** Loads the image at the URL; the placeholder shows meanwhile, and instead when there is no URL. */
    public static void loadImage(Context context, ImageView imageView, String url, int placeholderResId) {
        // A null or empty URL shows only the placeholder, and no request is made.
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        // error uses the placeholder too, so a failed download leaves it showing; Picasso cancels
        // an earlier request into the same view.
        Picasso.with(context).load(url).placeholder(placeholderResId).error(placeholderResId).into(imageView);
    }

    /** Loads the picture of a file on the device; the placeholder shows meanwhile, and instead when it can't be read. */
    public static void loadImageFromPath(Context context, ImageView imageView, String path, int placeholderResId) {
        // Only null is checked here; any other path goes to Picasso.
        if (path == null) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        Picasso.with(context).load(new java.io.File(path)).placeholder(placeholderResId).error(placeholderResId).into(imageView);
    }
}
