package ir.velsavan.iptv.enums;

/**
 * What is done to an object: wishlist add/remove, record, favourite add/remove, comment.
 */
public enum ActionType {
    ADD, REMOVE, record, addToFavorite, removeFromFavorite, comment
}
