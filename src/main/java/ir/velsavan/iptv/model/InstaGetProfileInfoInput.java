/*
 * A request naming both the viewing page and the page being viewed.
 */
package ir.velsavan.iptv.model;

/**
 * Asks for a page as another (or the same) page sees it.
 */
public class InstaGetProfileInfoInput {
    public String profile_id;
    public String target_profile_id;
}
