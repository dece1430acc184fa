/*
 * Plain fields filled from the server's reply to an upload request; id is a long and dc_id an int.
 */
package ir.velsavan.iptv.model;

/**
 * The opened file: its id and data centre, the key its parts are sent with, and where to send
 * them.
 */
public class RequestSendFileOutput {
    public long id;
    public int dc_id;
    public String access_hash_send;
    public String upload_url;
}
