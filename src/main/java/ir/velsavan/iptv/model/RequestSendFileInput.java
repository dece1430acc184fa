/*
 * Request that opens an upload; size is a long, so sizes past int's range fit.
 */
package ir.velsavan.iptv.model;

/**
 * Opens a file to be sent in parts: its name, type and size in bytes.
 */
public class RequestSendFileInput {
    public String file_name;
    public String mime;
    public long size;
}
