/*
 * Stores the size limit in kilobytes and converts to and from bytes at the edges.
 */
package ir.velsavan.iptv.model.messenger;

/**
 * For one media type on one network: from which chats it downloads by itself, and up to what size.
 */
public class AutoDownloadSettingObject {
    public boolean contacts;
    public boolean other_users;
    public boolean groups;
    public boolean channels;
    /** In kilobytes. */
    public int max_download_size;

    public long getMaxDownloadSize_in_B() {
        // Multiplying by 1024L widens to long first, so 3,000,000 KB gives 3,072,000,000 bytes
        // without int overflow.
        return max_download_size * 1024L;
    }

    public void setMaxDownloadSize(int bytes) {
        // Integer division drops the remainder: 1536 bytes is stored as 1 and reads back as 1024.
        max_download_size = bytes / 1024;
    }
}
