/*
 * Models one chat-list entry as the server delivers it, together with client-side state kept next
 * to it under the local section. Gson fills the server fields. The local_* fields and the
 * *_not_sent flags can be moved from one instance to another with copyLocalAttrFromChatObject. The
 * permission helpers read the access set and the type in abs_object, and return false when either
 * is missing. The static helpers take a ChatListItem and consult the current voice-chat call or
 * the chat's access set, generate() builds randomly filled instances, and equals compares field by
 * field, logging the first field that differs.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import ir.jallavan.rghapp.messenger.objects.AuthorTypeEnum;
import ir.jallavan.rghapp.messenger.objects.ChatListItem;
import ir.jallavan.rghapp.messenger.objects.RandomGenerator;
import ir.jallavan.rghapp.messenger.objects.ReplyInfo;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.messenger.GroupCallModels;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import org.jallavan.messenger.voip.ui.ChatCall;

public class ChatObject extends BaseItem {
    public String object_guid;
    /**
     * A null set counts as no rights: both has-access methods return false before touching it, and
     * equals treats two null sets as equal but null against an empty set as different.
     */
    public HashSet<ChatAccessEnum> access;
    public int count_unseen;
    public boolean is_mute;
    public boolean is_pinned;
    public String time_string;
    public int group_my_last_send_time;
    public long time;
    public long pinned_message_id;
    /**
     * Gson fills this from either the last_message or the message JSON key, and writes it back
     * under last_message.
     */
    @SerializedName(alternate = {"message"}, value = "last_message")
    public ChatMessage last_message;
    public int slow_mode_duration;
    public long last_seen_my_mid;
    public long last_seen_peer_mid;
    public ChatStatusEnum status;
    public ChatAbsObject abs_object;
    public boolean is_blocked;
    public boolean is_in_contact;
    public long last_message_id;
    public KeyPadObject chat_keypad;
    public long create_time;
    public String group_voice_chat_id;
    /*#############################
     *               Local Params
     * #############################
     */
    // Local deleted
    public boolean is_local_deleted;
    public long history_deleted_mid_local;
    public boolean is_delete_history_not_sent;

    // Local unseen and last seen
    public int local_count_unseen;
    public int offset_count_seen;
    public String local_time_string;
    public ChatMessage local_last_message;
    public ChatAbsObject local_abs_object;
    public long local_time;
    public long local_last_seen_my_mid;
    public boolean is_local_last_seen_my_mid_not_sent;

    // Local pin
    public boolean local_is_pinned;
    public boolean local_is_pinned_not_sent;

    public boolean is_server_last_local_deleted;

    /**
     * Neither copied by copyLocalAttrFromChatObject nor compared by equals, so that copy leaves it
     * unchanged and differing values still count as equal chats.
     */
    public long last_deleted_mid;

    // Static function
    public static boolean canManageCalls(ChatListItem chatListItem) {
        // Gives the current user's call-management right in two stages: the live voice-chat
        // participant record first, then the chat's access set as a fallback.
        try {
            ChatCall voIPService = ChatManager.getInstance().getChatCall(chatListItem.getObjectGuid(), false);
            GroupCallModels.GroupVoiceChatParticipant self;
            // self is assigned inside the condition by looking up the logged-in user's user_guid
            // in the call's participants; when found, that participant's own flag is the answer
            // even if it is false.
            if (voIPService != null && voIPService.participants != null && (self = voIPService.participants.get(AppPreferences.getInstance().getUser().user_guid)) != null) {
                return self.can_manage_voice_chat;
            }
        } catch (Exception e) {
            // A failure during the call lookup is logged and falls through to the access check
            // instead of returning.
            AppLogger.logException(e);
        }
        try {
            // Reached when there is no call or the user is not among its participants: ChangeInfo
            // in the chat's access set grants the right, and a null chat or access set throws into
            // the catch below, giving false.
            return chatListItem.chat.access.contains(ChatAccessEnum.ChangeInfo);
        } catch (Exception e) {
            AppLogger.logException(e);
            return false;
        }
    }

    public static boolean hasAdminRights(ReplyInfo info) {
        return false;
    }

    /**
     * Maps an ACTION_* code to a yes or no; only ACTION_INVITE looks at the chat, and codes
     * outside 0 to 14 reach the final return false.
     */
    public static boolean canUserDoAdminAction(ChatListItem item, int action) {
        switch (action) {
            case ACTION_PIN:
                return false;
            case ACTION_CHANGE_INFO:
                return false;
            case ACTION_BLOCK_USERS:
                return false;
            case ACTION_INVITE: {
                try {
                    // Inviting needs AddMember; a null chat or access set throws, is logged and
                    // yields false.
                    return item.chat.access.contains(ChatAccessEnum.AddMember);
                } catch (Exception e) {
                    AppLogger.logException(e);
                    return false;
                }
            }
            case ACTION_ADD_ADMINS:
                return false;
            case ACTION_POST:
                return false;
            case ACTION_SEND:
                return false;
            case ACTION_SEND_MEDIA:
                return false;
            case ACTION_SEND_STICKERS:
                return false;
            case ACTION_EMBED_LINKS:
                return false;
            case ACTION_SEND_POLLS:
                return false;
            case ACTION_VIEW:
                return false;
            case ACTION_EDIT_MESSAGES:
                return false;
            case ACTION_DELETE_MESSAGES:
                return false;
            case ACTION_MANAGE_CALLS:
                return false;
        }
        return false;
    }

    public static int getParticipantVolume(GroupCallModels.GroupVoiceChatParticipant participant) {
        return 10000;
    }

    /**
     * Builds a randomly filled instance, with each optional nested object present or null by a
     * coin flip, for use wherever sample chats are needed.
     */
    public static ChatObject generate() {
        ChatObject obj = new ChatObject();
        obj.object_guid = RandomGenerator.nextObjectGuid();
        if (RandomGenerator.nextBoolean()) {
            obj.access = new HashSet<>();
            // i counts down from the drawn value to 0 inclusive, so there is one more add than the
            // number drawn; a draw of 2 makes three attempts.
            for (int i = RandomGenerator.nextInt(0, 4); i >= 0; i--) {
                try {
                    // Repeated names collapse in the HashSet, so the set can end up smaller than
                    // the number of attempts, and a name that valueOf rejects is skipped.
                    obj.access.add(ChatAccessEnum.valueOf(RandomGenerator.randomEnumName(ChatAccessEnum.class)));
                } catch (Exception e) {
                }
            }
        }
        obj.count_unseen = RandomGenerator.nextInt(0, 100);
        // A Math.random() value below 0.7 overrides the draw with zero, so about seven in ten
        // generated chats show no unread count.
        if (Math.random() < 0.7) {
            obj.count_unseen = 0;
        }
        obj.is_mute = RandomGenerator.nextBoolean();
        obj.is_pinned = RandomGenerator.nextChance((float) 0.05);
        obj.time_string = RandomGenerator.nextString();
        if (RandomGenerator.nextBoolean()) {
            obj.last_message = ChatMessage.generate();
        }
        obj.last_seen_my_mid = RandomGenerator.nextLong();
        obj.last_seen_peer_mid = RandomGenerator.nextLong();
        try {
            obj.status = ChatStatusEnum.valueOf(RandomGenerator.randomEnumName(ChatStatusEnum.class));
        } catch (Exception e) {
            // Falls back to Active if the drawn name is not a valid ChatStatusEnum constant.
            obj.status = ChatStatusEnum.Active;
        }
        if (RandomGenerator.nextBoolean()) {
            obj.abs_object = ChatAbsObject.generate();
        }

        obj.time = RandomGenerator.nextLong();
        obj.pinned_message_id = RandomGenerator.nextLong();
        obj.is_blocked = RandomGenerator.nextBoolean();
        obj.last_message_id = RandomGenerator.nextLong();

        obj.is_local_deleted = RandomGenerator.nextBoolean();
        obj.history_deleted_mid_local = RandomGenerator.nextLong();
        obj.is_delete_history_not_sent = RandomGenerator.nextBoolean();
        // The local counters use a lower bound of 1 in nextInt, whereas count_unseen above uses 0.
        obj.local_count_unseen = RandomGenerator.nextInt(1, 100);
        obj.offset_count_seen = RandomGenerator.nextInt(1, 100);
        obj.local_time_string = RandomGenerator.nextString();
        if (RandomGenerator.nextBoolean()) {
            obj.local_last_message = ChatMessage.generate();
        }
        if (RandomGenerator.nextBoolean()) {
            obj.local_abs_object = ChatAbsObject.generate();
        }

        obj.local_time = RandomGenerator.nextLong();
        obj.local_last_seen_my_mid = RandomGenerator.nextLong();
        obj.is_local_last_seen_my_mid_not_sent = RandomGenerator.nextBoolean();
        obj.local_is_pinned = RandomGenerator.nextBoolean();
        obj.local_is_pinned_not_sent = RandomGenerator.nextBoolean();
        obj.is_server_last_local_deleted = RandomGenerator.nextBoolean();

        // Fields not set above, such as group_my_last_send_time, slow_mode_duration,
        // is_in_contact, chat_keypad, create_time, group_voice_chat_id and last_deleted_mid, keep
        // their Java defaults.
        return obj;
    }

    public boolean hasAccessToViewStats() {
        if (access == null)
            return false;

        // Needs both a channel type and ChangeInfo, so a group whose access set holds ChangeInfo
        // still gets false.
        return isChannel() && access.contains(ChatAccessEnum.ChangeInfo);
    }

    public boolean hasAccessToViewSettingPage() {
        if (access == null)
            return false;

        // Any one of ChangeInfo, BanMember, SetAdmin or SetJoinLink is enough, but ViewMembers
        // only counts for channels: a group with only ViewMembers gets false, while a channel with
        // only ViewMembers gets true.
        return access.contains(ChatAccessEnum.ChangeInfo) || access.contains(ChatAccessEnum.BanMember) || (isChannel() && access.contains(ChatAccessEnum.ViewMembers)) || access.contains(ChatAccessEnum.SetAdmin) || access.contains(ChatAccessEnum.SetJoinLink);
    }

    /**
     * Null-aware set comparison: two nulls are equal and exactly one null is unequal; otherwise
     * the size and then HashSet.equals decide, so insertion order never matters.
     */
    private boolean isTwoAccessArrayEquals(HashSet<ChatAccessEnum> A, HashSet<ChatAccessEnum> B) {
        if (A == null && B == null)
            return true;
        else if (B == null || A == null)
            return false;
        if (B.size() != A.size())
            return false;
        return A.equals(B);
    }

    /**
     * Overwrites every field in the local section with the values from o, so this instance takes
     * over o's local state while keeping its own server fields.
     */
    public void copyLocalAttrFromChatObject(ChatObject o) {
        is_local_deleted = o.is_local_deleted;
        history_deleted_mid_local = o.history_deleted_mid_local;
        is_delete_history_not_sent = o.is_delete_history_not_sent;
        local_count_unseen = o.local_count_unseen;
        offset_count_seen = o.offset_count_seen;
        local_time_string = o.local_time_string;
        // The message and abs objects are assigned by reference, so both instances share the same
        // nested objects afterwards.
        local_last_message = o.local_last_message;
        local_abs_object = o.local_abs_object;
        local_time = o.local_time;
        local_last_seen_my_mid = o.local_last_seen_my_mid;
        is_local_last_seen_my_mid_not_sent = o.is_local_last_seen_my_mid_not_sent;
        local_is_pinned = o.local_is_pinned;
        local_is_pinned_not_sent = o.local_is_pinned_not_sent;
        is_server_last_local_deleted = o.is_server_last_local_deleted;
    }

    /**
     * Compares the server fields and then the local fields in a fixed order, logging the name of
     * the first mismatch and returning at once; group_my_last_send_time, slow_mode_duration,
     * is_in_contact, chat_keypad, create_time, group_voice_chat_id and last_deleted_mid take no
     * part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChatObject) {
            ChatObject o = (ChatObject) obj;
            // Null-tolerant comparisons through Objects.equals are used for strings and nested
            // objects.
            if (!Objects.equals(object_guid, o.object_guid)) {
                AppLogger.log("ChatObject equal", "false guid");
                return false;
            }
            if (!isTwoAccessArrayEquals(access, o.access)) {
                AppLogger.log("ChatObject equal", "false access");
                return false;
            }
            if (count_unseen != o.count_unseen) {
                AppLogger.log("ChatObject equal", "false count_unseen");
                return false;
            }
            if (is_mute != o.is_mute) {
                AppLogger.log("ChatObject equal", "false is_mute");
                return false;
            }
            if (is_pinned != o.is_pinned) {
                AppLogger.log("ChatObject equal", "false is_pinned");
                return false;
            }
            if (!Objects.equals(time_string, o.time_string)) {
                AppLogger.log("ChatObject equal", "false time_string");
                return false;
            }
            // Uses ChatMessage.equals, which ignores rnd, author_type and author_title.
            if (!Objects.equals(last_message, o.last_message)) {
                AppLogger.log("ChatObject equal", "false last_message");
                return false;
            }
            if (last_seen_my_mid != o.last_seen_my_mid) {
                AppLogger.log("ChatObject equal", "false last_seen_my_mid");
                return false;
            }
            if (last_seen_peer_mid != o.last_seen_peer_mid) {
                AppLogger.log("ChatObject equal", "false last_seen_peer_mid");
                return false;
            }
            // Enum constants are singletons, so != is an identity check that also handles null on
            // either side.
            if (status != o.status) {
                AppLogger.log("ChatObject equal", "false status");
                return false;
            }
            if (!Objects.equals(abs_object, o.abs_object)) {
                AppLogger.log("ChatObject equal", "false abs_object");
                return false;
            }
            if (time != o.time) {
                AppLogger.log("ChatObject equal", "false time");
                return false;
            }
            if (pinned_message_id != o.pinned_message_id) {
                AppLogger.log("ChatObject equal", "false pinned_message_id");
                return false;
            }
            if (is_blocked != o.is_blocked) {
                AppLogger.log("ChatObject equal", "false is_blocked");
                return false;
            }
            if (last_message_id != o.last_message_id) {
                AppLogger.log("ChatObject equal", "false last_message_id");
                return false;
            }

            // Local
            if (is_local_deleted != o.is_local_deleted) {
                AppLogger.log("ChatObject equal", "false is_local_deleted");
                return false;
            }
            if (history_deleted_mid_local != o.history_deleted_mid_local) {
                AppLogger.log("ChatObject equal", "false history_deleted_mid_local");
                return false;
            }
            if (is_delete_history_not_sent != o.is_delete_history_not_sent) {
                AppLogger.log("ChatObject equal", "false is_delete_history_sent");
                return false;
            }
            if (local_count_unseen != o.local_count_unseen) {
                AppLogger.log("ChatObject equal", "false local_count_unseen");
                return false;
            }
            if (offset_count_seen != o.offset_count_seen) {
                AppLogger.log("ChatObject equal", "false offset_count_seen");
                return false;
            }
            if (!Objects.equals(local_time_string, o.local_time_string)) {
                AppLogger.log("ChatObject equal", "false local_time_string");
                return false;
            }
            if (!Objects.equals(local_last_message, o.local_last_message)) {
                AppLogger.log("ChatObject equal", "false local_last_message");
                return false;
            }
            if (!Objects.equals(local_abs_object, o.local_abs_object)) {
                AppLogger.log("ChatObject equal", "false local_abs_object");
                return false;
            }
            if (local_time != o.local_time) {
                AppLogger.log("ChatObject equal", "false local_time");
                return false;
            }
            if (local_last_seen_my_mid != o.local_last_seen_my_mid) {
                AppLogger.log("ChatObject equal", "false local_last_seen_my_mid");
                return false;
            }
            if (is_local_last_seen_my_mid_not_sent != o.is_local_last_seen_my_mid_not_sent) {
                AppLogger.log("ChatObject equal", "false is_local_last_seen_my_mid_sent");
                return false;
            }
            if (local_is_pinned != o.local_is_pinned) {
                AppLogger.log("ChatObject equal", "false local_is_pinned");
                return false;
            }
            if (local_is_pinned_not_sent != o.local_is_pinned_not_sent) {
                AppLogger.log("ChatObject equal", "false local_is_pinned_sent");
                return false;
            }
            if (is_server_last_local_deleted != o.is_server_last_local_deleted) {
                AppLogger.log("ChatObject equal", "false is_server_last_local_deleted");
                return false;
            }

            return true;
        } else
            return false;
    }

    /**
     * Takes the thumbnail from abs_object, or returns null when the chat has no abs_object.
     */
    public FileInlineObject getAvatar() {
        if (abs_object != null) {
            return abs_object.avatar_thumbnail;
        }
        return null;
    }

    @Override
    public String getTitle() {
        // When abs_object is missing, a fixed Persian placeholder is returned instead of null, so
        // callers always get a displayable title.
        if (abs_object != null) {
            return abs_object.getTitle();
        } else {
            return "بدون نام";
        }
    }

    public String getSubLabel() {
        if (abs_object == null) {

        }
        return null;
    }

    /**
     * Returns null rather than a default type when abs_object is missing.
     */
    public ChatType getType() {
        if (abs_object != null) {
            return abs_object.type;
        }
        return null;
    }

    public boolean isGroup() {
        // A null abs_object or type gives false instead of throwing; isChannel below uses the same
        // guard.
        return abs_object != null && abs_object.type != null && abs_object.type == ChatType.Group;
    }

    public boolean isChannel() {
        return abs_object != null && abs_object.type != null && abs_object.type == ChatType.Channel;
    }

    /**
     * Action codes 0 to 14 that canUserDoAdminAction switches on.
     */
    public static final int ACTION_PIN = 0;
    public static final int ACTION_CHANGE_INFO = 1;
    public static final int ACTION_BLOCK_USERS = 2;
    public static final int ACTION_INVITE = 3;
    public static final int ACTION_ADD_ADMINS = 4;
    public static final int ACTION_POST = 5;
    public static final int ACTION_SEND = 6;
    public static final int ACTION_SEND_MEDIA = 7;
    public static final int ACTION_SEND_STICKERS = 8;
    public static final int ACTION_EMBED_LINKS = 9;
    public static final int ACTION_SEND_POLLS = 10;
    public static final int ACTION_VIEW = 11;
    public static final int ACTION_EDIT_MESSAGES = 12;
    public static final int ACTION_DELETE_MESSAGES = 13;
    public static final int ACTION_MANAGE_CALLS = 14;

    /**
     * A summary of a chat's latest message as shown in the list, used for both last_message and
     * local_last_message.
     */
    public static class ChatMessage {
        public long message_id = 0;
        public int rnd = 0;
        /**
         * Text and author guid start as empty strings rather than null, so a default instance
         * compares through Objects.equals without null cases.
         */
        public String text = "";
        public String author_object_guid = "";
        public boolean is_mine = false;
        public ChatMessageTypeEnum type;
        public AuthorTypeEnum author_type;
        public String author_title;

        public static ChatMessage generate() {
            ChatMessage obj = new ChatMessage();
            obj.message_id = RandomGenerator.nextLong() + 1;
            try {
                obj.type = ChatMessageTypeEnum.valueOf(RandomGenerator.randomEnumName(ChatMessageTypeEnum.class));
            } catch (Exception e) {
                obj.type = ChatMessageTypeEnum.Text;
            }
            obj.text = RandomGenerator.nextString();
            obj.author_object_guid = RandomGenerator.nextObjectGuid();
            obj.is_mine = RandomGenerator.nextBoolean();
            // nextChance(0.9f) makes about nine in ten generated authors User and the rest Bot.
            if (RandomGenerator.nextChance(0.9f)){
                obj.author_type = AuthorTypeEnum.User;
            }else {
                obj.author_type = AuthorTypeEnum.Bot;
            }
            obj.author_title = RandomGenerator.nextString();
            return obj;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ChatMessage) {
                ChatMessage o = (ChatMessage) obj;
                // Two summaries match on id, type, text, author guid and is_mine; rnd, author_type
                // and author_title are left out.
                return message_id == o.message_id && type == o.type && Objects.equals(text, o.text) && Objects.equals(author_object_guid, o.author_object_guid) && is_mine == o.is_mine;

            }
            return false;
        }

        public enum ChatMessageTypeEnum {
            Text, Other, NotMessage
        }
    }

    /**
     * String forms matching the first three ChatStatusEnum constant names: Active, ObjRemoved and
     * NoAccess.
     */
    public static class ChatStatus {
        public static final String Active = "Active";
        public static final String ObjRemoved = "ObjRemoved";
        public static final String NoAccess = "NoAccess";
    }

    /**
     * Persian display labels, one for each chat kind named by its constant.
     */
    public static class Strings {
        public final static String groupPersian = "گروه";
        public final static String channelPersian = "کانال";
        public final static String userPersian = "کاربر";
        public final static String botPersian = "بات";

    }

    /**
     * Read through abs_object.type; isGroup and isChannel test for Group and Channel.
     */
    public enum ChatType {
        User, Channel, Group, Service, Bot
    }

    /**
     * Members of the access set; ChangeInfo, AddMember, BanMember, ViewMembers, SetAdmin and
     * SetJoinLink are the ones read by checks in this class.
     */
    public enum ChatAccessEnum {
        ChangeInfo, ViewInfo, ViewMembers, ViewAdmins, PinMessages, SendMessages, EditAllMessages, DeleteGlobalAllMessages,
        AddMember, BanMember, SetAdmin, SetJoinLink, RemoveObject, SetMemberAccess, ViewMessages, DeleteLocalMessages, EditMyMessages, DeleteGlobalMyMessages,
        SuperAdmin, AcceptOwner
    }

    /**
     * Every constant in the three EnumSet* enums shares its name with a ChatAccessEnum constant,
     * so ChatAccessEnum.valueOf(x.name()) converts between them.
     */
    public enum EnumSetGroupAdminAccess {
        ChangeInfo,
        PinMessages,
        DeleteGlobalAllMessages,
        BanMember,
        SetAdmin,
        SetJoinLink,
        SetMemberAccess
    }

    public enum EnumSetGroupMemberAccess {
        ViewMembers,
        ViewAdmins,
        SendMessages,
        AddMember,
    }

    public enum EnumSetChannelAdminAccess {
        ChangeInfo,
        ViewMembers,
        ViewAdmins,
        PinMessages,
        SendMessages,
        EditAllMessages,
        DeleteGlobalAllMessages,
        AddMember,
        SetJoinLink,
        SetAdmin,
    }

    /**
     * generate() falls back to Active when drawing a random name fails.
     */
    public enum ChatStatusEnum {
        Active, ObjRemoved, NoAccess, Stopped, NotExist
    }
}
