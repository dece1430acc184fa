/*
 * Field holder for one part of a multi-part upload; bytes holds only that part's data.
 */
package ir.velsavan.iptv.messanger.model;

import java.nio.ByteBuffer;

/** One part of a big file being sent, with the file's part count (-1 while not known). */
public class InputUploadBigFilePartObject {
    public long file_id;
    public int file_part;
    public int file_total_parts;
    public ByteBuffer bytes;
}
