/*
 * A request for the contact changes made since a given state string.
 */
package ir.velsavan.iptv.model;

public class GetContactUpdateInput {
    /** The contact state the last answer gave. */
    public String state;
}
