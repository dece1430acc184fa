/*
 * Plain fields for a scan screen; link and link_title are paired with the has_link flag.
 */
package ir.velsavan.iptv.model;

/**
 * What a scan screen offers besides the camera: its own text for the "enter the code" row, and a
 * link row.
 */
public class BarcodescanData {
    public String code_entry_message;
    public boolean has_link;
    public Link link;
    public String link_title;
}
