/*
 * Draws a RubinoClockObject's time straight onto the canvas, scaled to the view's current size.
 * The mode is stored in the shared clock object itself, so setMode changes that object and
 * redraws. CIRCULAR draws a white disc with two hands. The two textual modes draw a rounded band
 * across the middle half with the 24-hour time in it.
 */
package ir.velsavan.iptv.story;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;

import ir.velsavan.iptv.model.RubinoClockObject;

/** A clock sticker: the clock's time as a dial or as text on a white or grey box. */
public class ClockSticker extends View {
    public enum ClockMode {CIRCULAR, TEXTUAL_SIMPLE, TEXTUAL_GRAY}

    private final RubinoClockObject clock;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClockSticker(Context context, RubinoClockObject clock) {
        super(context);
        this.clock = clock;
    }

    public ClockMode getMode() {
        return clock.mode;
    }

    public void setMode(ClockMode mode) {
        clock.mode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(clock.date);
        // r is half the shorter side, so the disc always fits inside the view.
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2;
        if (clock.mode == ClockMode.CIRCULAR) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(w / 2, h / 2, r, paint);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(r / 12);
            // Angles count clockwise from twelve o'clock. At 3:30, HOUR is 3, so the hour hand
            // turns (3 + 30/60.0) × 30 = 105°, and the minute hand turns 30 × 6 = 180°.
            double hour = Math.toRadians((time.get(Calendar.HOUR) + time.get(Calendar.MINUTE) / 60.0) * 30);
            double minute = Math.toRadians(time.get(Calendar.MINUTE) * 6);
            // Sine moves x and cosine is subtracted from y because canvas y grows downward, so 0°
            // points straight up. The hour hand is 0.5r long and the minute hand 0.8r.
            canvas.drawLine(w / 2, h / 2, (float) (w / 2 + Math.sin(hour) * r * 0.5), (float) (h / 2 - Math.cos(hour) * r * 0.5), paint);
            canvas.drawLine(w / 2, h / 2, (float) (w / 2 + Math.sin(minute) * r * 0.8), (float) (h / 2 - Math.cos(minute) * r * 0.8), paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(clock.mode == ClockMode.TEXTUAL_GRAY ? Color.DKGRAY : Color.WHITE);
            canvas.drawRoundRect(0, h / 4, w, h * 3 / 4, r / 5, r / 5, paint);
            paint.setColor(clock.mode == ClockMode.TEXTUAL_GRAY ? Color.WHITE : Color.BLACK);
            paint.setTextSize(h / 4);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text uses HOUR_OF_DAY, so it shows 24-hour time while the dial uses the 12-hour
            // HOUR. The baseline sits h/12 below centre so the text looks vertically centred.
            canvas.drawText(String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)), w / 2, h / 2 + h / 12, paint);
        }
    }
}
