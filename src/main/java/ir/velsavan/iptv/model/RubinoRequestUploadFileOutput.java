/*
 * Plain answer fields read after the request; file_id identifies the file in later calls.
 */
package ir.velsavan.iptv.model;

/**
 * The opened file: its id, where its parts go, and the key they are sent with.
 */
public class RubinoRequestUploadFileOutput {
    public String file_id;
    public String server_url;
    public String hash_file_request;
}
