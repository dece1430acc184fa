package ir.velsavan.iptv.model;

/**
 * A file stored on the messenger's file servers, as sent inside messages, avatars and stickers.
 */
public class FileInlineObject {
    public String file_id;
    public int dc_id;
    public String access_hash_rec;
    public FileInlineType type;
    public String mime;
    public String file_name;
    public long size;
    public int width;
    public int height;
    /** Length of audio or video. */
    public int time;
    public String music_performer;

    public enum FileInlineType {
        Image, Video, Voice, Gif, Music, File
    }
}
