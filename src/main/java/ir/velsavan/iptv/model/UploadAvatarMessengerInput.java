/*
 * Request body where object_guid picks the owner and the two ids name files already sent.
 */
package ir.velsavan.iptv.model;

/**
 * Makes two sent files (the picture and its small copy) the avatar of a user, group or channel.
 */
public class UploadAvatarMessengerInput {
    public String object_guid;
    public String main_file_id;
    public String thumbnail_file_id;
}
