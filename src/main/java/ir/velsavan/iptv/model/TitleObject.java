/*
 * Data holder with a single string field, title.
 */
package ir.velsavan.iptv.model;

/**
 * A title row of a list, or a category's title.
 */
public class TitleObject {
    public String title;
}
