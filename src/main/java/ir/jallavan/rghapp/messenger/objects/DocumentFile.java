/*
 * Metadata for a stored document: ids, size, name, MIME type, quality, attributes and file
 * references. attributes starts as an empty list, so it is not null after construction.
 */
package ir.jallavan.rghapp.messenger.objects;

import ir.jallavan.rghapp.PhotoSizeInfo;
import ir.velsavan.iptv.model.FileInlineObject;

import java.util.ArrayList;

public class DocumentFile {
    public long fileId;
    public long accessHash;
    public int dcId;
    public ArrayList<DocumentAttribute> attributes = new ArrayList<>();
    public String fileName;
    public long size;
    public String mimeType;
    public FileInlineObject inlineObject;
    public int quality;
    public PhotoSizeInfo localFile;


}
