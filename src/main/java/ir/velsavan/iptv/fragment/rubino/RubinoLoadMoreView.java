/*
 * Shows a centred icon in a vertical strip with a white theme background, 16 dp of top padding and
 * the icon tinted with the rubinoBlackColor theme colour. setData picks the drawable by resource
 * id, or hides the icon when given 0.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

public class RubinoLoadMoreView extends LinearLayout {

    public Context context;
    public ImageView iconView;

    public RubinoLoadMoreView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        setPadding(0, AndroidUtilities.dp(16), 0, 0);
        setGravity(Gravity.CENTER);

        iconView = new ImageView(this.context);
        iconView.setColorFilter(Theme.getColor("rubinoBlackColor"), PorterDuff.Mode.SRC_ATOP);
        // The icon is a fixed 48 x 48 with the margins given here; users may change its top margin
        // afterwards through iconView's layout params.
        addView(iconView, LayoutHelper.createFrame(48, 48, Gravity.CENTER_HORIZONTAL, 8, 28, 8, 20));

    }

    public void setData(int resId) {
        // A resource id of 0 means no icon, so the view collapses to its padding instead of
        // loading a drawable.
        if (resId != 0) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(context.getResources().getDrawable(resId));
        } else {
            iconView.setVisibility(GONE);
        }
    }
}
