package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.FileInlineObject;

/**
 * One message of a chat as the server sends it.
 */
public class RGHMessage {
    public long message_id;
    public MessageTypeEnum type;
    public String text;
    /** Seconds since the epoch. */
    public long time;
    public String author_object_guid;
    public FileInlineObject file_inline;
    /** How many have seen a channel post. */
    public int count_seen;

    public enum MessageTypeEnum {
        Text, FileInline, FileInlineCaption, Sticker, ContactMessage, Location, LiveLocation, Poll, Poll2, Event, Call, Live
    }
}
