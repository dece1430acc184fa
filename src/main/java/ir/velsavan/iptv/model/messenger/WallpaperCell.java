/*
 * Draws one fixed-size tile of a background picker. When the tile stands for the gallery entry it
 * shows a centred label; otherwise its background comes from a drawable, the wallpaper's colour or
 * the theme's grey. setWallpaper decides both what is shown and whether the tile is selected, then
 * invalidates the view. onDraw then adds a stroked frame, only while the selected flag is set.
 */
package ir.velsavan.iptv.model.messenger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * One square of the background strip: the gallery entry (no wallpaper), a colour, or a picture;
 * the chosen one is framed.
 */
public class WallpaperCell extends FrameLayout {
    private final TextView galleryView;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set only by setWallpaper and read by onDraw; always false for the gallery entry, since that
     * has no wallpaper.
     */
    private boolean selected;

    public WallpaperCell(Context context) {
        super(context);
        galleryView = new TextView(context);
        galleryView.setText("گالری");
        galleryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        galleryView.setGravity(Gravity.CENTER);
        // The label is laid over the tile's background, which setWallpaper sets on the cell itself
        // rather than on the label.
        addView(galleryView, LayoutHelper.createFrame(-1, -1));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(AndroidUtilities.dp(3));
        framePaint.setColor(Theme.getColor("windowBackgroundWhiteInputFieldActivated"));
        // FrameLayout skips onDraw by default; without this the selection frame would never be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs: every tile is exactly 100 by 102 dp, however much room it is
        // given.
        super.onMeasure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(100), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(102), MeasureSpec.EXACTLY));
    }

    /**
     * Shows the wallpaper (null for the gallery entry), framed when its id is the selected index;
     * a given drawable is shown in place of it.
     */
    public void setWallpaper(TL_WallpaperObject wallpaper, int selectedIndex, Drawable drawable, boolean animated) {
        galleryView.setVisibility(wallpaper == null ? VISIBLE : GONE);
        // Compares the wallpaper's id with the index passed in, so callers must pass the selected
        // wallpaper's id in the same numbering.
        selected = wallpaper != null && wallpaper.id == selectedIndex;
        // A supplied drawable wins even over a colour wallpaper. The grey fallback covers both the
        // gallery entry and a picture wallpaper that has no drawable yet.
        if (drawable != null) {
            setBackground(drawable);
        } else if (wallpaper != null && wallpaper.colorObject != null) {
            setBackgroundColor(wallpaper.colorObject.getColor());
        } else {
            setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selected) {
            // A stroke is centred on the rectangle's edge, so moving it in by half the width (1.5
            // dp of the 3 dp stroke) keeps the whole frame inside the view instead of clipping
            // half of it.
            float inset = framePaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
        }
    }
}
