/*
 * Holds only the from_title string of a forwarded item.
 */
package ir.velsavan.iptv.model.messenger;

public class ForwardedNoLinkObject {

    public String from_title;

}
