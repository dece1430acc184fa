// Stand-in for the download-manager library's download record (see e.java): its address, file,
// bytes fetched and size.
package com.a.a;

import java.io.File;

public class d_2 {
    final String url;
    final File file;
    /** The thread fetching it; null while paused. */
    volatile Thread worker;
    volatile long downloaded;
    volatile long total = -1;

    d_2(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /** Percent fetched (0 while the size is unknown). */
    public int c() {
        return total > 0 ? (int) (downloaded * 100 / total) : 0;
    }

    /** The size in bytes, -1 while unknown. */
    public long d() {
        return total;
    }

    /** The bytes fetched so far. */
    public long e() {
        return downloaded;
    }
}
