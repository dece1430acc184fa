/*
 * Draws a settings row with a single-line title, a subtitle and a Switch2 toggle, laid out
 * right-to-left when LocaleHelper.enabled is set. setTextAndCheck fills the row, hides the
 * subtitle and stretches the title to full height. onMeasure then takes the row's height from
 * whether the subtitle is visible and whether a divider is wanted. onDraw paints that divider
 * along the bottom pixel.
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

public class SwitchRowView extends FrameLayout {
    private TextView subtitleView;
    private TextView titleView;
    private Switch2 toggle;
    /**
     * Set by setTextAndCheck; it adds one pixel to the measured height and is the only thing
     * onDraw paints.
     */
    private boolean showDivider;
    /**
     * When true, onMeasure leaves the height unconstrained; setTextAndCheck resets it to false.
     */
    private boolean fixedHeight;

    public SwitchRowView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setGravity((LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The margins swap with text direction so the 64dp gap always faces the toggle:
        // right-to-left gives 64 on the left and 17 on the right, left-to-right the reverse.
        addView(titleView, LayoutHelper.createFrame(-1, -1, Gravity.TOP | (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT), LocaleHelper.enabled ? 64 : 17, 0, LocaleHelper.enabled ? 17 : 64, 0));

        subtitleView = new TextView(context);
        subtitleView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText2"));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        subtitleView.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);
        subtitleView.setLines(1);
        subtitleView.setMaxLines(1);
        subtitleView.setSingleLine(true);
        subtitleView.setPadding(0, 0, 0, 0);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Placed 35dp from the top so it sits under the title, using the same side margins.
        addView(subtitleView, LayoutHelper.createFrame(-2, -2, Gravity.TOP | (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT), LocaleHelper.enabled ? 64 : 17, 35, LocaleHelper.enabled ? 17 : 64, 0));

        toggle = new Switch2(context);
        // The toggle sits on the side opposite the text, at 44 by 40dp, centred vertically.
        addView(toggle, LayoutHelper.createFrame(44, 40, (LocaleHelper.enabled ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 14, 0, 14, 0));
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }

    /**
     * Sets the toggle without animation, hides the subtitle and resets the title to full height
     * with no top margin, so the title centres vertically. setWillNotDraw lets onDraw run only
     * when a divider is wanted.
     */
    public void setTextAndCheck(String name,boolean value,boolean needDivider){
        titleView.setText(name);
        fixedHeight = false;
        toggle.setChecked(value, false);
        showDivider = needDivider;
        subtitleView.setVisibility(GONE);
        LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        titleView.setLayoutParams(layoutParams);
        setWillNotDraw(!needDivider);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // Drawn at height - 1, which is the extra pixel onMeasure adds when showDivider is
            // set.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, Theme.dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedHeight) {
            // The width is exact, and the unspecified height lets the children decide how tall the
            // row is.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } else {
            // For example, a hidden subtitle with a divider gives dp(48) + 1 pixels, while a
            // visible subtitle without one gives dp(64).
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(subtitleView.getVisibility() == VISIBLE ? 64 : 48) + (showDivider ? 1 : 0), MeasureSpec.EXACTLY));
        }
    }

    /**
     * Unlike setTextAndCheck, this animates the toggle to its new state.
     */
    public void setChecked(boolean checked) {
        toggle.setChecked(checked, true);
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        // A disabled row dims the title, subtitle and toggle to half opacity; enabling it restores
        // full opacity.
        if (value) {
            titleView.setAlpha(1.0f);
            subtitleView.setAlpha(1.0f);
            toggle.setAlpha(1.0f);
        } else {
            toggle.setAlpha(0.5f);
            titleView.setAlpha(0.5f);
            subtitleView.setAlpha(0.5f);
        }
    }

}
