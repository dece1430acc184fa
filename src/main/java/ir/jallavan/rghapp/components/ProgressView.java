/*
 * An indeterminate ProgressBar; with style 1 its tint is read once from the theme's action bar
 * icon colour, and any other style keeps the default tint.
 */
package ir.jallavan.rghapp.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import ir.jallavan.rghapp.Theme;

/**
 * A turning spinner. Style 1 draws it in the action bar's icon colour, to sit on the bar.
 */
public class ProgressView extends ProgressBar {
    public ProgressView(Context context, int style) {
        super(context);
        setIndeterminate(true);
        if (style == 1) {
            setIndeterminateTintList(ColorStateList.valueOf(Theme.getColor("actionBarDefaultIcon")));
        }
    }
}
