package org.jallavan.messenger;

import android.graphics.Paint;

/**
 * Emoji in texts. The device's own font draws them, so a text keeps its characters as they are.
 */
public class Emoji {
    public static CharSequence replaceEmoji(CharSequence text, Paint.FontMetricsInt fontMetrics, int size, boolean createNew) {
        return text;
    }
}
