/*
 * Keeps progress as a clamped float that setProgress and touch both write and onDraw reads. A
 * touch down starts a drag that takes the whole gesture. Each event maps the finger's x to a
 * progress along the track between the thumb's two end positions. A lift or cancel reports the
 * final value to the delegate.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;

/**
 * A horizontal slider: a track and a round thumb, its progress from 0 to 1. Dragging tells the
 * delegate the new progress when the finger lifts, or on every move when changes are reported.
 */
public class SeekBarView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private boolean reportChanges;
    private boolean dragging;
    private SeekBarViewDelegate delegate;

    public interface SeekBarViewDelegate {
        void onSeekBarDrag(float progress);
    }

    public SeekBarView(Context context) {
        super(context);
        trackPaint.setColor(Theme.getColor("windowBackgroundWhiteInputField"));
        progressPaint.setColor(Theme.getColor("windowBackgroundWhiteInputFieldActivated"));
    }

    public void setDelegate(SeekBarViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setReportChanges(boolean value) {
        reportChanges = value;
    }

    /**
     * Clamps to the range 0 to 1, so 1.3 is stored as 1 and -0.2 as 0.
     */
    public void setProgress(float value) {
        progress = Math.max(0, Math.min(1, value));
        invalidate();
    }

    private int thumbRadius() {
        return AndroidUtilities.dp(8);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = true;
            // Stops a scrolling parent from taking over the gesture while the thumb is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!dragging) {
            // Events from a gesture that did not start here are refused.
            return false;
        }
        int width = getMeasuredWidth() - thumbRadius() * 2;
        // The track runs from one radius in to one radius short of the end. With a width of 216px
        // and an 8px radius it is 200px long, and x = 108 gives (108 - 8) / 200 = 0.5; results out
        // of range are clamped by setProgress.
        float value = width <= 0 ? 0 : (event.getX() - thumbRadius()) / width;
        setProgress(value);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (delegate != null) {
                // The last value is always reported on lift or cancel, whether or not changes are
                // reported.
                delegate.onSeekBarDrag(progress);
            }
        } else if (reportChanges && delegate != null) {
            delegate.onSeekBarDrag(progress);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int radius = thumbRadius();
        int y = getMeasuredHeight() / 2;
        int width = getMeasuredWidth() - radius * 2;
        // Uses the same mapping as onTouchEvent, run backward: progress 0.5 on a 200px track puts
        // the thumb 100px past the start.
        int thumbX = radius + (int) (width * progress);
        canvas.drawRect(radius, y - AndroidUtilities.dp(1), getMeasuredWidth() - radius, y + AndroidUtilities.dp(1), trackPaint);
        canvas.drawRect(radius, y - AndroidUtilities.dp(1), thumbX, y + AndroidUtilities.dp(1), progressPaint);
        // The thumb is full size while dragged and three quarters of that otherwise.
        canvas.drawCircle(thumbX, y, dragging ? radius : radius * 0.75f, progressPaint);
    }
}
