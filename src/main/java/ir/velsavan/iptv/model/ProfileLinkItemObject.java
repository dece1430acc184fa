/*
 * Plain holder of a profile row's title and link; both publicly writable.
 */
package ir.velsavan.iptv.model;

/** A row a profile offers: its title, and the link a tap opens. */
public class ProfileLinkItemObject {
    public String title;
    public String link;
}
