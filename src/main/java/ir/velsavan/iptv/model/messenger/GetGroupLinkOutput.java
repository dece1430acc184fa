/*
 * Returns the group's join link as a single string.
 */
package ir.velsavan.iptv.model.messenger;

public class GetGroupLinkOutput {
    public String join_link;
}
