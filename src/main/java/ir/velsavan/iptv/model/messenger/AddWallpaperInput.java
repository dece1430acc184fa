/*
 * Both ids are assigned directly, because the class has no constructor.
 */
package ir.velsavan.iptv.model.messenger;

/**
 * Makes a wallpaper of two sent files: the full picture and its small copy.
 */
public class AddWallpaperInput {
    public String main_file_id;
    public String thumbnail_file_id;
}
