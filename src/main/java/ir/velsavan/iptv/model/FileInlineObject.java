package ir.velsavan.iptv.model;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.logging.AppLogger;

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
    /** A small JPEG of the picture, Base64, shown until the file is downloaded. */
    public String thumb_inline;

    /** Where the file is kept once downloaded. */
    public File getDownloadedFile() {
        return new File(new File(ApplicationLoader.applicationContext.getFilesDir(), "messenger"), file_id + (file_name != null && file_name.contains(".") ? file_name.substring(file_name.lastIndexOf('.')) : ""));
    }

    /** Where the small picture is kept. */
    public File getThumbnailFile() {
        return new File(new File(ApplicationLoader.applicationContext.getFilesDir(), "messenger_thumbs"), file_id + ".jpg");
    }

    /** Writes the small picture to its file, if there is one and it is not written yet. */
    public void saveThumbnail() {
        File file = getThumbnailFile();
        if (thumb_inline == null || file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(thumb_inline, Base64.DEFAULT));
        } catch (IOException | IllegalArgumentException e) {
            AppLogger.logException(e);
        }
    }

    public enum FileInlineType {
        Image, Video, Voice, Gif, Music, File
    }
}
