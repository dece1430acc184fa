package ir.velsavan.iptv.model;

/**
 * A file that is a chat wallpaper.
 */
public class WallpaperFileInline extends FileInlineObject {
}
