package ir.jallavan.ui.ActionBar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;

import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * One item of an action bar menu: an icon, over which a screen may lay other views.
 */
public class ActionBarMenuItem extends FrameLayout {
    private final ImageView iconView;
    /** The menu this item is in; set by the menu. */
    ActionBarMenu parentMenu;
    private PopupMenu popupMenu;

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

    /**
     * Adds an entry to the list this item opens when tapped; choosing the entry reports its id as
     * an action bar item would.
     */
    public void addSubItem(int id, String text) {
        if (popupMenu == null) {
            popupMenu = new PopupMenu(getContext(), this);
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                ActionBar.ActionBarMenuItemListener listener = parentMenu != null ? parentMenu.parentActionBar.actionBarMenuOnItemClick : null;
                if (listener != null) {
                    listener.onItemClick(menuItem.getItemId());
                }
                return true;
            });
            setOnClickListener(v -> popupMenu.show());
        }
        popupMenu.getMenu().add(0, id, 0, text);
    }
}
