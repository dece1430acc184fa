/*
 * Models one chat message: its ids, type, text, time and author, and one optional payload object
 * for each kind of content. The device adds its own fields, rnd, send_state and out, to match and
 * track messages it sends. A service message carries an EventDataObject that tells who did what;
 * isPerformerMe compares that performer with the signed-in user that AppPreferences holds.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;
import java.util.Map;

import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ContactMessageObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.KeyPadObject;
import ir.velsavan.iptv.model.LocationObject;
import ir.velsavan.iptv.model.StickerObject;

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
    public ir.jallavan.rghapp.messenger.objects.AuthorTypeEnum author_type;
    /** The message this one answers, when it is at hand. */
    public RGHMessage reply;
    public FileInlineObject file_inline;
    /** How many have seen a channel post. */
    public int count_seen;
    /** Guid of the chat the message went to. */
    public String to_id;
    /** The sender's random id, which matches a local message to the server's copy. */
    public int rnd;
    /** 0 pending, 1 sending, 2 sent, 3 failed. */
    public int send_state;
    /** Set on the device: false for the signed-in account's own messages. */
    public boolean out;
    /** The message this one answers; null for none. */
    public Long reply_to_message_id;
    public ChatAbsObject auhtorAbsObject;
    public MetaDataObject metadata;
    public ForwardedFromObject forwarded_from;
    public ForwardedNoLinkObject forwarded_no_link;
    public KeyPadObject inline_keypad;
    public MessagePaymentDataObject payment_data;
    public ContactMessageObject contact_message;
    public StickerObject sticker;
    public PollObject poll;
    public LocationObject location;
    public LiveLocationObject live_location;
    public LiveDataObject live_data;
    public EventDataObject event_data;

    public enum MessageTypeEnum {
        Text, FileInline, FileInlineCaption, Sticker, ContactMessage, Location, LiveLocation, Poll, Poll2, Event, Call, Live
    }

    public enum EventType {
        CreateGroupVoiceChat, StopGroupVoiceChat, GroupCreated, LeaveGroup, RemoveGroupMembers, AddedGroupMembers,
        JoinedGroupByLink, PhotoUpdate, TitleUpdate, RemovePhoto, ChannelCreated, PinnedMessageUpdated
    }

    /** What a service message (type Event) tells: who did what to whom. */
    public static class EventDataObject {
        public EventType type;
        /**
         * Identifies by guid and type who performed the event; performer_object_abs holds that
         * performer's short profile.
         */
        public ObjectGuidType performer_object;
        public ChatAbsObject performer_object_abs;
        /**
         * Lists the chats the event acted on; each guid can be looked up in map_object_abs for its
         * profile.
         */
        public ArrayList<ObjectGuidType> peer_objects;
        /** Short profiles of the peers, by guid. */
        public Map<String, ChatAbsObject> map_object_abs;
        /** Seconds the ended voice chat lasted. */
        public long group_voice_chat_duration;
        /** The new title of a TitleUpdate. */
        public String title;

        /**
         * Returns false when the performer or its guid is missing, and only then reads
         * AppPreferences. The user that getUser returns is used without a null check, so a
         * signed-in user must be stored before this is called on a message that has a performer.
         */
        public boolean isPerformerMe() {
            return performer_object != null && performer_object.object_guid != null
                    && performer_object.object_guid.equals(AppPreferences.getInstance().getUser().user_guid);
        }
    }
}
