/*
 * Draws a list cell with a single-line title above a single-line, smaller grey value, both aligned
 * right when LocaleHelper.enabled is set and left otherwise. setTitleAndValue or
 * setEmojiTitleAndValue fills both lines and decides whether a bottom divider is drawn, and
 * onMeasure and onDraw both read that divider flag.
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
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

import org.jallavan.messenger.Emoji;

public class TitleValueCell extends FrameLayout {

    private TextView titleView;
    private TextView valueView;
    /**
     * Read by onMeasure, which adds 1px to the height, and by onDraw, which draws the line.
     */
    private boolean showDivider;
    /**
     * When false the height is exactly 64dp plus any divider; when true the height is left
     * unspecified for the children to decide.
     */
    private boolean fixedHeight;

    public TitleValueCell(Context context) {
        super(context);
        {
            titleView = new TextView(context);
            titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleView.setLines(1);
            titleView.setMaxLines(1);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setGravity((LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
            // The title sits 10dp from the top and the value 35dp, both with 17dp side margins.
            addView(titleView, LayoutHelper.createFrame(-2, -2, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, 17, 10, 17, 0));

            valueView = new TextView(context);
            valueView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText2"));
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            valueView.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);
            valueView.setLines(1);
            valueView.setMaxLines(1);
            valueView.setSingleLine(true);
            valueView.setPadding(0, 0, 0, 0);
            addView(valueView, LayoutHelper.createFrame(-2, -2, (!LocaleHelper.enabled ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP, 17, 35, 17, 0));
        }
    }

    public void setTitleAndValue(String title, CharSequence value, boolean divider) {
        titleView.setText(title);
        valueView.setText(value);
        showDivider = divider;
        // setWillNotDraw(!divider) lets the framework skip onDraw when there is no divider, so
        // each setter sets it again to match the new flag.
        setWillNotDraw(!divider);
    }

    public void setEmojiTitleAndValue(String title, CharSequence value, boolean divider) {
        // The title's own font metrics and a 14dp size are passed so the replaced emoji fit the
        // title text.
        titleView.setText(Emoji.replaceEmoji(title, titleView.getPaint().getFontMetricsInt(), AndroidUtilities.dp(14), false));
        valueView.setText(value);
        showDivider = divider;
        setWillNotDraw(!divider);
    }

    public TextView getTextView() {
        return titleView;
    }

    public TextView getValueTextView() {
        return valueView;
    }

    @Override
    public void invalidate() {
        // Also invalidates the title, so a redraw of the cell redraws the title as well.
        super.invalidate();
        titleView.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // The line runs inside the horizontal padding on the bottom pixel row, which is the
            // extra row onMeasure adds when showDivider is set.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, Theme.dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!fixedHeight) {
            // The width always takes the parent's size exactly; for example, with a divider at
            // density 2 the height is 128 + 1 = 129px.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64) + (showDivider ? 1 : 0), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }




}
