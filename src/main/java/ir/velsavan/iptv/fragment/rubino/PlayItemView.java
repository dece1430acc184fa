/*
 * Shows a large play button above a title, stacked and centered in a vertical LinearLayout. The
 * icon is fixed in the constructor, and the title is the only content a caller changes, through
 * setData.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;

public class PlayItemView extends LinearLayout {

    public Context context;
    public TextView title;
    public ImageView icon;


    public PlayItemView(Context context) {
        super(context);
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16));
        setGravity(Gravity.CENTER);

        icon = new ImageView(this.context);
        // No color filter is set, so the drawable's own colors show.
        addView(icon, LayoutHelper.createLinear(60, 60, Gravity.CENTER_HORIZONTAL, 8, 8, 8, 2));

        title = new TextView(this.context);
        title.setTextColor(Theme.getColor("rubinoBlackColor"));
        title.setTypeface(Theme.getTypeface());
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(2), AndroidUtilities.dp(20), AndroidUtilities.dp(8));
        addView(title);

        icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.rubino_play_filled_32));

    }

    /**
     * Accepts a SpannableString so its spans show in the title; calling it again replaces the
     * previous text.
     */
    public void setData(SpannableString stringBuilder) {
        title.setText(stringBuilder);
    }
}
