/*
 * Applies colour and size spans to a SpannableString, over the whole text or over a range.
 */
package ir.velsavan.iptv.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * Colours and sizes parts of a text.
 */
public class SpannableHelper {
    /** The whole text in the colour, its size times sizeFactor. */
    public static SpannableString createColoredText(String text, int color, float sizeFactor) {
        SpannableString s = new SpannableString(text);
        // Covers the whole text, from 0 to its length.
        colorizeRange(s, 0, s.length(), color, sizeFactor);
        return s;
    }

    /** Colours [start, end) and scales its size by sizeFactor. */
    public static void colorizeRange(SpannableString text, int start, int end, int color, float sizeFactor) {
        // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge is not styled. A start or
        // end outside the text throws IndexOutOfBoundsException. A sizeFactor of 1.5 draws the
        // range at one and a half times the size.
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(sizeFactor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Colours [start, end); the span given is used when not null, else a new colour span. */
    public static void setColorSpan(SpannableString text, Object span, int start, int end, int color) {
        // A span passed in is used as is, and color is ignored.
        text.setSpan(span != null ? span : new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
