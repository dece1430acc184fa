/*
 * Holds one background choice: its id, a colour or a wallpaper file, and its background type.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ColorObject;

/**
 * One item of the background list: a colour or a picture, with its place in the list.
 */
public class TL_WallpaperObject {
    public int id;
    public ColorObject colorObject;
    public WallpaperObject wallpaperObjectFile;
    public ChatBackGroundObject.BackGroundTypeEnum chat_background_type;
}
