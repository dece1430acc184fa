/*
 * Asks, by guid, for the link items of one object.
 */
package ir.velsavan.iptv.model;

public class GetProfileLinkItemsInput {
    public String object_guid;
}
