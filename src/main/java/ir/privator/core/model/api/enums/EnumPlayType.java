/*
 * Distinguishes playing a full film from playing its trailer.
 */
package ir.privator.core.model.api.enums;

public enum EnumPlayType {
    film,trailer
}
