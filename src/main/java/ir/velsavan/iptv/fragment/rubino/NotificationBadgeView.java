/*
 * Draws a badge made of a background drawable, a small triangle pointer above it, and up to two
 * sections, each an icon followed by one line of bold white 11dp text. setTexts builds the title
 * and subtitle layouts, places the pointer horizontally from the caller's offset and requests
 * layout. onMeasure then sizes the view and the background from getCalculatedWidth, and onDraw
 * paints from the rectangles these steps leave behind. getCalculatedWidth also moves the second
 * icon's rectangle, so the subtitle section is placed correctly only after it has run. A tap on
 * the badge calls RubinoRepository.clearNewCounts().
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.R;

public class NotificationBadgeView extends View {

    private Drawable arrowDrawable;
    private Drawable likeBackgroundDrawable;
    private Drawable likeIconDrawable;
    private Drawable peopleIconDrawable;

    private Rect backgroundRect;
    private Rect arrowRect;
    /**
     * Height reserved above the background for the pointer; the background starts at this y, and
     * onDraw shifts the icons and text down by it.
     */
    private int topOffset;
    private int arrowWidth;
    private int viewHeight;

    private Rect likeIconRect;
    private Rect peopleIconRect;

    private int iconSize;
    private int iconTop;
    private int iconSpacing;
    private int horizontalPadding;

    private TextPaint textPaint;
    public StaticLayout titleLayout;
    public StaticLayout subtitleLayout;

    public NotificationBadgeView(Context context) {
        super(context);
        setWillNotDraw(false);

        arrowDrawable = context.getResources().getDrawable(R.drawable.rubino_red_triangle).mutate();
        likeBackgroundDrawable = context.getResources().getDrawable(R.drawable.rubino_like_red_background).mutate();
        likeIconDrawable = context.getResources().getDrawable(R.drawable.rubino_notification_like_icon).mutate();
        peopleIconDrawable = context.getResources().getDrawable(R.drawable.rubino_notification_people_icon).mutate();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(AndroidUtilities.dp(11));
        textPaint.setTypeface(Theme.getBoldTypeface());
        textPaint.setColor(Color.WHITE);

        arrowWidth = AndroidUtilities.dp(12);
        topOffset = AndroidUtilities.dp(8);

        backgroundRect = new Rect(0, topOffset, 0, 0);
        // The pointer spans from dp(2) to dp(10), so it overlaps the background top at dp(8) by
        // dp(2); its left and right are set in setTexts.
        arrowRect = new Rect(0, AndroidUtilities.dp(2), arrowWidth, topOffset + AndroidUtilities.dp(2));

        viewHeight = AndroidUtilities.dp(38);

        horizontalPadding = AndroidUtilities.dp(12);
        iconSpacing = AndroidUtilities.dp(4);
        iconSize = AndroidUtilities.dp(14);
        // Centres the 14dp icons in the 38dp body: (38 - 14) / 2 = 12dp, which is also where the
        // text starts vertically.
        iconTop = (viewHeight - iconSize) / 2;

        likeIconRect = new Rect(horizontalPadding, iconTop, horizontalPadding + iconSize, iconTop + iconSize);
        // Starts at the same spot as the first icon; getCalculatedWidth moves it right when a
        // subtitle is present.
        peopleIconRect = new Rect(horizontalPadding, iconTop, horizontalPadding + iconSize, iconTop + iconSize);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RubinoRepository.clearNewCounts();
            }
        });
    }

    /**
     * The pointer's centre is placed offset pixels from the right edge, unless offset exceeds half
     * the width, in which case it is centred. With width 200, pointer width 12 and offset 40, 100
     * < 40 fails and left = 200 - 40 - 6 = 154, giving centre 160; with offset 150 the pointer is
     * centred at left 94.
     */
    public void setTexts(String title, String subtitle, int offset) {
        if (title != null && !title.isEmpty()) {
            int textWidth = (int) Math.ceil(textPaint.measureText(title));
            // The layout width is the measured text width rounded up, so each text stays on one line.
            titleLayout = new StaticLayout(title, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        } else {
            titleLayout = null;
        }
        if (subtitle != null && !subtitle.isEmpty()) {
            int textWidth = (int) Math.ceil(textPaint.measureText(subtitle));
            subtitleLayout = new StaticLayout(subtitle, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        } else {
            subtitleLayout = null;
        }

        int calculatedWidth = getCalculatedWidth();
        if (calculatedWidth / 2 < offset) {
            arrowRect.left = (int) ((calculatedWidth - arrowWidth) / 2.0f);
        } else {
            arrowRect.left = (int) (calculatedWidth - offset - arrowWidth / 2.0f);
        }
        arrowRect.right = arrowRect.left + arrowWidth;

        // The new width only takes effect in onMeasure, which also resizes backgroundRect.
        requestLayout();
    }

    /**
     * Width is padding, then for each section icon + spacing + text width + padding, with a 12dp
     * gap before the subtitle only when a title exists. For example, with only a subtitle the
     * people icon sits at horizontalPadding. Calling this also writes peopleIconRect.left and
     * right.
     */
    public int getCalculatedWidth() {
        int width = horizontalPadding;
        // gap between the two sections, only used when the title section is present
        int gap = 0;
        int result = 0;

        if (titleLayout != null) {
            width += iconSize + iconSpacing + titleLayout.getWidth() + horizontalPadding;
            gap = AndroidUtilities.dp(12);
            result = width;
        }

        if (subtitleLayout != null) {
            width += gap;
            peopleIconRect.left = width;
            peopleIconRect.right = width + iconSize;
            width += iconSize + iconSpacing + subtitleLayout.getWidth() + horizontalPadding;
            result = width;
        }

        // With neither text the result stays 0, so the badge keeps a minimum width of 10dp.
        return Math.max(AndroidUtilities.dp(10), result);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background and pointer are drawn in view coordinates, before the translation below.
        likeBackgroundDrawable.setBounds(backgroundRect);
        likeBackgroundDrawable.draw(canvas);

        arrowDrawable.setBounds(arrowRect);
        arrowDrawable.draw(canvas);

        canvas.save();
        canvas.translate(0, topOffset);

        if (titleLayout != null) {
            likeIconDrawable.setBounds(likeIconRect);
            likeIconDrawable.draw(canvas);

            canvas.save();
            // Text starts iconSpacing to the right of the icon and 1dp below the icon's top.
            canvas.translate(likeIconRect.right + iconSpacing, iconTop + AndroidUtilities.dp(1));
            titleLayout.draw(canvas);
            canvas.restore();
        }

        if (subtitleLayout != null) {
            peopleIconDrawable.setBounds(peopleIconRect);
            peopleIconDrawable.draw(canvas);

            canvas.save();
            canvas.translate(peopleIconRect.right + iconSpacing, iconTop + AndroidUtilities.dp(1));
            subtitleLayout.draw(canvas);
            canvas.restore();
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored: the size is exactly the computed width by viewHeight +
        // topOffset, which is 46dp tall.
        backgroundRect.right = getCalculatedWidth();
        backgroundRect.bottom = viewHeight + topOffset;

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(getCalculatedWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight + topOffset, MeasureSpec.EXACTLY)
        );
    }
}
