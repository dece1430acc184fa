/*
 * All upper case, so valueOf needs "FAVORITE" rather than "favorite".
 */
package ir.velsavan.iptv.enums;

/**
 * The user's own lists on the panel.
 */
public enum MyListType {
    FAVORITE, PLAYED, RECORD
}
