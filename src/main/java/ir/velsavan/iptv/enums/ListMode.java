package ir.velsavan.iptv.enums;

/**
 * What a list screen shows: here, the whole list of a tag.
 */
public enum ListMode {
    FULL_LIST, RELATED
}
