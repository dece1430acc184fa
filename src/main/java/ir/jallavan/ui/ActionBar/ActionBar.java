/*
 * Lays out a fixed 56dp bar as one horizontal row: a hidden back button, a weighted title, and,
 * once createMenu is called, the menu's items at the end. Taps reach one listener that both the
 * bar and its menu use, so setActionBarMenuOnItemClick should be called before taps matter. A menu
 * item's search field is placed after the title and swapped with it by showSearchField. While a
 * field is open, back closes it and does not report -1. Many setters keep the shape of a richer
 * bar's interface and change nothing here.
 */
package ir.jallavan.ui.ActionBar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * A screen's top bar: an optional back button, the title and a menu of items. The back button
 * reports id -1 to the listener, each menu item its own id.
 */
public class ActionBar extends FrameLayout {
    public ImageView backButtonImageView;
    private final LinearLayout row;
    private final SimpleTextView titleTextView;
    private ActionBarMenu menu;
    /**
     * Pixels added below the 56dp row; onMeasure adds them to the bar's height.
     */
    private int extraHeight;
    private boolean addToContainer = true;
    /**
     * Package-visible so ActionBarMenu and ActionBarMenuItem can report their taps to the same
     * listener.
     */
    ActionBarMenuItemListener actionBarMenuOnItemClick;
    /** The item whose search field is open. */
    private ActionBarMenuItem searchItem;

    public interface ActionBarMenuItemListener {
        void onItemClick(int id);
    }

    public ActionBar(Context context) {
        super(context);
        setBackgroundColor(Theme.getColor("actionBarDefault"));
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row fills the whole bar until setExtraHeight pins it to 56dp.
        addView(row, LayoutHelper.createFrame(-1, -1));

        backButtonImageView = new ImageView(context);
        backButtonImageView.setScaleType(ImageView.ScaleType.CENTER);
        backButtonImageView.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultIcon"), PorterDuff.Mode.MULTIPLY));
        backButtonImageView.setVisibility(GONE);
        backButtonImageView.setOnClickListener(v -> {
            // An open search field takes the first back tap; only when none is open does the
            // listener get -1.
            if (searchItem != null && searchItem.closeSearch()) {
                return;
            }
            if (actionBarMenuOnItemClick != null) {
                actionBarMenuOnItemClick.onItemClick(-1);
            }
        });
        // The button is 54dp wide and stays GONE, taking no room, until a back drawable or image
        // is set.
        row.addView(backButtonImageView, new LinearLayout.LayoutParams(AndroidUtilities.dp(54), -1));

        titleTextView = new SimpleTextView(context);
        titleTextView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleTextView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        // Weight 1 with zero width makes the title take whatever room the back button and the menu
        // leave.
        row.addView(titleTextView, new LinearLayout.LayoutParams(0, -1, 1f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced whatever the parent asks. At density 3, dp(56) is 168 px, so an
        // extraHeight of 144 gives an exact 312 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(56) + extraHeight, MeasureSpec.EXACTLY));
    }

    /** Room under the bar's row for views added to the bar, such as tabs. */
    public void setExtraHeight(int value) {
        extraHeight = value;
        ((LayoutParams) row.getLayoutParams()).height = AndroidUtilities.dp(56);
        requestLayout();
    }

    /** The back button shows the drawable. */
    public void setBackButtonDrawable(android.graphics.drawable.Drawable drawable) {
        backButtonImageView.setImageDrawable(drawable);
        backButtonImageView.setVisibility(VISIBLE);
    }

    /** The bar draws no shadow under itself either way. */
    public void setCastShadows(boolean value) {
    }

    /** The screen adds this bar to its own view instead of the host adding it above the screen. */
    public void setAddToContainer(boolean value) {
        addToContainer = value;
    }

    public boolean getAddToContainer() {
        return addToContainer;
    }

    /** The bar never reaches under the status bar. */
    public boolean getOccupyStatusBar() {
        return false;
    }

    /** This bar has no search field of its own, so it is never open. */
    public boolean isSearchFieldVisible() {
        return false;
    }

    public void closeSearchField() {
    }

    public static int getCurrentActionBarHeight() {
        return AndroidUtilities.dp(56);
    }

    /** The colour of the bar's icons; with the flag, of its action-mode icons, which it has not. */
    public void setItemsColor(int color, boolean actionMode) {
        if (!actionMode) {
            // MULTIPLY tints the image by the colour. Action-mode colours are ignored because the
            // bar has no action mode.
            backButtonImageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
    }

    /** The colour the back button shows while pressed. */
    public void setItemsBackgroundColor(int color, boolean actionMode) {
        if (!actionMode) {
            // The only state added is pressed, so at rest the button's background is clear.
            android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, new android.graphics.drawable.ColorDrawable(color));
            backButtonImageView.setBackground(states);
        }
    }

    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    /** The bar shows no subtitle, so there is nothing to colour. */
    public void setSubtitleColor(int color) {
    }

    /** Whether the bar reaches under the status bar; it never does, it sits below it. */
    public void setOccupyStatusBar(boolean value) {
    }

    public void setBackButtonImage(int resource) {
        backButtonImageView.setImageResource(resource);
        backButtonImageView.setVisibility(VISIBLE);
    }

    /**
     * Whether the title stays shown over the bar's other modes. This bar has no other mode that
     * could cover the title, so the title always shows.
     */
    public void setAllowOverlayTitle(boolean value) {
    }

    public void setTitle(CharSequence value) {
        titleTextView.setText(value);
    }

    public SimpleTextView getTitleTextView() {
        return titleTextView;
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuItemListener listener) {
        actionBarMenuOnItemClick = listener;
    }

    /**
     * The bar's menu, made on first use.
     */
    public ActionBarMenu createMenu() {
        if (menu == null) {
            menu = new ActionBarMenu(getContext(), this);
            // The menu is added after the title, so its items sit at the row's end, and repeated
            // calls return the same menu.
            row.addView(menu, new LinearLayout.LayoutParams(-2, -1));
        }
        return menu;
    }

    /** Shows the item's search field in place of the title, or the title again. */
    void showSearchField(ActionBarMenuItem item, EditText field, boolean show) {
        // A field is added to the row on first use, right after the title, with the title's weight
        // so it takes the title's place.
        if (field.getParent() == null) {
            row.addView(field, row.indexOfChild(titleTextView) + 1, new LinearLayout.LayoutParams(0, -1, 1f));
        }
        field.setVisibility(show ? VISIBLE : GONE);
        titleTextView.setVisibility(show ? GONE : VISIBLE);
        // Only the item whose field is showing is kept; the back button uses it to close that
        // field.
        searchItem = show ? item : null;
    }
}
