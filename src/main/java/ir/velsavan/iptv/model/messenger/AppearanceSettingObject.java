/*
 * Chat appearance settings. The enum names each setting for the server one at a time, and it
 * splits the background into its type, colour and wallpaper.
 */
package ir.velsavan.iptv.model.messenger;

public class AppearanceSettingObject {
    public int android_font_size;
    public boolean large_emoji;
    public boolean gif_auto_play;
    public boolean auto_night_mode;
    public ChatBackGroundObject chat_background;

    /**
     * The setting names sent to the server, one per field above.
     */
    public enum ParameterNameEnum {
        android_font_size, large_emoji, gif_auto_play, auto_night_mode, chat_background_type,
        chat_background_color, chat_background_wallpaper
    }
}
