/*
 * Inherits every purchase getter and adds an id, a read flag and the buyer's username.
 */
package ir.velsavan.iptv.model;

/**
 * A notification that a post of the page was sold: the purchase seen by the seller, with the
 * buyer, and whether it was read.
 */
public class InstaSaleNotificationObject extends InstaPurchaseNotificationObject {
    public String id;
    public boolean is_read;
    public String customer_username;
}
