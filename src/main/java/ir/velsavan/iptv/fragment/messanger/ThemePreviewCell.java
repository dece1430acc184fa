/*
 * A horizontal strip of every theme in Theme.themes, each shown as a 76 by 96dp preview with its
 * name underneath. The abstract owner supplies onThemeUpdated and onThemeReset. A tap applies the
 * theme through setTheme, tells the owner, then redraws every preview so the ring moves to the
 * theme that is now current. The strip also draws its own bottom divider until
 * setDrawDivider(false) is called.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * The themes side by side, each a small chat drawn in its colours with its name below, the chosen
 * one ringed. A tap on a theme calls setTheme with it, then onThemeUpdated.
 */
public abstract class ThemePreviewCell extends LinearLayout {
    /**
     * The divider is on until the owner turns it off.
     */
    private boolean drawDivider = true;

    public ThemePreviewCell(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // LinearLayout skips onDraw by default; this lets the divider be drawn.
        setWillNotDraw(false);
        // The previews are built once, here, so the strip shows the theme list as it stood when
        // the cell was made.
        for (Theme.ThemeInfo theme : Theme.themes) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.addView(new ThemeView(context, theme), LayoutHelper.createLinear(76, 96));
            TextView name = new TextView(context);
            name.setText(theme.name);
            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            name.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
            item.addView(name, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 6, 0, 0));
            // The order matters: the theme is applied before the owner is told, and the previews
            // are redrawn last so each one reads the new current theme.
            item.setOnClickListener(v -> {
                setTheme(theme);
                onThemeUpdated(theme);
                invalidateThemes();
            });
            // Each theme item gets a 10dp margin on all four sides.
            addView(item, LayoutHelper.createLinear(-2, -2, 10, 10, 10, 10));
        }
    }

    /** Told after a tap has set the theme. */
    protected abstract void onThemeUpdated(Theme.ThemeInfo theme);

    /** Told when the themes are set back to the default one; nothing on this cell does that. */
    protected abstract void onThemeReset();

    /** Makes the theme the app's, kept with the appearance settings. */
    void setTheme(Theme.ThemeInfo theme) {
        Theme.applyTheme(theme, true, false);
    }

    public void setDrawDivider(boolean value) {
        drawDivider = value;
        invalidate();
    }

    private void invalidateThemes() {
        // Every direct child is assumed to be an item LinearLayout whose first child is its
        // ThemeView. A child of any other kind would break this cast.
        for (int i = 0; i < getChildCount(); i++) {
            ((LinearLayout) getChildAt(i)).getChildAt(0).invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawDivider) {
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, Theme.dividerPaint);
        }
    }

    /** A theme's small chat: its background with an incoming and an outgoing bubble. */
    private static class ThemeView extends View {
        private final Theme.ThemeInfo theme;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        ThemeView(Context context, Theme.ThemeInfo theme) {
            super(context);
            this.theme = theme;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The paint is shared across draws, so the style is set back to FILL at the start of
            // each draw after the ring switched it to STROKE.
            float radius = AndroidUtilities.dp(6);
            // The 2dp inset keeps the 2dp ring stroke, centred on this rectangle, inside the
            // view's bounds.
            rect.set(AndroidUtilities.dp(2), AndroidUtilities.dp(2), getWidth() - AndroidUtilities.dp(2), getHeight() - AndroidUtilities.dp(2));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(theme.getColor("chat_wallpaper"));
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(theme.getColor("chat_inBubble"));
            // The incoming bubble spans from 8dp to 70% of the width at 14 to 34dp down. The
            // outgoing one spans from 30% to 8dp short of the right edge at 44 to 64dp. The two
            // bubbles overlap in the middle columns.
            canvas.drawRoundRect(AndroidUtilities.dp(8), AndroidUtilities.dp(14), getWidth() * 0.7f, AndroidUtilities.dp(34), radius, radius, paint);
            paint.setColor(theme.getColor("chat_outBubble"));
            canvas.drawRoundRect(getWidth() * 0.3f, AndroidUtilities.dp(44), getWidth() - AndroidUtilities.dp(8), AndroidUtilities.dp(64), radius, radius, paint);
            // This is an identity check: only the very ThemeInfo object held as current gets the
            // ring.
            if (Theme.getCurrentTheme() == theme) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(AndroidUtilities.dp(2));
                paint.setColor(Theme.getColor("windowBackgroundWhiteValueText"));
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        }
    }
}
