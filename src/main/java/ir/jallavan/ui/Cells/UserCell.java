/*
 * Lays out a fixed dp(64) row: a name line at the top, a status line below it, both shifted by the
 * given padding, and a badge at the top end. setData fills the name and status, deriving the name
 * from the object when none is passed, and setIsAdmin fills the badge. The row keeps no reference
 * to the object, so each call replaces everything shown.
 */
package ir.jallavan.ui.Cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.messenger.InChatMember;
import ir.velsavan.iptv.model.messenger.UserObject2;

/**
 * A row showing a user: the name and, below it, a status line.
 */
public class UserCell extends FrameLayout {
    private final TextView nameTextView;
    private final TextView statusTextView;
    private final TextView adminTextView;

    /**
     * padding is the row's start padding in dp. checkbox, admin and needAddButton ask for a check
     * box, an admin badge and an add button, which the rows shown so far do not use.
     */
    public UserCell(Context context, int padding, int checkbox, boolean admin, boolean needAddButton) {
        super(context);
        nameTextView = new TextView(context);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        nameTextView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setGravity(Gravity.START);
        // The padding adds to the 16dp left margin of both text lines; for example, padding 52
        // puts them 68dp from the left edge. The badge ignores the padding.
        addView(nameTextView, LayoutHelper.createFrame(-1, -2, Gravity.TOP, 16 + padding, 10, 16, 0));
        statusTextView = new TextView(context);
        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        statusTextView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText2"));
        statusTextView.setSingleLine(true);
        statusTextView.setGravity(Gravity.START);
        addView(statusTextView, LayoutHelper.createFrame(-1, -2, Gravity.TOP, 16 + padding, 34, 16, 0));
        adminTextView = new TextView(context);
        adminTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        adminTextView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText2"));
        addView(adminTextView, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.END, 16, 10, 16, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64), MeasureSpec.EXACTLY));
    }

    /**
     * Shows a user (a UserObject2, a ChatAbsObject or a chat's InChatMember). A given name or
     * status replaces the one the object has; resId names an icon to show beside the name, none
     * when 0.
     */
    /** The badge beside the name: 1 the creator, 2 an admin, 0 none. */
    public void setIsAdmin(int value) {
        // Any value other than 1 or 2, including 0, sets an empty badge; it does not hide the
        // view.
        adminTextView.setText(value == 1 ? "سازنده" : value == 2 ? "مدیر" : "");
    }

    public void setData(Object object, CharSequence name, CharSequence status, int resId) {
        // A name passed by the caller always wins, and the object is read only when name is null.
        // An object of another type, or a null object, leaves the name null, so the line shows
        // empty.
        if (name == null) {
            if (object instanceof UserObject2) {
                UserObject2 user = (UserObject2) object;
                // Missing parts become empty strings and trim removes the joining space. First
                // name "A" with no last name gives "A", and both missing give an empty name.
                name = ((user.first_name != null ? user.first_name : "") + " " + (user.last_name != null ? user.last_name : "")).trim();
            } else if (object instanceof ChatAbsObject) {
                name = ((ChatAbsObject) object).getTitle();
            } else if (object instanceof InChatMember) {
                name = ((InChatMember) object).getName();
            }
        }
        nameTextView.setText(name);
        statusTextView.setText(status);
        // The relative variant places the icon at the start of the name, following the layout
        // direction. A resId of 0 removes any icon set by an earlier call.
        nameTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
