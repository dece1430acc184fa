/*
 * Holds a centred text and a hidden spinner in one FrameLayout and switches between them.
 * showProgress hides the text and shows the spinner; showEmptyText does the reverse. The text
 * colour is read from Theme once, at construction, so a later theme change does not reach it.
 */
package ir.jallavan.rghapp.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * What an empty list shows: a spinner while it loads, or a text once it has nothing.
 */
public class EmptyTextView extends FrameLayout {
    private final TextView textView;
    private final ProgressBar progressBar;

    public EmptyTextView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme.getColor("emptyListPlaceholder"));
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER, 20, 0, 20, 0));
        progressBar = new ProgressBar(context);
        // The spinner starts hidden, so a new view shows the text until showProgress is called.
        progressBar.setVisibility(GONE);
        addView(progressBar, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void showProgress() {
        // INVISIBLE rather than GONE keeps the text measured, so the view's size does not jump
        // when the spinner appears.
        textView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showEmptyText() {
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
    }

    /** Puts the text in the middle of the view, or else at its top. */
    public void setShowAtCenter(boolean value) {
        ((LayoutParams) textView.getLayoutParams()).gravity = value ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Editing the gravity field in place does not trigger a layout, so one is requested.
        textView.requestLayout();
    }
}
