/*
 * Single-field answer for each uploaded part, read for its receive key.
 */
package ir.velsavan.iptv.model;

/**
 * The answer to a part; after the last one, the key that lets others receive the file.
 */
public class RubinoUploadFileOutput {
    public String hash_file_receive;
}
