/*
 * A grey, right-aligned search box that shows the localized search word in theme colours; it sets
 * only its looks here, so a tap does whatever click listener the explore screen gives it.
 */
package ir.jallavan.rghapp.rubinoPostSlider;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.R;

/**
 * The search field at the top of the explore grid; a tap opens the search screen.
 */
public class SearchEntryView extends TextView {
    public SearchEntryView(Context context) {
        super(context);
        setText(LocaleHelper.getString(R.string.rubinoSearch));
        setTextColor(Theme.getColor("rubinoGrayColor"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // RIGHT is an absolute side, not START, so the word sits on the right edge whatever the
        // layout direction.
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setBackgroundColor(Theme.getColor("dialogBackgroundGray"));
        setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(10), AndroidUtilities.dp(16), AndroidUtilities.dp(10));
    }
}
