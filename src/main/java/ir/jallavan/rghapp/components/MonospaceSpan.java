/*
 * Styles a text range as 13dp monospace for both measuring and drawing, with underline turned off,
 * and can copy the characters it covers to the clipboard. The style byte only picks the draw
 * colour: 2 draws white, every other value black.
 */
package ir.jallavan.rghapp.components;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import ir.jallavan.messenger.AndroidUtilities;

public class MonospaceSpan extends MetricAffectingSpan {
    private CharSequence text;
    private int start;
    private int end;
    private byte style;

    public MonospaceSpan(CharSequence text, int start, int end, byte style) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.style = style;
    }

    /**
     * Copies text from start up to but not including end; both must lie within text, or
     * subSequence throws.
     */
    public void copyText() {
        AndroidUtilities.addToClipboard(text.subSequence(start, end).toString());
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTextSize(AndroidUtilities.dp(13.0f));
        tp.setTypeface(Typeface.MONOSPACE);
        tp.setUnderlineText(false);

        if (style == 2) {
            tp.setColor(Color.WHITE);
        } else if (style == 1) {
            tp.setColor(Color.BLACK);
        } else {
            tp.setColor(Color.BLACK);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(AndroidUtilities.dp(13.0f));
        paint.setFlags(paint.getFlags() | TextPaint.SUBPIXEL_TEXT_FLAG);
    }
}
