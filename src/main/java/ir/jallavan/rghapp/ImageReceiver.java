/*
 * Gives callers a small picture interface on top of one ImageView, passing each call straight
 * through to that view.
 */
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

    /** Shows or hides the picture. */
    public void setVisible(boolean visible, boolean invalidate) {
        // INVISIBLE keeps the view's space in the layout; the invalidate argument plays no part.
        view.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
    }

    /** Takes the picture off the view. */
    public void clear() {
        view.setImageDrawable(null);
    }

    /** Whether a picture, not a placeholder, is shown. */
    public boolean hasBitmapImage() {
        // A null drawable, a colour or any other non-bitmap drawable reports false.
        return view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
    }

    /** How opaque the shown picture is, from 0 to 1. */
    public float getCurrentAlpha() {
        // The view's alpha runs from 0 to 255. For example, 128 becomes about 0.5.
        return view.getImageAlpha() / 255f;
    }
}
