/*
 * Names the two groupings of a user's films: bought and wish-listed.
 */
package ir.privator.core.model.api.enums;

public enum EnumMyFilmGroup {
    boughtlist,
    wishlist
}
