/*
 * Pairs a ClockSticker mode with the time shown in milliseconds and a size in dp, all set by the
 * constructor and publicly writable.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.story.ClockSticker;

/** A clock placed on a story: how it shows, the time it shows (ms) and its size in dp. */
public class RubinoClockObject {
    public ClockSticker.ClockMode mode;
    public long date;
    public int size;

    public RubinoClockObject(ClockSticker.ClockMode mode, long date, int size) {
        this.mode = mode;
        this.date = date;
        this.size = size;
    }
}
