/*
 * A settings row with a start-aligned single-line label and an optional end-aligned value, 50dp
 * tall plus one pixel when a divider is drawn. setTextAndValue is the one path that changes
 * content, and setText and setTextAndValueWithIcon both go through it. It hides the value view
 * when no value is given and stores the divider flag. onMeasure and onDraw both read that flag, so
 * setTextAndValue asks for a new layout as well as a redraw.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * A settings row: a text at the start and, optionally, its current value at the end, with a
 * divider line below when asked.
 */
public class TextDetailCell extends FrameLayout {
    public final TextView textView;
    private final TextView valueTextView;
    private boolean needDivider;

    public TextDetailCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The label wraps its content and cuts long text with an ellipsis at the end. Label and
        // value share the full row height and the 21dp side margins, overlapping in the frame
        // rather than sitting side by side.
        addView(textView, LayoutHelper.createFrame(-2, -1, Gravity.START | Gravity.TOP, 21, 0, 21, 0));
        valueTextView = new TextView(context);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueTextView.setTextColor(Theme.getColor("windowBackgroundWhiteValueText"));
        valueTextView.setSingleLine(true);
        valueTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(valueTextView, LayoutHelper.createFrame(-2, -1, Gravity.END | Gravity.TOP, 21, 0, 21, 0));
        // Without this, FrameLayout would skip onDraw and the divider would not show.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken exactly as offered, while height is fixed at 50dp, or 50dp plus 1px with
        // a divider. The extra pixel gives the line its own row below the content.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(50) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    public void setText(String text, boolean divider) {
        setTextAndValue(text, null, divider);
    }

    public void setTextAndValue(String text, CharSequence value, boolean divider) {
        textView.setText(text);
        valueTextView.setText(value);
        // A null value hides the value view; an empty string keeps it shown but blank.
        valueTextView.setVisibility(value != null ? VISIBLE : GONE);
        needDivider = divider;
        // The divider flag changes the measured height, so a redraw alone would not be enough.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The divider is drawn on the last pixel row, between the left and right paddings.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, Theme.dividerPaint);
        }
    }

    /** Whether the value may take several lines. */
    public void setMultiline(boolean value) {
        valueTextView.setSingleLine(!value);
    }

    /** The text and value, with the icon (none when 0) at the end; offset is unused. */
    public void setTextAndValueWithIcon(String text, CharSequence value, int resId, int offset) {
        // Rows set up this way never draw a divider.
        setTextAndValue(text, value, false);
        // The icon goes on the label's right side, and this replaces any left, top or bottom
        // compound drawable with none.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
