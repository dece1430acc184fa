/*
 * A list row for one sticker set: a single-line title and, when built with option 1, an options
 * button at the left edge. bind stores the set and whether a divider is wanted. onMeasure reads
 * that flag to fix the height at 58dp plus one pixel, and onDraw draws the divider on that last
 * pixel row. The owner can read the bound set back through getStickersSet, for example inside the
 * options click listener.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.StickerSetObject;

/**
 * A sticker set's row: its title and, for option 1, an options button beside it. A checked row
 * shows as activated (its set is open).
 */
public class StickerSetCell extends FrameLayout {
    private final TextView titleView;
    private ImageView optionsButton;
    private StickerSetObject stickersSet;
    private boolean needDivider;

    public StickerSetCell(Context context, int option) {
        super(context);
        // FrameLayout skips onDraw by default; without this the divider would never appear.
        setWillNotDraw(false);
        titleView = new TextView(context);
        titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The title fills the width at 58dp tall. With option 1 its left margin is 56dp, so it
        // clears the 48dp options button; otherwise it is 21dp, matching the right margin.
        addView(titleView, LayoutHelper.createFrame(-1, 58, Gravity.TOP, option == 1 ? 56 : 21, 0, 21, 0));
        if (option == 1) {
            optionsButton = new ImageView(context);
            optionsButton.setScaleType(ImageView.ScaleType.CENTER);
            optionsButton.setImageResource(R.drawable.ic_ab_other);
            optionsButton.setColorFilter(Theme.getColor("stickers_menu"));
            addView(optionsButton, LayoutHelper.createFrame(48, 58, Gravity.LEFT | Gravity.TOP));
        }
    }

    /** What a tap on the options button does; the button's parent is this cell. */
    public void setOnOptionsClick(OnClickListener listener) {
        // Cells built without option 1 have no button, so the listener is dropped for them.
        if (optionsButton != null) {
            optionsButton.setOnClickListener(listener);
        }
    }

    public StickerSetObject getStickersSet() {
        return stickersSet;
    }

    public void bind(StickerSetObject set, boolean divider) {
        // set must not be null, since its title is read at once.
        stickersSet = set;
        needDivider = divider;
        titleView.setText(set.title);
        invalidate();
    }

    public void setChecked(boolean checked) {
        // This uses the view's activated state, so any background with an activated state follows
        // it.
        setActivated(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height is forced, and always exactly. At density 2, dp(58) gives 116px, or
        // 117px with the divider.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(58) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The line stops 21dp short of the right edge, in line with the title's right margin.
            canvas.drawLine(0, getHeight() - 1, getWidth() - AndroidUtilities.dp(21), getHeight() - 1, Theme.dividerPaint);
        }
    }
}
