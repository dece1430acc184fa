/*
 * Auto-download settings: a master switch, then one AutoDownloadSettingObject for each media type
 * on wifi and on cellular, ten in all.
 */
package ir.velsavan.iptv.model.messenger;

public class DataSettingObject {
    /**
     * Has no counterpart in ParameterNameEnum below, which names only the ten per-network
     * settings.
     */
    public boolean auto_download_media;
    public AutoDownloadSettingObject wifi_photo_auto_download;
    public AutoDownloadSettingObject wifi_video_auto_download;
    public AutoDownloadSettingObject wifi_file_auto_download;
    public AutoDownloadSettingObject wifi_gif_auto_download;
    public AutoDownloadSettingObject wifi_music_auto_download;
    public AutoDownloadSettingObject cellular_photo_auto_download;
    public AutoDownloadSettingObject cellular_video_auto_download;
    public AutoDownloadSettingObject cellular_file_auto_download;
    public AutoDownloadSettingObject cellular_gif_auto_download;
    public AutoDownloadSettingObject cellular_music_auto_download;

    /**
     * The setting names sent to the server, one per field above.
     */
    public enum ParameterNameEnum {
        /**
         * Each constant's name matches a field name exactly, so name() gives the key for the
         * matching field.
         */
        wifi_photo_auto_download, wifi_video_auto_download, wifi_file_auto_download,
        wifi_gif_auto_download, wifi_music_auto_download, cellular_photo_auto_download,
        cellular_video_auto_download, cellular_file_auto_download, cellular_gif_auto_download,
        cellular_music_auto_download
    }
}
