/*
 * A request whose only field, the category id, is fixed by the constructor.
 */
package ir.velsavan.iptv.model;

/**
 * Asks the news service for a category's newest items.
 */
public class GetNewsListInput {
    public String category_id;

    public GetNewsListInput(String category_id) {
        this.category_id = category_id;
    }
}
