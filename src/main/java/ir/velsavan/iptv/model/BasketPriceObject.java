/*
 * Holds a basket amount as display text, not as a number.
 */
package ir.velsavan.iptv.model;

/**
 * The amount of a basket, as the text shown.
 */
public class BasketPriceObject {
    public String price;
}
