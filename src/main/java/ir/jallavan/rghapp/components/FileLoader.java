/*
 * One shared loader that fetches a messenger file in a single request over its whole byte range.
 * It writes the bytes to a .part file beside the target, renames that into place, then posts
 * FILE_LOADED with the file on the main thread. The loading set of file ids stops a second request
 * for a file already in flight, and it is cleared when the request ends either way. A file already
 * present is announced at once, with no request.
 */
package ir.jallavan.rghapp.components;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import ir.jallavan.messenger.NotificationCenter;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.FileInlineObject;

/**
 * Fetches messenger files to the device (where FileInlineObject.getDownloadedFile says) and tells
 * of each one fetched with FILE_LOADED. A file already kept is told of at once; a file being
 * fetched is not asked for twice.
 */
public class FileLoader {
    private static final FileLoader instance = new FileLoader();
    private final Set<String> loading = new HashSet<>();

    public static FileLoader getInstance() {
        return instance;
    }

    public void loadFile(FileInlineObject file) {
        if (file == null || file.file_id == null) {
            return;
        }
        File target = file.getDownloadedFile();
        if (target.exists()) {
            // A kept file is announced just as after a fetch, so a waiting caller is told the same
            // way.
            NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.FILE_LOADED, file);
            return;
        }
        // add returns false for an id already present, so repeated calls return here until the
        // first request ends.
        if (!loading.add(file.file_id)) {
            return;
        }
        // The last byte index is size − 1, so a 1000-byte file asks for 0 to 999; a size of 0 or
        // less still gives 0, not −1.
        MessengerApi.getInstance().downloadFileChunk(file.file_id, file.access_hash_rec, 0, Math.max(0, file.size - 1))
                .map(response -> {
                    if (!response.isSuccessful() || response.body() == null) {
                        // Throwing sends the request to the error handler, which frees the id so
                        // the file can be asked for again.
                        throw new IllegalStateException("file " + file.file_id + " not fetched: " + response.code());
                    }
                    // Bytes go to a separate .part file, so a half-written download never sits at
                    // the target, where exists() would take it as kept.
                    File temp = new File(target.getPath() + ".part");
                    target.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // The target appears only through the rename, so a file that fails here is
                    // never seen as kept.
                    if (!temp.renameTo(target)) {
                        throw new IllegalStateException("file " + file.file_id + " not kept");
                    }
                    return file;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    // The id is freed on success here and on failure below, so each finished
                    // request leaves the set.
                    loading.remove(loaded.file_id);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.FILE_LOADED, loaded);
                }, error -> {
                    loading.remove(file.file_id);
                    AppLogger.logException(error);
                });
    }
}
