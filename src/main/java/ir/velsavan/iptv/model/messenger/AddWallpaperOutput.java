/*
 * Answer to adding a wallpaper, carrying the new wallpaper object.
 */
package ir.velsavan.iptv.model.messenger;

public class AddWallpaperOutput {
    public WallpaperObject wallpaper;
}
