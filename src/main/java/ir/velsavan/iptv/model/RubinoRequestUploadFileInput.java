/*
 * Plain request fields set directly by callers; profile_id ties the file to a page, and file_type
 * chooses picture or video.
 */
package ir.velsavan.iptv.model;

/**
 * Opens a file to be sent to Rubino for a page: its name, size in bytes and kind.
 */
public class RubinoRequestUploadFileInput {
    public String file_name;
    public long file_size;
    public FileType file_type;
    public String profile_id;

    public enum FileType {
        Picture, Video
    }
}
