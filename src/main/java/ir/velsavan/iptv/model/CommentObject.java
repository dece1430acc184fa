package ir.velsavan.iptv.model;

/**
 * A comment in a generic panel list.
 */
public class CommentObject {
}
