/*
 * Returns texts as Spannable without changing their characters, so spans can be added later;
 * fontMetrics and size are not read.
 */
package org.jallavan.messenger;

import android.graphics.Paint;

/**
 * Emoji in texts. The device's own font draws them, so a text keeps its characters as they are; it
 * comes back spannable (a new copy when asked or when it was not), ready for links and styles.
 */
public class Emoji {
    public static CharSequence replaceEmoji(CharSequence text, Paint.FontMetricsInt fontMetrics, int size, boolean createNew) {
        // A null text comes back null. A text that is already Spannable comes back as itself
        // unless createNew asks for a copy.
        if (text != null && (createNew || !(text instanceof android.text.Spannable))) {
            return android.text.Spannable.Factory.getInstance().newSpannable(text);
        }
        return text;
    }
}
