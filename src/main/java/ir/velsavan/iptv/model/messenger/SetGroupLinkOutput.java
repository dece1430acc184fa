/*
 * Returns the group's join link as the link request produced it.
 */
package ir.velsavan.iptv.model.messenger;

public class SetGroupLinkOutput {
    public String join_link;
}
