/*
 * Shows a padded, full-width grey note, with a value view added at the top end the first time one
 * is needed. The label can also carry an icon on its right side.
 */
package ir.jallavan.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * A note under a section of a settings list, in small grey text.
 */
public class TextCell extends FrameLayout {
    private final TextView textView;

    public TextCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText4"));
        textView.setGravity(Gravity.START);
        addView(textView, LayoutHelper.createFrame(-1, -2, Gravity.TOP, 21, 10, 21, 17));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Created lazily by setTextAndValue and then kept for later calls. Rows that only ever call
     * setText never get this second view.
     */
    private TextView valueTextView;

    /** The text, and its value at the row's end. */
    public void setTextAndValue(String text, String value) {
        textView.setText(text);
        // Clears any icon that an earlier setTextValueAndIcon left on the label, so a reused cell
        // without an icon does not keep a stale one.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (valueTextView == null) {
            valueTextView = new TextView(getContext());
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            valueTextView.setTextColor(Theme.getColor("windowBackgroundWhiteValueText"));
            addView(valueTextView, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.END, 21, 10, 21, 0));
        }
        valueTextView.setText(value);
    }

    /** As setTextAndValue, with the icon at the end. */
    public void setTextValueAndIcon(String text, String value, int resId) {
        // Order matters: setTextAndValue clears the label's drawables, so the icon must be set
        // after it. A resId of 0 leaves no icon.
        setTextAndValue(text, value);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
