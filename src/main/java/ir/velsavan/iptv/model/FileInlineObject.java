/*
 * Describes one server file and maps it to fixed local paths under the app's files directory.
 * Downloads go to "messenger" and small pictures to "messenger_thumbs", all named from file_id, so
 * the same id always gives the same paths. saveThumbnail writes the inline Base64 JPEG;
 * saveVideoThumbnail takes a frame from an already downloaded video. Both create missing folders
 * and log failures rather than throwing them.
 */
package ir.velsavan.iptv.model;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ir.jallavan.rghapp.messenger.objects.DocumentFile;
import ir.jallavan.rghapp.messenger.objects.MessageMedia;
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
    /** Built on the device from the fields above, for the message row. */
    public DocumentFile document;
    /** Empty marks a message without media; unset means the file decides. */
    public MessageMedia.MediaType mediaType;

    /** Where the file is kept once downloaded. */
    public File getDownloadedFile() {
        // The extension is taken from the last dot of file_name, e.g. file_id "f1" and "clip.mp4"
        // gives messenger/f1.mp4, and "a.b.c" keeps ".c"; a null name or one without a dot gives
        // plain "f1".
        return new File(new File(ApplicationLoader.applicationContext.getFilesDir(), "messenger"), file_id + (file_name != null && file_name.contains(".") ? file_name.substring(file_name.lastIndexOf('.')) : ""));
    }

    /** Where the small picture is kept. */
    public File getThumbnailFile() {
        // Shares its folder with snapshots; the "_frame" suffix in getSnapShotFile keeps the two
        // names from colliding.
        return new File(new File(ApplicationLoader.applicationContext.getFilesDir(), "messenger_thumbs"), file_id + ".jpg");
    }

    /** The name the downloaded file has, one per file on the server. */
    public String getUniqueName() {
        // Uniqueness rests on file_id; two objects with the same id and extension name the same
        // file.
        return getDownloadedFile().getName();
    }

    /** Where a frame taken from the downloaded video is kept. */
    public File getSnapShotFile() {
        return new File(new File(ApplicationLoader.applicationContext.getFilesDir(), "messenger_thumbs"), file_id + "_frame.jpg");
    }

    /** Takes the first frame of the downloaded video and writes it to its snapshot file. */
    public void saveVideoThumbnail() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Reads the file at the download path, so this needs the download to have finished; a
            // missing or unreadable file throws and is logged.
            retriever.setDataSource(getDownloadedFile().getPath());
            // Asks for the frame at time 0; a null frame ends the method without writing anything.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return;
            }
            File file = getSnapShotFile();
            // Creates messenger_thumbs when absent; its result is not checked, so a failure shows
            // up as the stream's exception.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes JPEG at quality 80 and overwrites any earlier snapshot; the stream closes
                // even if compress fails.
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (IOException | RuntimeException e) {
            AppLogger.logException(e);
        } finally {
            // Runs on every path, including the early return for a null frame, so the retriever is
            // always released.
            try {
                retriever.release();
            } catch (IOException e) {
                AppLogger.logException(e);
            }
        }
    }

    /** Writes the small picture to its file, if there is one and it is not written yet. */
    public void saveThumbnail() {
        File file = getThumbnailFile();
        // An existing file is never rewritten, so a later change to thumb_inline does not reach
        // the disk.
        if (thumb_inline == null || file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Base64.DEFAULT decodes the text; malformed input raises IllegalArgumentException,
            // which the catch below logs.
            out.write(Base64.decode(thumb_inline, Base64.DEFAULT));
        } catch (IOException | IllegalArgumentException e) {
            AppLogger.logException(e);
        }
    }

    public enum FileInlineType {
        Image, Video, Voice, Gif, Music, File
    }
}
