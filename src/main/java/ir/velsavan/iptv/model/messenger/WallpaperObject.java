/*
 * Plain data holder pairing a wallpaper id with its full-size file and its thumbnail file.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.FileInlineObject;

/**
 * A chat background picture: the full picture and a small copy for lists.
 */
public class WallpaperObject {
    public String wallpaper_id;
    public FileInlineObject main;
    public FileInlineObject thumbnail;
}
