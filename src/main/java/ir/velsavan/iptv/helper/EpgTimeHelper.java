/*
 * Works out minute spans for the TV guide.
 */
package ir.velsavan.iptv.helper;

import java.util.Date;

/**
 * Time sums of the TV guide.
 */
public class EpgTimeHelper {
    /** Whole minutes from start to now; negative when start is later. */
    public static long difference(Date start, Date now) {
        // Integer division truncates toward zero: 90 seconds gives 1, and minus 90 seconds gives
        // -1.
        return (now.getTime() - start.getTime()) / 60000;
    }
}
