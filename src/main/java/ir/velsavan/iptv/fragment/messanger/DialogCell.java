/*
 * A fixed-height row holding one single-line title, cut with an ellipsis when it is too long.
 * setData sets only the title text and redraws. onDraw adds the divider when showDivider is set.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.model.ChatAbsObject;

/**
 * A row for a chat in a list of chats: its title, with a divider line below unless showDivider is
 * cleared.
 */
public class DialogCell extends FrameLayout {
    /**
     * Read in onDraw, so a change takes effect on the next redraw.
     */
    public boolean showDivider = true;
    private final TextView titleView;

    public DialogCell(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addView(titleView, LayoutHelper.createFrame(-1, -1, Gravity.TOP, 16, 0, 16, 0));
        // Needed for onDraw to run, since a FrameLayout skips its own drawing by default; without
        // it no divider appears.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 72dp whatever the parent asks, and the width is the parent's, made
        // exact.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(72), MeasureSpec.EXACTLY));
    }

    /**
     * Shows the chat by its title, or by the name when one is given. The other arguments are what
     * rows of other kinds pass; a chat row shows the same whatever they are.
     */
    public void setData(Object item, Object message, ChatAbsObject chat, Object extra, CharSequence name, boolean unread, boolean highlight, String query) {
        // name takes precedence over the chat's title; with neither, the row is blank.
        titleView.setText(name != null ? name : chat != null ? chat.getTitle() : "");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // Drawn on the last pixel row, starting 16dp in from the left and running to the right
            // edge.
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth(), getHeight() - 1, Theme.dividerPaint);
        }
    }
}
