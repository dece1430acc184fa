/*
 * An OkHttp request body that streams a file in 4096-byte chunks. After each chunk it posts the
 * percentage sent to the callback on the main thread. Its length and type come from the file and
 * the given MediaType.
 */
package ir.velsavan.iptv.media;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file upload body that tells, on the main thread, how much of the file has been sent.
 */
public class ProgressRequestBody extends RequestBody {

    public interface UploadCallbacks {
        void onUploadProgress(int percentage);
    }

    private final MediaType contentType;
    private final File file;
    private final UploadCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(MediaType contentType, File file, UploadCallbacks callbacks) {
        this.contentType = contentType;
        this.file = file;
        this.callbacks = callbacks;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long sent = 0;
        byte[] buffer = new byte[4096];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                sent += read;
                // Long arithmetic keeps 100 * sent from overflowing, and an empty file reports
                // 100. Example: a 10000-byte file reports 40, 81 and 100 after its three chunks.
                final int percentage = total == 0 ? 100 : (int) (100 * sent / total);
                // The callback is posted rather than called, so it runs on the main thread,
                // possibly after writeTo has returned.
                handler.post(() -> callbacks.onUploadProgress(percentage));
            }
        }
    }
}
