/*
 * Plain response data: the selectable colours, the selectable picture wallpapers and the chat
 * background now set.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

import ir.velsavan.iptv.model.ColorObject;

/**
 * The backgrounds to choose from, and the user's current one.
 */
public class WallpapersOutput {
    public ArrayList<ColorObject> chat_background_colors;
    public ArrayList<WallpaperObject> chat_background_wallpapers;
    public ChatBackGroundObject new_chat_background;
}
