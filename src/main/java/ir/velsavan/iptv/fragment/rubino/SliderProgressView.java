/*
 * onDraw draws a gray track, then a blue fill from the left end to the progress point, and
 * optionally a blue knob circle at that point. setProgress clamps the value and triggers a redraw,
 * and the view's size is fixed by its constructor arguments.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;

/**
 * Where a viewer left a story's emoji slider: a track of the given width in dp filled to the
 * progress (0 to 100), with the slider's knob at that point when asked for.
 */
public class SliderProgressView extends android.view.View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int widthDp;
    private final boolean showKnob;
    private int progress;

    public SliderProgressView(Context context, int widthDp, boolean showKnob) {
        super(context);
        this.widthDp = widthDp;
        this.showKnob = showKnob;
    }

    public void setProgress(int progress) {
        // Clamped so the fill never passes either end: -5 becomes 0 and 140 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored; the size is always widthDp by 16dp.
        setMeasuredDimension(AndroidUtilities.dp(widthDp), AndroidUtilities.dp(16));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        // Both ends are inset by half the height so the round caps and the knob stay inside the
        // view. For example, 200px by 16px gives r = 8, and progress 50 gives x = 8 + 184 × 0.5 =
        // 100.
        float x = r + (getWidth() - 2 * r) * progress / 100f;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AndroidUtilities.dp(4));
        paint.setColor(Theme.getColor("rubinoGrayColor"));
        canvas.drawLine(r, r, getWidth() - r, r, paint);
        paint.setColor(0xff0494f5);
        canvas.drawLine(r, r, x, r, paint);
        if (showKnob) {
            canvas.drawCircle(x, r, r, paint);
        }
    }
}
