/*
 * The type field says which of the colour and wallpaper fields should be read.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ColorObject;

/**
 * The chat background: a colour or a picture.
 */
public class ChatBackGroundObject {
    public BackGroundTypeEnum chat_background_type;
    public ColorObject chat_background_color;
    public WallpaperObject chat_background_wallpaper;

    public enum BackGroundTypeEnum {
        Color, Wallpaper
    }
}
