/*
 * Sets the paint's typeface for both measuring and drawing, so text takes the same width in both
 * passes.
 */
package ir.jallavan.rghapp.components;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A style the user gave part of the text being typed: monospace, bold, or else italic.
 */
public class TextStyleSpan extends MetricAffectingSpan {
    private final boolean mono;
    private final boolean bold;

    public TextStyleSpan(boolean mono, boolean bold) {
        this.mono = mono;
        this.bold = bold;
    }

    public boolean isMono() {
        return mono;
    }

    public boolean isBold() {
        return bold;
    }

    private void apply(TextPaint paint) {
        // Monospace wins over bold; a span that is neither mono nor bold gets the italic default
        // typeface.
        paint.setTypeface(mono ? Typeface.MONOSPACE : Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.ITALIC));
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }
}
