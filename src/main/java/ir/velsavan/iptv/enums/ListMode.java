package ir.velsavan.iptv.enums;

/**
 * What a list shows: the whole list of a tag, items related to an object, the user's own
 * favourites, played items or recordings, or the programmes on air.
 */
public enum ListMode {
    FULL_LIST, RELATED, favorite, played, RECORDED, PLAYING
}
