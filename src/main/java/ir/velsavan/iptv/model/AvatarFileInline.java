package ir.velsavan.iptv.model;

/**
 * A file that is an avatar picture of a user or a chat.
 */
public class AvatarFileInline extends FileInlineObject {
}
