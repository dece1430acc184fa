/*
 * Fields are assigned directly, because the class has no constructor.
 */
package ir.velsavan.iptv.model.messenger;

/** Asks for sticker sets; a list that pages starts at start_id, and may be narrowed by search_text. */
public class GetStickersInput {
    public String start_id;
    public String search_text;
}
