/*
 * Field holder with no logic; unlike the big-file part, it carries no part total.
 */
package ir.velsavan.iptv.messanger.model;

import java.nio.ByteBuffer;

/** One part of a file being sent: its number, the file's id and the part's bytes. */
public class InputUploadFilePartObject {
    public long file_id;
    public int file_part;
    public ByteBuffer bytes;
}
