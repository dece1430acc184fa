/*
 * Builds, on each call, a FrameLayout whose centred white title fills it on
 * AppConstants.primaryColor; the caller gives the tile its size.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.model.NewsCategoryObject;

/**
 * A news category's tile: its title on a coloured square, inset so that tiles side by side keep a
 * gap.
 */
public class NewsCategoryCell {
    public View buildView(Activity activity, NewsCategoryObject category) {
        FrameLayout cell = new FrameLayout(activity);
        // Only the left and top get 2dp, so two neighbouring tiles show a 2dp gap rather than 4dp.
        cell.setPadding(AndroidUtilities.dp(2), AndroidUtilities.dp(2), 0, 0);
        TextView title = new TextView(activity);
        title.setText(category.title);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(AppConstants.primaryColor);
        // The title fills the padded area, so its colour stops at the inset and the padding shows
        // the frame behind it.
        cell.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return cell;
    }
}
