/*
 * Declares an empty class: it has no fields or methods.
 */
package ir.velsavan.iptv.model.messenger;

public class TL_stats_broadcastStats {
}
