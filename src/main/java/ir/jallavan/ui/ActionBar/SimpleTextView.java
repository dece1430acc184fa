/*
 * A TextView set once, when built, to show a single line and to cut overflowing text at its end
 * with an ellipsis.
 */
package ir.jallavan.ui.ActionBar;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A one-line text, cut with an ellipsis when it does not fit.
 */
public class SimpleTextView extends TextView {
    public SimpleTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
