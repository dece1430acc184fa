/*
 * Plain request fields; each file id travels with its own receive key, one pair for the full
 * picture and one for the thumbnail.
 */
package ir.velsavan.iptv.model;

/**
 * Makes two sent files (the picture and its small copy, each with its receive key) a page's photo.
 */
public class RubinoUpdateProfilePhotoInput {
    public String profile_id;
    public String file_id;
    public String hash_file_receive;
    public String thumbnail_file_id;
    public String thumbnail_hash_file_receive;
}
