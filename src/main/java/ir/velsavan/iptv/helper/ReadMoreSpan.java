/*
 * Colours text with the theme's rubinoMentionColor, read once when the span is made, so a later
 * theme change does not recolour it.
 */
package ir.velsavan.iptv.helper;

import android.text.style.ForegroundColorSpan;

import ir.jallavan.rghapp.Theme;

/**
 * Marks the "more" at the end of a shortened text; a tap on it shows the whole text.
 */
public class ReadMoreSpan extends ForegroundColorSpan {
    public ReadMoreSpan() {
        super(Theme.getColor("rubinoMentionColor"));
    }
}
