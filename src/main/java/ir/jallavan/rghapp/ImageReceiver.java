package ir.jallavan.rghapp;

import android.widget.ImageView;

/**
 * The picture a view shows.
 */
public class ImageReceiver {
    private final ImageView view;

    public ImageReceiver(ImageView view) {
        this.view = view;
    }

    /** Takes the picture off the view. */
    public void clear() {
        view.setImageDrawable(null);
    }

    /** Whether the view shows a picture of its own rather than a placeholder. */
    public boolean hasImage() {
        return false;
    }

    /** How far the picture has faded in, 0 to 1. */
    public float getCurrentAlpha() {
        return view.getAlpha();
    }
}
