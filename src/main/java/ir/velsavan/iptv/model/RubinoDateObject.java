/*
 * Holds a date sticker's settings, set once through the constructor; StoryEntityItem.getSizeDp
 * takes its size from here when a date layer is placed.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.story.DateSticker;

/** A date placed on a story: its colours, the day it shows (ms) and its size in dp. */
public class RubinoDateObject {
    public DateSticker.DateTheme theme;
    public long date;
    public int size;

    public RubinoDateObject(DateSticker.DateTheme theme, long date, int size) {
        this.theme = theme;
        this.date = date;
        this.size = size;
    }
}
