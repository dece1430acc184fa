/*
 * Wraps one tinted icon and can take on one of two extra roles. With sub-items, a tap opens a
 * popup list, and each choice is reported through the owning bar's listener. As a search field, a
 * tap asks the enclosing ActionBar to swap its title for this item's EditText; closing clears the
 * text and swaps them back. Each role replaces the click listener set before it, including the one
 * the menu gives, so after either one a plain tap no longer reports the item's own id. The bar is
 * found by walking up the view parents, so these actions need the item to be attached.
 */
package ir.jallavan.ui.ActionBar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * One item of an action bar menu: an icon, over which a screen may lay other views, or which
 * opens a search field.
 */
public class ActionBarMenuItem extends FrameLayout {
    private final ImageView iconView;
    /** The word of an item added with one; null for an icon item. */
    public TextView textView;
    /** The menu this item is in; set by the menu. */
    ActionBarMenu parentMenu;
    /**
     * Made on the first addSubItem and reused for later entries.
     */
    private PopupMenu popupMenu;
    private EditText searchField;
    /**
     * True between openSearch and closeSearch; text changes are passed on only while it holds.
     */
    private boolean searchOpen;
    private ActionBarMenuItemSearchListener searchListener;

    /** What a search item tells of its field: opened, closed, and each change of its text. */
    public interface ActionBarMenuItemSearchListener {
        void onSearchExpand();

        void onSearchCollapse();

        void onTextChanged(EditText editText);
    }

    public ActionBarMenuItem(Context context, int icon) {
        super(context);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(icon);
        iconView.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultIcon"), PorterDuff.Mode.MULTIPLY));
        // The icon fills the item and is tinted with the theme's icon colour by multiplying.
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
            // The popup is anchored to this item, so it opens at the item.
            popupMenu = new PopupMenu(getContext(), this);
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                // An item not placed in a menu has no bar to report to, so its choices do nothing
                // beyond closing the popup.
                ActionBar.ActionBarMenuItemListener listener = parentMenu != null ? parentMenu.parentActionBar.actionBarMenuOnItemClick : null;
                if (listener != null) {
                    listener.onItemClick(menuItem.getItemId());
                }
                return true;
            });
            // This replaces the menu's tap handler, so a tap shows the list and does not report
            // the item's id.
            setOnClickListener(v -> popupMenu.show());
        }
        // Group and order are both 0, so entries keep the order they were added in.
        popupMenu.getMenu().add(0, id, 0, text);
    }

    /**
     * Makes this item open a search field over the bar's title when tapped; back closes the
     * field, and its text is cleared.
     */
    public ActionBarMenuItem setIsSearchField(boolean value) {
        // Only true builds the field, and only once; false leaves an existing field and its tap
        // handler in place.
        if (value && searchField == null) {
            searchField = new EditText(getContext());
            searchField.setSingleLine(true);
            searchField.setBackground(null);
            searchField.setTextColor(Theme.getColor("actionBarDefaultTitle"));
            searchField.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clearing done by closeSearch happens after searchOpen turns false, so it
                    // is not reported as a text change.
                    if (searchOpen && searchListener != null) {
                        searchListener.onTextChanged(searchField);
                    }
                }
            });
            // This also replaces any earlier tap handler, including the one for sub-items.
            setOnClickListener(v -> openSearch(true));
        }
        return this;
    }

    public EditText getSearchField() {
        return searchField;
    }

    public void setActionBarMenuItemSearchListener(ActionBarMenuItemSearchListener listener) {
        searchListener = listener;
    }

    /** Shows the search field in place of the title, with the keyboard if asked. */
    public void openSearch(boolean openKeyboard) {
        ActionBar actionBar = actionBar();
        // Opening twice, opening without a field, or opening while detached from a bar all do
        // nothing and send no onSearchExpand.
        if (searchField == null || searchOpen || actionBar == null) {
            return;
        }
        searchOpen = true;
        // The bar shows the field, hides the title and records this item, so its back button can
        // call closeSearch.
        actionBar.showSearchField(this, searchField, true);
        searchField.requestFocus();
        if (openKeyboard) {
            AndroidUtilities.showKeyboard(searchField);
        }
        if (searchListener != null) {
            searchListener.onSearchExpand();
        }
    }

    /** Closes the open search field, clearing it; false if it was not open. */
    boolean closeSearch() {
        ActionBar actionBar = actionBar();
        if (!searchOpen || actionBar == null) {
            return false;
        }
        // Cleared before the text is reset, so the empty text isn't sent to onTextChanged.
        searchOpen = false;
        searchField.setText("");
        AndroidUtilities.hideKeyboard(searchField);
        actionBar.showSearchField(this, searchField, false);
        if (searchListener != null) {
            searchListener.onSearchCollapse();
        }
        return true;
    }

    private ActionBar actionBar() {
        ViewParent parent = getParent();
        // Climbs past any layouts between the item and the bar. With no ActionBar above, the cast
        // is of null and returns null.
        while (parent != null && !(parent instanceof ActionBar)) {
            parent = parent.getParent();
        }
        return (ActionBar) parent;
    }
}
