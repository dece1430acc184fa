/*
 * Lays out a FrameLayout with the option text, an optional grey info line under it and a radio
 * mark on the end side. setOption and setTextAndInfo each reset the parts the other changes and
 * then request layout, so one cell can switch between the single-line and two-line forms.
 * onMeasure and onDraw both read needDivider, the first to add the extra bottom pixel and the
 * second to fill it.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * One option of a choose-one list: its text and a radio mark, with a divider line below when
 * asked.
 */
public class PrivacyRadioCell extends FrameLayout {
    private final TextView textView;
    private final TextView infoView;
    private final RadioButton radioButton;
    /**
     * Set by setOption; setTextAndInfo always clears it.
     */
    private boolean needDivider;

    public PrivacyRadioCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The right margin of 60 keeps the text clear of the radio mark, which sits 16 from the
        // end.
        addView(textView, LayoutHelper.createFrame(-1, -1, Gravity.TOP, 21, 0, 60, 0));
        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        infoView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText2"));
        infoView.setGravity(Gravity.START);
        infoView.setVisibility(GONE);
        // The top margin of 36 matches the 36dp text height that setTextAndInfo sets, so the info
        // line starts just under the text.
        addView(infoView, LayoutHelper.createFrame(-1, -2, Gravity.TOP, 21, 36, 60, 0));
        radioButton = new RadioButton(context);
        // The row takes the taps; the mark only shows the choice.
        radioButton.setClickable(false);
        radioButton.setFocusable(false);
        addView(radioButton, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
        // FrameLayout skips onDraw by default; without this call the divider line would never be
        // drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 72dp with the info line and 50dp without, plus one pixel (not one dp) for the
        // divider: a plain row with a divider at density 2 is 101px tall.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(infoView.getVisibility() == VISIBLE ? 72 : 50) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    public void setOption(String text, boolean checked, boolean divider) {
        // Resets what setTextAndInfo leaves behind: the info line is hidden and the text returns
        // to the full row height so it is centered again.
        infoView.setVisibility(GONE);
        ((LayoutParams) textView.getLayoutParams()).height = LayoutParams.MATCH_PARENT;
        textView.setText(text);
        radioButton.setChecked(checked);
        needDivider = divider;
        requestLayout();
    }

    /** The option's text with a line explaining it below. */
    public void setTextAndInfo(String text, String info, boolean checked) {
        ((LayoutParams) textView.getLayoutParams()).height = AndroidUtilities.dp(36);
        textView.setText(text);
        infoView.setText(info);
        infoView.setVisibility(VISIBLE);
        radioButton.setChecked(checked);
        needDivider = false;
        requestLayout();
    }

    /**
     * Marks or unmarks the option; animated is for a change the user made.
     */
    public void setChecked(boolean checked, boolean animated) {
        radioButton.setChecked(checked);
        if (!animated) {
            // Skips the radio button's check transition, so the mark shows its new state at once.
            radioButton.jumpDrawablesToCurrentState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The line is drawn on the last pixel row, the one onMeasure added for it.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, Theme.dividerPaint);
        }
    }
}
