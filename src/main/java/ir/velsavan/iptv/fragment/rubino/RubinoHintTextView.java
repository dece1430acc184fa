/*
 * Shows a line of grey hint text anchored to the right, with a 20 dp loading icon beside it in
 * normal mode. The constructor builds both child views once and fixes sizes, colours and margins
 * according to the compact flag. setText then updates the text and keeps the icon's visibility in
 * step with it. In compact mode the icon is never visible. In normal mode the icon shows only
 * while the text is non-empty.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

public class RubinoHintTextView extends FrameLayout {

    public Context context;
    public TextView textView;
    public FrameLayout iconContainer;
    public boolean compact;

    public RubinoHintTextView(Context context, boolean compact) {
        super(context);
        this.context = context;
        this.compact = compact;

        textView = new TextView(context);

        iconContainer = new FrameLayout(this.context);
        // The icon container is added before the text view, so in this frame the text is laid over
        // it where the two overlap.
        addView(iconContainer,
                LayoutHelper.createFrame(20, 20, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 16, 30, 24, 30));
        LoadingItemView.RubinoIconView iconView = new LoadingItemView.RubinoIconView(this.context);
        iconView.setSize(AndroidUtilities.dp(20));
        iconContainer.addView(iconView);


        // The value reaches createFrame as 68 (60 + 8) in normal mode and as 8 in compact mode,
        // where the icon is hidden and needs no room.
        int leftMargin = 60;
        if (compact) {
            leftMargin = 0;
            iconContainer.setVisibility(GONE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(Theme.getColor("rubinoGrayColor"));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Theme.getColor("rubinoGrayColor"));
        }
        textView.setTypeface(Theme.getTypeface());
        textView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        addView(textView, LayoutHelper
                .createFrame(-1, -2, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 8, 8, leftMargin + 8, 8));

    }

    public void setText(String txt) {
        textView.setText(txt);
        // txt must not be null in normal mode, because isEmpty is called on it; compact mode only
        // passes it to the TextView.
        if (compact) {
            iconContainer.setVisibility(GONE);
        } else {
            if (txt.isEmpty()) {
                iconContainer.setVisibility(GONE);
            } else {
                iconContainer.setVisibility(VISIBLE);
            }
        }
    }
}
