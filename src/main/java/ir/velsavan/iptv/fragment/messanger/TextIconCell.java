/*
 * An action row with a 48dp icon, a label and a value, 48dp tall plus one pixel for a divider.
 * When LocaleHelper.enabled is set, the layout is mirrored: icon and label on the right, value on
 * the left. setTextWithIcon replaces all three contents at once and stores the divider flag, which
 * onMeasure and onDraw both read.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * An action row: an icon, a text and optionally a value, with a divider line below when asked.
 */
public class TextIconCell extends FrameLayout {
    private final TextView textView;
    private final TextView valueView;
    private final ImageView iconView;
    private boolean needDivider;

    public TextIconCell(Context context) {
        super(context);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        // MULTIPLY scales each icon pixel by the gray text colour, so a white icon turns gray
        // while its transparency is kept.
        iconView.setColorFilter(new PorterDuffColorFilter(Theme.getColor("windowBackgroundWhiteGrayText"), PorterDuff.Mode.MULTIPLY));
        // The icon sits on the reading-start side with 8dp on both sides, taking 64dp of width in
        // all.
        addView(iconView, LayoutHelper.createFrame(48, 48, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, 8, 0, 8, 0));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity((LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        // The label fills the row but is inset 71dp on the icon side, which clears the icon's 8dp
        // margin plus 48dp width, and 21dp on the other side.
        addView(textView, LayoutHelper.createFrame(-1, -1, Gravity.TOP, LocaleHelper.enabled ? 21 : 71, 0, LocaleHelper.enabled ? 71 : 21, 0));
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setTextColor(Theme.getColor("windowBackgroundWhiteValueText"));
        valueView.setGravity((LocaleHelper.enabled ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
        // The value wraps its content on the side opposite the icon, laid over the label's area
        // rather than beside it.
        addView(valueView, LayoutHelper.createFrame(-2, -1, (LocaleHelper.enabled ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP, 21, 0, 21, 0));
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always exact. At density 2 that is 96px, or 97px when a divider is drawn.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /** The text with its value (none when null) and icon. */
    public void setTextWithIcon(String text, String value, int icon, boolean divider) {
        textView.setText(text);
        // A null value leaves the value view empty.
        valueView.setText(value);
        iconView.setImageResource(icon);
        needDivider = divider;
        // The divider flag changes the measured height, so layout is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The divider is drawn on the last pixel row, the extra pixel onMeasure added.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, Theme.dividerPaint);
        }
    }
}
