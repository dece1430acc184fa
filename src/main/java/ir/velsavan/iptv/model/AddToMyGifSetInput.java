/*
 * Plain fields naming a chat by guid and a message id, kept as text.
 */
package ir.velsavan.iptv.model;

/** Saves the GIF of this message. */
public class AddToMyGifSetInput {
    public String object_guid;
    public String message_id;
}
