package ir.jallavan.ui.ActionBar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * One item of an action bar menu: an icon, over which a screen may lay other views.
 */
public class ActionBarMenuItem extends FrameLayout {
    private final ImageView iconView;

    public ActionBarMenuItem(Context context, int icon) {
        super(context);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(icon);
        iconView.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultIcon"), PorterDuff.Mode.MULTIPLY));
        addView(iconView, LayoutHelper.createFrame(-1, -1));
    }

    public ImageView getImageView() {
        return iconView;
    }
}
