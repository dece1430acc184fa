/*
 * Plain request fields for a message; reply_to_message_id is a boxed Long so it can stay null when
 * the message replies to nothing.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.model.messenger.MetaDataObject;

public class SendMessageInput {
    public String object_guid;
    /** A random number the sender picks, by which it knows its message in the answer. */
    public int rnd;
    public String text;
    public MetaDataObject metadata;
    public Long reply_to_message_id;
    public FileInlineObject file_inline;
    public StickerObject sticker;
    public ContactMessageObject contact_message;
}
