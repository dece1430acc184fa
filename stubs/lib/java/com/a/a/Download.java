// Stand-in for the download-manager library's download record (see Downloader.java): its address, file,
// bytes fetched and size.
package com.a.a;

import java.io.File;

public class Download {
    final String url;
    final File file;
    /** The thread fetching it; null while paused. */
    volatile Thread worker;
    volatile long downloaded;
    volatile long total = -1;

    Download(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /** Percent fetched (0 while the size is unknown). */
    public int getProgress() {
        return total > 0 ? (int) (downloaded * 100 / total) : 0;
    }

    /** The size in bytes, -1 while unknown. */
    public long getTotalBytes() {
        return total;
    }

    /** The bytes fetched so far. */
    public long getDownloadedBytes() {
        return downloaded;
    }
}
