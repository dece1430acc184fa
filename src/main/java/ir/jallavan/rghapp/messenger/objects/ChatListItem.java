/*
 * Holds one chat list row: either an advertisement built from ad, or a chat built from a
 * ChatObject, plus the flattened fields the list displays. updateDisplay fills those fields and
 * must run after chat or ad changes; fromUser builds a placeholder chat for a user and calls it
 * itself. The shown last message is chosen from the local copy, the server copy or a
 * history-cleared notice, and time, timeString and lastMessageId follow that choice. Equality
 * compares chats only, and update timestamps live in a ChatParamUpdateTimeObject that is created
 * on first write.
 */
package ir.jallavan.rghapp.messenger.objects;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.TimeFormatter;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatAdsObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.messenger.ChatParamUpdateTimeObject;
import ir.velsavan.iptv.model.messenger.GroupCallModels;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.ralbefen.messenger.manager.MessageSendManager;

import java.util.HashSet;

public class ChatListItem {

    /**
     * May be null until updateDisplay runs, which replaces null with an empty ChatObject.
     */
    public ChatObject chat;
    public boolean isAd;
    /**
     * When non-null, updateDisplay treats the row as an ad and takes title, avatar, text and time
     * text from it instead of from chat.
     */
    public ChatAdsObject ad;

    public boolean isVerified = false;
    public boolean isPinned = false;
    public long chatId;
    public boolean isChannel = false;
    public boolean isService = false;
    public boolean isGroup = false;
    public boolean isUser = false;
    public boolean isBot = false;
    public ChatObject.ChatMessage.ChatMessageTypeEnum messageType;
    public long lastMessageId;
    public String authorGuid;
    public boolean isMine = false;
    public String authorTitle;
    public String text;
    public String title;
    public int rank;
    public FileInlineObject avatar;
    public long time; // used to refresh formattedTime
    /**
     * timeString is copied from the chosen message's time string. formattedTime is computed from
     * time, except for ads, where it holds the notice text.
     */
    public String timeString;
    public String formattedTime;
    public int unreadCount;
    /**
     * isPending marks a local message that has a random id but no server id yet. isUnsent
     * additionally means the send manager is not sending it.
     */
    public boolean isPending;
    public boolean isUnsent;
    public boolean lastMessageIsMine;
    /**
     * Created on the first setter call; the getters return 0 while it is null.
     */
    public ChatParamUpdateTimeObject paramUpdateTime;
    public GroupCallModels.DisplayAsGroupVoiceChat displayAsGroupVoiceChat;

    /**
     * Reads other.chat directly, so a null argument throws. The comparison itself is left to
     * ChatObjectUtils.
     */
    public boolean sameChatAs(ChatListItem other) {
        return ChatObjectUtils.isSameChat(chat, other.chat);
    }

    /**
     * Recomputes the display fields in a fixed order. Type flags come first because the apply
     * methods read isGroup to decide whether to copy author fields; then title data, last message,
     * pin state and time text follow. It also replaces a null chat, last_message or access with
     * empty objects, so later reads need no null checks.
     */
    public void updateDisplay() {
        if (chat == null)
            chat = new ChatObject();
        // Ad rows return here, so type flags, lastMessageId, time and isMine keep whatever they
        // held before.
        if (ad != null) {
            isAd = true;
            title = ad.title;
            avatar = ad.image;
            isVerified = false;
            isPinned = false;
            text = ad.text;
            messageType = ChatObject.ChatMessage.ChatMessageTypeEnum.Other;
            lastMessageIsMine = false;
            isPending = false;
            isUnsent = false;
            formattedTime = "" + ad.notice_text;
            timeString = "9999";
            return;
        }

        if (chat.last_message == null)
            chat.last_message = new ChatObject.ChatMessage();

        // Only the matching flag is set to true; none is reset here.
        if (chat.abs_object != null) {
            if (chat.abs_object.type == ChatObject.ChatType.Channel) {
                isChannel = true;
            } else if (chat.abs_object.type == ChatObject.ChatType.Group) {
                isGroup = true;
            } else if (chat.abs_object.type == ChatObject.ChatType.User) {
                isUser = true;
            } else if (chat.abs_object.type == ChatObject.ChatType.Service) {
                isService = true;
            } else if (chat.abs_object.type == ChatObject.ChatType.Bot) {
                isBot = true;
            }
        }


        if (chat.abs_object != null) {
            title = chat.abs_object.getTitle();
            avatar = chat.abs_object.avatar_thumbnail;
            isVerified = chat.abs_object.is_verified;
            boolean isDeleted = chat.abs_object.is_deleted;
        }

        // Example: local_time 120 against time 100 picks the local message. With local_time 90,
        // the local message is still shown only if the server's last message id is already stored
        // locally; otherwise the server message is shown.
        if (chat.local_last_message != null && chat.local_time_string != null) {
            //show local last message.
            if (chat.local_time > chat.time) {
                applyLocalLastMessage();

            } else {
                if (chat.last_message != null) {
                    DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
                    boolean exist = databaseHelper.hasMessage(chat.object_guid, chat.last_message.message_id);
                    if (exist) {
                        //show local last message.
                        applyLocalLastMessage();
                    } else {
                        //show server last message.
                        applyServerLastMessage();
                    }
                } else {
                    //show server last message.
                    applyServerLastMessage();
                }

            }
        } else if (chat.is_delete_history_not_sent && chat.history_deleted_mid_local == chat.last_message_id) {
            // Reached only when there is no full local last message and an unsent history deletion
            // was recorded for the current last_message_id.
            applyHistoryCleared();

        } else {
            //show server last message.
            applyServerLastMessage();
        }

        // A pin change not yet sent to the server overrides the server's pin flag.
        if (chat.local_is_pinned_not_sent)
            isPinned = chat.local_is_pinned;
        else
            isPinned = chat.is_pinned;
        if (chat.access == null)
            chat.access = new HashSet<>();


        // Uses the time set by whichever apply method ran above.
        formattedTime = TimeFormatter.formatTime(time);
        // Marks the row when the chat's guid equals the signed-in user's guid; isMine is never
        // cleared here.
        if (AppPreferences.getInstance().getUser().user_guid.equals(chat.object_guid))
            isMine = true;

    }

    /**
     * Shows a localized notice instead of the message text, but still takes time, timeString and
     * lastMessageId from the server copy.
     */
    void applyHistoryCleared() {
        text = "" + LocaleHelper.getString(R.string.HistoryCleared);
        messageType = ChatObject.ChatMessage.ChatMessageTypeEnum.Other;
        lastMessageIsMine = false;
        lastMessageId = chat.last_message.message_id;
        time = chat.time;
        timeString = chat.time_string;
        isPending = false;
        isUnsent = false;
        authorTitle = "";

    }

    void applyLocalLastMessage() {
        // This guard keeps the reads below from throwing if the method is called without a local
        // message.
        if (chat.local_last_message == null)
            chat.local_last_message = new ChatObject.ChatMessage();

        text = chat.local_last_message.text;
        messageType = chat.local_last_message.type;
        lastMessageIsMine = chat.local_last_message.is_mine;
        lastMessageId = chat.local_last_message.message_id;
        time = chat.local_time;
        timeString = chat.local_time_string;
        // A positive rnd with message id 0 means the server has not assigned an id yet. Example:
        // rnd 7 and id 0, with the send manager not sending that guid and 7, gives isPending true
        // and isUnsent true; id 55 gives both false.
        if (chat.local_last_message != null && chat.local_last_message.rnd > 0 && lastMessageId == 0) {
            isPending = true;
            isUnsent = !MessageSendManager.getInstance().isSending(chat.object_guid, chat.local_last_message.rnd);
        } else {
            isPending = false;
            isUnsent = false;
        }

        // Author fields are copied only for groups, so this depends on the type flags set earlier
        // in updateDisplay; for other types they keep their previous values.
        if (isGroup) {
            authorTitle = chat.local_last_message.author_title;
            authorGuid = chat.local_last_message.author_object_guid;
        }

    }

    /**
     * The server copy is never marked pending or unsent.
     */
    void applyServerLastMessage() {
        text = chat.last_message.text;
        messageType = chat.last_message.type;
        lastMessageIsMine = chat.last_message.is_mine;
        lastMessageId = chat.last_message.message_id;
        time = chat.time;
        timeString = chat.time_string;
        isPending = false;
        isUnsent = false;

        if (isGroup) {
            authorTitle = chat.last_message.author_title;
            authorGuid = chat.last_message.author_object_guid;
        }

    }


    /**
     * Two items are equal when their chats match according to ChatObjectUtils; ad fields are not
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChatListItem) {
            return sameChatAs((ChatListItem) obj);
        } else
            return false;
    }

    /**
     * Builds a chat with status NotExist for the given user, grants it six access rights and gives
     * it a User-typed abs_object copied from the user.
     */
    public static ChatListItem fromUser(UserObject2 userObject) {
        ChatObject chatObject = new ChatObject();
        chatObject.object_guid = userObject.user_guid;
        chatObject.status = ChatObject.ChatStatusEnum.NotExist;
        chatObject.access = new HashSet<ChatObject.ChatAccessEnum>();
        chatObject.access.add(ChatObject.ChatAccessEnum.SendMessages);
        chatObject.access.add(ChatObject.ChatAccessEnum.ViewInfo);
        chatObject.access.add(ChatObject.ChatAccessEnum.ViewMessages);
        chatObject.access.add(ChatObject.ChatAccessEnum.EditMyMessages);
        chatObject.access.add(ChatObject.ChatAccessEnum.DeleteGlobalMyMessages);
        chatObject.access.add(ChatObject.ChatAccessEnum.DeleteLocalMessages);

        ChatAbsObject absObject = (new ChatAbsObject());
        chatObject.abs_object = absObject;


        chatObject.abs_object.first_name = userObject.first_name;
        chatObject.abs_object.last_name = userObject.last_name;
        chatObject.abs_object.object_guid = userObject.user_guid;
        chatObject.abs_object.type = ChatObject.ChatType.User;
        chatObject.abs_object.avatar_thumbnail = userObject.avatar_thumbnail;
        chatObject.abs_object.is_verified = userObject.is_verified;
        chatObject.abs_object.is_deleted = userObject.is_deleted;

        ChatListItem chatListItem = new ChatListItem();
        chatListItem.chat = chatObject;
        // updateDisplay then sets isUser and fills title, avatar and verification from the
        // abs_object built above.
        chatListItem.updateDisplay();
        return chatListItem;
    }

    /**
     * If the signed-in user wrote the last message, its id counts as seen. Otherwise the larger of
     * the server and local seen ids is returned; for example, 40 and 45 give 45. A null chat
     * throws.
     */
    public long getLastSeenMid() {
        if (chat.last_message != null && AppPreferences.getInstance().getUser().user_guid.equals(chat.last_message.author_object_guid)) {
            return chat.last_message_id;
        } else {
            return Math.max(chat.last_seen_my_mid, chat.local_last_seen_my_mid);
        }

    }

    /**
     * Returns an empty string instead of throwing when no chat is attached.
     */
    public String getObjectGuid() {
        return chat != null ? chat.object_guid : "";
    }

    public ChatObject.ChatType getChatType() {
        return chat != null ? chat.getType() : null;
    }

    /**
     * Returns 0 when no update time has been recorded.
     */
    public long getUpdateTimestamp() {
        return paramUpdateTime != null ? paramUpdateTime.update_timestamp : 0;
    }

    public long getLastUpdateTimestamp(ChatParamUpdateTimeObject.Params params) {
        return paramUpdateTime != null ? paramUpdateTime.getLastUpdateTimestamp(params) : 0;
    }

    /**
     * Creates the holder on first use, so callers need not check for null.
     */
    public void setParamUpdateTimestamp(ChatParamUpdateTimeObject.Params params, long update_timestamp){
        if (paramUpdateTime==null)
            paramUpdateTime=new ChatParamUpdateTimeObject();
        paramUpdateTime.setParamUpdateTimestamp(params,update_timestamp);
    }

    public void setUpdateTimestamp(long update_timestamp) {
        if (paramUpdateTime==null)
            paramUpdateTime=new ChatParamUpdateTimeObject();
        paramUpdateTime.update_timestamp=update_timestamp;
    }

    /**
     * Ads keep their notice text in formattedTime, so only chat rows are reformatted from time.
     */
    public void refreshTimeString() {
        if (!isAd) {
            formattedTime = TimeFormatter.formatTime(time);
        }
    }
}
