/*
 * The constants keep their mixed case, so name() returns spellings such as "remove_like" and "ADD"
 * exactly as written.
 */
package ir.velsavan.iptv.enums;

/**
 * What is done to an object: wishlist add/remove, record, favourite add/remove, comment, like,
 * follow.
 */
public enum ActionType {
    ADD, REMOVE, record, addToFavorite, removeFromFavorite, comment, like, remove_like, follow, unfollow
}
