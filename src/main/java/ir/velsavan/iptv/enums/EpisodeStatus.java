/*
 * Three lower-case constants; valueOf needs these exact spellings.
 */
package ir.velsavan.iptv.enums;

/**
 * Where a TV programme stands: on air now, over (kept in the archive) or still to come.
 */
public enum EpisodeStatus {
    live, archive, future
}
