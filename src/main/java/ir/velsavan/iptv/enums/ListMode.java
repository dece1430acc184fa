package ir.velsavan.iptv.enums;

/**
 * What a list shows: the whole list of a tag, items related to an object, or the user's own
 * favourites, played items or recordings.
 */
public enum ListMode {
    FULL_LIST, RELATED, favorite, played, RECORDED
}
