/*
 * Wraps a single TextView in a frame that is always measured at 40dp tall and at the full width
 * its parent offers. The text is 14dp in the theme's text colour, aligned right when
 * LocaleHelper.enabled is set and left otherwise; setText forwards to the inner view.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

public class TextViewFrame extends FrameLayout {

    private TextView textView;

    public TextViewFrame(Context context) {
        super(context);
        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        textView.setGravity((LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        // The -1 width and height make the text fill the frame, with 13dp margins on both sides.
        addView(textView, LayoutHelper.createFrame(-1, -1, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, 13, 0, 13, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses EXACTLY for both dimensions: the width is the size the parent offered, whatever its
        // mode, and the height is fixed at dp(40) regardless of the text.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(40), MeasureSpec.EXACTLY));
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
