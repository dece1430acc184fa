/*
 * Single-field answer for each part, holding the receive key in access_hash_rec.
 */
package ir.velsavan.iptv.model;

/**
 * The answer to a part; after the last one, the key that lets others receive the file.
 */
public class SendFileOutput {
    public String access_hash_rec;
}
