/*
 * Draws a RubinoDateObject's date as a centred band covering the middle third of the view. The
 * theme is stored in the shared date object, so setDateTheme changes that object and redraws.
 */
package ir.velsavan.iptv.story;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.DateFormat;
import java.util.Date;

import ir.velsavan.iptv.model.RubinoDateObject;

/** A date sticker: the day's date on a white, black or red box. */
public class DateSticker extends View {
    public enum DateTheme {WHITE, BLACK, RED}

    private final RubinoDateObject date;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DateSticker(Context context, RubinoDateObject date) {
        super(context);
        this.date = date;
    }

    public DateTheme getDateTheme() {
        return date.theme;
    }

    public void setDateTheme(DateTheme theme) {
        date.theme = theme;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The box colour follows the theme. Text is black only on the white box and white on the
        // black and red ones.
        paint.setColor(date.theme == DateTheme.BLACK ? Color.BLACK : date.theme == DateTheme.RED ? 0xFFE53935 : Color.WHITE);
        canvas.drawRoundRect(0, h / 3, w, h * 2 / 3, h / 12, h / 12, paint);
        paint.setColor(date.theme == DateTheme.WHITE ? Color.BLACK : Color.WHITE);
        paint.setTextSize(h / 7);
        paint.setTextAlign(Paint.Align.CENTER);
        // The MEDIUM date style follows the device's default locale, so the wording changes with
        // the language setting.
        canvas.drawText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(date.date)), w / 2, h / 2 + h / 20, paint);
    }
}
