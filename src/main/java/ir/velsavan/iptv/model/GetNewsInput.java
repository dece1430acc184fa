/*
 * A request with one field, the item's id, set once by its constructor.
 */
package ir.velsavan.iptv.model;

/**
 * Asks the news service for one news item with its body.
 */
public class GetNewsInput {
    public String news_id;

    public GetNewsInput(String news_id) {
        this.news_id = news_id;
    }
}
