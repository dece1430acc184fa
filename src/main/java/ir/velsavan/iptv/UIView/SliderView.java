/*
 * Builds a frame holding Slider, which draws an optional translucent track and a round knob. Every
 * touch event, not only a drag, sets progress from the touch's height, redraws and tells the
 * listener. setSliderProgress and setSliderColor change the knob from code without calling the
 * listener. Touch and drawing use the same mapping, which leaves half the width free at each end
 * for the knob.
 */
package ir.velsavan.iptv.UIView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * A vertical size slider of the story editor (brush or text size): dragging along it sets a
 * progress from 0 (bottom) to 1 (top) and tells the listener.
 */
public class SliderView {
    public interface ProgressListener {
        void onProgressChanged(float progress);
    }

    /** The slider's track and knob. */
    public static class Slider extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean showTrack;
        private float progress;
        private int color = Color.WHITE;
        private ProgressListener listener;

        Slider(Context context, boolean showTrack) {
            super(context);
            this.showTrack = showTrack;
        }

        public float getProgress() {
            return progress;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The knob centre travels along the height minus the width; max(1, …) avoids dividing
            // by zero when the view is no taller than it is wide.
            float usable = Math.max(1, getHeight() - getWidth());
            // For width 40 and height 240: y 20 gives 1, y 120 gives 0.5 and y 220 gives 0;
            // touches beyond the ends are clamped to 0..1.
            progress = Math.max(0, Math.min(1, 1 - (event.getY() - getWidth() / 2f) / usable));
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
            // Returning true claims the gesture, so move and up events keep arriving here.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = getWidth() / 2f;
            // The reverse of the touch mapping: progress 1 puts the knob centre at r, and progress
            // 0 puts it at height minus r.
            float y = r + (1 - progress) * (getHeight() - 2 * r);
            if (showTrack) {
                paint.setColor(0x66ffffff);
                // The track is a quarter radius wide on each side of the centre line and runs
                // between the two end positions of the knob centre.
                canvas.drawRect(r - r / 4, r, r + r / 4, getHeight() - r, paint);
            }
            paint.setColor(color);
            canvas.drawCircle(r, y, r * 0.8f, paint);
        }
    }

    public FrameLayout rootView;
    public Slider slider;
    /** The slider's height in dp. */
    public int sliderHeight;

    public void createView(Activity activity, ProgressListener listener, int heightDp, boolean showTrack) {
        sliderHeight = heightDp;
        rootView = new FrameLayout(activity);
        slider = new Slider(activity, showTrack);
        slider.listener = listener;
        // 40 wide and heightDp tall, through LayoutHelper.createFrame.
        rootView.addView(slider, LayoutHelper.createFrame(40, heightDp));
        rootView.setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
    }

    public void setSliderProgress(float progress) {
        // Clamped like touch input, so values outside 0..1 stop at the ends.
        slider.progress = Math.max(0, Math.min(1, progress));
        slider.invalidate();
    }

    public void setSliderColor(int color) {
        slider.color = color;
        slider.invalidate();
    }
}
