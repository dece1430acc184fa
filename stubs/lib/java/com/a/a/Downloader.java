// Stand-in for the download-manager library the app store screen uses (its classes appear only
// under the scrambled names com.a.a.e / com.a.a.Download; no registry serves a library that can be told
// from them): one download per id, fetched over HTTP into a file on a thread of its own.
package com.a.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Downloader {
    /** Told how a download goes, on the download's thread. */
    public interface Listener {
        void onProgress(Download download);

        void onComplete(Download download);

        void onError(Download download);
    }

    private static Downloader instance;
    private final Map<String, Download> downloads = new HashMap<>();

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /** The download of this id that has not finished (running or paused), or null. */
    public synchronized Download getDownload(String id) {
        return downloads.get(id);
    }

    /** Starts the download of url into file, or resumes the paused one of this id; a running one goes on. */
    public synchronized void start(String id, String url, File file, Listener listener) {
        Download download = downloads.get(id);
        if (download == null) {
            download = new Download(url, file);
            downloads.put(id, download);
        }
        if (download.worker != null) {
            return;
        }
        final Download job = download;
        download.worker = new Thread(() -> run(id, job, listener), "download-" + id);
        download.worker.start();
    }

    /** Stops the download of this id where it is; start goes on from there. */
    public synchronized void pause(String id) {
        Download download = downloads.get(id);
        if (download != null) {
            download.worker = null;
        }
    }

    private void run(String id, Download download, Listener listener) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(download.url).openConnection();
            if (download.downloaded > 0) {
                connection.setRequestProperty("Range", "bytes=" + download.downloaded + "-");
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                throw new java.io.IOException("HTTP " + code);
            }
            boolean append = code == 206;
            if (!append) {
                download.downloaded = 0;
            }
            long length = connection.getContentLengthLong();
            download.total = length < 0 ? -1 : download.downloaded + length;
            download.file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(download.file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while (download.worker == Thread.currentThread() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    download.downloaded += n;
                    listener.onProgress(download);
                }
            }
            synchronized (this) {
                if (download.worker != Thread.currentThread()) {
                    return;
                }
                downloads.remove(id);
            }
            listener.onComplete(download);
        } catch (Exception ex) {
            synchronized (this) {
                if (download.worker != Thread.currentThread()) {
                    return;
                }
                downloads.remove(id);
            }
            listener.onError(download);
        }
    }
}
