/*
 * Wraps one bold TextView for a section title, set through setText. Its colour is taken from Theme
 * when the cell is built.
 */
package ir.jallavan.rghapp;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.ui.Components.LayoutHelper;

/**
 * The title of a section of a settings list.
 */
public class HeaderCell extends FrameLayout {
    private final TextView textView;

    public HeaderCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // The colour is read only once, here, so a later Theme.applyTheme leaves cells that
        // already exist in their old colour.
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlueHeader"));
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The text sits in a band 40 high at the top of the frame, inset 21 on each side, with -1
        // passed as the width to LayoutHelper.createFrame.
        addView(textView, LayoutHelper.createFrame(-1, 40, Gravity.TOP, 21, 0, 21, 0));
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
