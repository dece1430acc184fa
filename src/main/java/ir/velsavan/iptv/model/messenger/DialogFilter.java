/*
 * Holds one chat folder's settings and decides whether a chat belongs in it. makeFlagsFromEnums
 * folds the include and exclude enum lists into the flags bit mask that matching reads, so it must
 * run after those lists change. The three includesDialog overloads all end in the three-argument
 * form, which checks explicit includes first, then exclusions, then chat-type bits.
 */
package ir.velsavan.iptv.model.messenger;

import ir.jallavan.rghapp.messenger.objects.ChatListItem;
import ir.velsavan.iptv.model.ChatObject;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DialogFilter {

    public String name;
    public String folder_id;

    /**
     * include_objects overrides every exclusion, while exclude_objects overrides the type bits.
     */
    public ArrayList<ObjectGuidType> include_objects = new ArrayList<>();
    public ArrayList<ObjectGuidType> exclude_objects = new ArrayList<>();

    public ArrayList<EnumIncludeChatType> include_chat_types = new ArrayList<>();
    public ArrayList<EnumExcludeChatType> exclude_chat_types = new ArrayList<>();

    public String suggestion_folder_id;

    public int flags;

    public static int DIALOG_FILTER_FLAG_CONTACTS = 1;//contacts
    public static int DIALOG_FILTER_FLAG_NON_CONTACTS = 1 << 1;//non_contacts
    public static int DIALOG_FILTER_FLAG_GROUPS = 1 << 2;//groups
    public static int DIALOG_FILTER_FLAG_CHANNELS = 1 << 3;//channels
    public static int DIALOG_FILTER_FLAG_BOTS = 1 << 4;//bots
    public static int DIALOG_FILTER_FLAG_EXCLUDE_MUTED = 1 << 5;//exclude_muted
    public static int DIALOG_FILTER_FLAG_EXCLUDE_READ = 1 << 6;//exclude_read
    public static int DIALOG_FILTER_FLAG_EXCLUDE_ARCHIVED = 1 << 7;//exclude_archived

    public static int DIALOG_FILTER_FLAG_ONLY_ARCHIVED = 1 << 8;
    /**
     * Union of the five chat-type bits, 1|2|4|8|16 = 31; it contains no mute, read or archive bit.
     */
    public static int DIALOG_FILTER_FLAG_ALL_CHATS =  DIALOG_FILTER_FLAG_CONTACTS|DIALOG_FILTER_FLAG_NON_CONTACTS|DIALOG_FILTER_FLAG_GROUPS|DIALOG_FILTER_FLAG_CHANNELS|DIALOG_FILTER_FLAG_BOTS;

    public int order;
    public int unreadCount;
    public volatile int pendingUnreadCount;


    public boolean hasPendingDialogs = false;
    public Set<String> pinnedDialogsSet = new HashSet<>();
    public ArrayList<ChatListItem> dialogs = new ArrayList<>();
    public ArrayList<ChatListItem> pendingDialogs = new ArrayList<>();


    /**
     * Looks the chat up in ChatManager's chatsByGuid; if nothing is found, the dialog passed on is
     * null, so the read and contact rules are skipped.
     */
    public boolean includesDialog(String objectGuid, ChatObject.ChatType chatType) {
        return includesDialog(objectGuid, chatType, ChatManager.getInstance().chatsByGuid.get(objectGuid));
    }

    /**
     * Clears every earlier bit, the archive bits included, then sets one bit per recognised enum;
     * Services adds none. Example: Groups and Channels with Read excluded gives 4|8|64 = 76.
     */
    public void makeFlagsFromEnums() {
        flags = 0;
        if (include_chat_types.contains(EnumIncludeChatType.Contacts)) {
            flags |= DIALOG_FILTER_FLAG_CONTACTS;
        }
        if (include_chat_types.contains(EnumIncludeChatType.NonConatcts)) {
            flags |= DIALOG_FILTER_FLAG_NON_CONTACTS;
        }
        if (include_chat_types.contains(EnumIncludeChatType.Groups)) {
            flags |= DIALOG_FILTER_FLAG_GROUPS;
        }
        if (include_chat_types.contains(EnumIncludeChatType.Channels)) {
            flags |= DIALOG_FILTER_FLAG_CHANNELS;
        }
        if (include_chat_types.contains(EnumIncludeChatType.Bots)) {
            flags |= DIALOG_FILTER_FLAG_BOTS;
        }
        if (exclude_chat_types.contains(EnumExcludeChatType.Mute)) {
            flags |= DIALOG_FILTER_FLAG_EXCLUDE_MUTED;
        }
        if (exclude_chat_types.contains(EnumExcludeChatType.Read)) {
            flags |= DIALOG_FILTER_FLAG_EXCLUDE_READ;
        }

    }

    /**
     * Rebuilds the set from scratch, so duplicate guids collapse and removed entries vanish; call
     * it again after pinned_objects changes.
     */
    public void makeSetFromArrays() {
        pinnedDialogsSet.clear();
        for (ObjectGuidType objectGuidType : pinned_objects) {
            pinnedDialogsSet.add(objectGuidType.object_guid);
        }
    }

    public ArrayList<ObjectGuidType> pinned_objects = new ArrayList<>();


    /**
     * A null item is never included.
     */
    public boolean includesDialog(ChatListItem dialog) {
        if (dialog == null) {
            return false;
        }
        return includesDialog(dialog.getObjectGuid(), dialog.getChatType(), dialog);
    }

    public boolean includesDialog(String guid, ChatObject.ChatType chatType, ChatListItem dialog) {

        // Entries are matched by ObjectGuidType equality on a new (guid, chatType) pair, before
        // any exclusion is checked.
        if (include_objects.contains(new ObjectGuidType(guid, chatType))) {
            return true;
        }
        // Rejects a muted guid under the exclude-muted bit, rejects under the exclude-read bit a
        // dialog with zero unseen messages or a last seen id at or past the last message id, and
        // rejects listed exclusions; a null dialog skips only the read rule.
        if (((flags & DIALOG_FILTER_FLAG_EXCLUDE_MUTED) != 0 && ChatManager.getInstance().isMuted(guid)) ||
                ((flags & DIALOG_FILTER_FLAG_EXCLUDE_READ) != 0 && dialog != null) && (dialog.chat.count_unseen==0 ||dialog.getLastSeenMid()>=dialog.chat.last_message_id)||
                exclude_objects.contains(new ObjectGuidType(guid, chatType))) {
            return false;
        }



        // For a user dialog, is_in_contact selects which bit admits it: contacts or non-contacts.
        if (dialog != null && dialog.getChatType() == ChatObject.ChatType.User) {
            if (dialog.chat.is_in_contact) {
                if ((flags & DIALOG_FILTER_FLAG_CONTACTS) != 0) {
                    return true;
                }
            } else {
                if ((flags & DIALOG_FILTER_FLAG_NON_CONTACTS) != 0) {
                    return true;
                }
            }
        }

        // Users not admitted above, such as those with a null dialog, pass only when both contact
        // bits are set.
        if (chatType == ChatObject.ChatType.User) {
            if ((flags & DIALOG_FILTER_FLAG_NON_CONTACTS) != 0 && (flags & DIALOG_FILTER_FLAG_CONTACTS) != 0) {
                return true;
            }
        }
        // Groups, channels and bots need only their own bit; flags 76 admits a Group or Channel
        // but not a Bot.
        if (chatType == ChatObject.ChatType.Group && (flags & DIALOG_FILTER_FLAG_GROUPS) != 0) {
            return true;
        }
        if (chatType == ChatObject.ChatType.Channel && (flags & DIALOG_FILTER_FLAG_CHANNELS) != 0) {
            return true;
        }
        if (chatType == ChatObject.ChatType.Bot && (flags & DIALOG_FILTER_FLAG_BOTS) != 0) {
            return true;
        }
        return false;
    }

    public enum EnumIncludeChatType {
        Contacts, NonConatcts, Groups, Channels, Bots, Services;
    }

    public enum EnumExcludeChatType {
        Mute, Read;
    }


}
