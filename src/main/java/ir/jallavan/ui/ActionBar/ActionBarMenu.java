/*
 * Lays out the bar's items in a horizontal row. Each item sends a tap, with the id given when the
 * item was added, to the listener of the ActionBar that owns the menu; the listener is read at tap
 * time, so one set later still receives taps.
 */
package ir.jallavan.ui.ActionBar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * The row of items at the end of an action bar.
 */
public class ActionBarMenu extends LinearLayout {
    final ActionBar parentActionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        setOrientation(HORIZONTAL);
        parentActionBar = actionBar;
    }

    public ActionBarMenuItem addItem(int id, int icon) {
        // The standard icon item is 48dp wide.
        return addItemWithWidth(id, icon, AndroidUtilities.dp(48));
    }

    /**
     * Adds an icon item of the given width in pixels. A tap on an enabled item reports its id.
     */
    public ActionBarMenuItem addItemWithWidth(int id, int icon, int width) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext(), icon);
        item.parentMenu = this;
        item.setTag(id);
        item.setOnClickListener(v -> {
            // A disabled item swallows the tap without telling the listener.
            if (item.isEnabled() && parentActionBar.actionBarMenuOnItemClick != null) {
                parentActionBar.actionBarMenuOnItemClick.onItemClick(id);
            }
        });
        // Items are added in call order, each filling the bar's height.
        addView(item, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        return item;
    }

    /** Adds an item that shows a word instead of an icon. */
    public ActionBarMenuItem addItem(int id, String text) {
        // Added with icon 0 and WRAP_CONTENT, so the item's width follows the word's own width and
        // padding.
        ActionBarMenuItem item = addItemWithWidth(id, 0, LayoutParams.WRAP_CONTENT);
        item.textView = new TextView(getContext());
        item.textView.setText(text);
        item.textView.setGravity(Gravity.CENTER);
        item.textView.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        item.addView(item.textView, new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return item;
    }

    public void clearItems() {
        // Removing the views drops the items and the click listeners on them.
        removeAllViews();
    }
}
