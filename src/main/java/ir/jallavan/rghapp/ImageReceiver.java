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
}
