/*
 * Returns a new MaterialDialog builder on the given context; callers add content and buttons to it
 * and show it.
 */
package ir.privator.core.helper;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Dialogs of the app's one look.
 */
public class DialogHelper {
    public static MaterialDialog.Builder createBuilder(Context context) {
        return new MaterialDialog.Builder(context);
    }
}
