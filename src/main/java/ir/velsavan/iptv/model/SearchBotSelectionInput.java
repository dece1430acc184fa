/*
 * Plain request fields; limit is a string, so callers pass the count as text, e.g. "20".
 */
package ir.velsavan.iptv.model;

/**
 * Searches a bot's selection list for a text, a page of limit choices.
 */
public class SearchBotSelectionInput {
    public String bot_guid;
    public String app_id;
    public String selection_id;
    public String search_text;
    public String limit;
}
