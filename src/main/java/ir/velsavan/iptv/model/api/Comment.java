package ir.velsavan.iptv.model.api;

/**
 * A comment in a comment list.
 */
public class Comment {
}
