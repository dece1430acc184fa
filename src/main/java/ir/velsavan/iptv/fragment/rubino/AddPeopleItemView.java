/*
 * Builds a fixed, centered tile: a gray-tinted 46dp icon stacked above a gray label showing the
 * tag-people string. Both are set in the constructor and there is no later update method; the
 * views stay public so a caller can restyle or replace them.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;

public class AddPeopleItemView extends LinearLayout {

    public Context context;
    public TextView label;
    public ImageView icon;


    public AddPeopleItemView(Context context) {
        super(context);
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);
        // Only top padding is set here; the label's own bottom padding supplies the space below.
        setPadding(0, AndroidUtilities.dp(16), 0, 0);
        setGravity(Gravity.CENTER);

        icon = new ImageView(this.context);
        // SRC_ATOP paints the gray over the drawable's opaque pixels only, so the icon keeps its
        // shape and transparency.
        icon.setColorFilter(Theme.getColor("rubinoGrayColor"), PorterDuff.Mode.SRC_ATOP);
        addView(icon, LayoutHelper.createLinear(46, 46, Gravity.CENTER_HORIZONTAL, 8, 2, 8, 8));

        label = new TextView(this.context);
        label.setTextColor(Theme.getColor("rubinoGrayColor"));
        label.setTypeface(Theme.getTypeface());
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(4), AndroidUtilities.dp(20), AndroidUtilities.dp(16));
        addView(label);

        icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.rubino_loadmore_icon_add));
        label.setText(LocaleHelper.getString(R.string.rubinoTagPeople));

    }

}
