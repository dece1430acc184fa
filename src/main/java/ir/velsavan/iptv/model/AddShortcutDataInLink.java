/*
 * Plain fields with no logic; icon_url and icon_place_holder both describe the icon, and link
 * holds the target.
 */
package ir.velsavan.iptv.model;

/** A home screen shortcut to make: its id, label, icon (a file, else a drawable) and the link it opens. */
public class AddShortcutDataInLink {
    public boolean ask_create;
    public String shortcut_id;
    public String label;
    public String icon_url;
    public int icon_place_holder;
    public Link link;
}
