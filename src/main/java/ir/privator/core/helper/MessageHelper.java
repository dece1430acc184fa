/*
 * Shows the text in a long-duration Snackbar attached from the given view.
 */
package ir.privator.core.helper;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a short message at the bottom of the screen the view is on.
 */
public class MessageHelper {
    public static void show(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }
}
