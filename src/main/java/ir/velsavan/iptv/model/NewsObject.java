/*
 * Plain data holder; body is only expected when one item is fetched.
 */
package ir.velsavan.iptv.model;

/**
 * A news item: in a list its id and title, when asked for alone also its HTML body.
 */
public class NewsObject {
    public String id;
    public String title;
    public String body;
}
