/*
 * A row that nests rows of its own type in items, forming a tree; the list may be null at leaves.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

/**
 * A row of the club settings: icon, title and subtitle in their colours, and the rows under it.
 */
public class ClubSetttingItem {
    public String icon_url;
    public String text1;
    public String text2;
    public ColorObject color1;
    public ColorObject color2;
    public ArrayList<ClubSetttingItem> items;
}
