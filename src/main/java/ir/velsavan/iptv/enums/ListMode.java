/*
 * The case is mixed: name() gives "favorite" for one constant but "RECORDED" for another.
 */
package ir.velsavan.iptv.enums;

/**
 * What a list shows: the whole list of a tag, items related to an object (an app's among them), the user's own
 * favourites, played items or recordings, or the programmes on air.
 */
public enum ListMode {
    FULL_LIST, RELATED, APP, favorite, played, RECORDED, PLAYING
}
