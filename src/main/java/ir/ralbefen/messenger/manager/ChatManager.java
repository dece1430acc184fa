/*
 * Holds the user's chat list in memory, keyed by guid, and keeps it current from full fetches,
 * server change objects and chat-info lookups, refreshing each entry's display after its chat
 * changes. Voice chats are tracked per guid in a separate lock-guarded map; only an update
 * announcing a new one, or a caller asking to create, adds one. Message loads run loader functions
 * on the io scheduler and answer on the main thread. Outgoing messages pass through one serialized
 * queue that sends them one after another and stores each reply in the database. Long-lived
 * subscriptions are held in one CompositeDisposable.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.observers.DisposableObserver;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.JoinChannelActionInput;
import ir.velsavan.iptv.model.JoinChannelActionOutput;
import ir.velsavan.iptv.model.LeaveGroupInput;
import ir.velsavan.iptv.model.LeaveGroupOutput;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import ir.jallavan.rghapp.ChatFragment;
import ir.jallavan.rghapp.messenger.objects.ChatListItem;
import ir.jallavan.rghapp.messenger.objects.MessageObject;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.ChatUpdateObject;
import ir.velsavan.iptv.model.GetAbsObjectsInput;
import ir.velsavan.iptv.model.GetChatsInput;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.SendChatActivityInput;
import ir.velsavan.iptv.model.SeenChatInput;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.LoadMessagesResult;
import ir.velsavan.iptv.model.messenger.RGHMessage;
import ir.velsavan.iptv.model.messenger.GroupCallModels;
import ir.velsavan.iptv.model.messenger.InChatMember;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.ContactMessageObject;
import ir.velsavan.iptv.model.EditMessageInput;
import ir.velsavan.iptv.model.EditMessageOutput;
import ir.velsavan.iptv.model.SendMessageInput;
import ir.velsavan.iptv.model.StickerObject;
import ir.velsavan.iptv.model.messenger.MetaDataObject;
import ir.velsavan.iptv.model.messenger.MetaDataPartObject;
import ir.velsavan.iptv.messangerUploaderV2.FileUploadOperationMessenger;
import ir.velsavan.iptv.messangerUploaderV2.UploadManager;
import ir.jallavan.messenger.NotificationCenter;
import ir.velsavan.iptv.model.MessageUpdateObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.BanGroupMemberInput;
import ir.velsavan.iptv.model.messenger.BanGroupMembersOutput;
import ir.velsavan.iptv.model.messenger.BotInfoObject;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.GetChannelInfoInput2;
import ir.velsavan.iptv.model.messenger.GetGroupInfoInput2;
import ir.velsavan.iptv.model.messenger.GroupCallModels;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;
import ir.velsavan.iptv.model.messenger.UserObject2;

import org.jallavan.messenger.voip.ui.ChatCall;

/**
 * The user's chats, by guid, and what hangs off them: the voice chats followed on this device and
 * the chat profiles kept in the database.
 */
public class ChatManager {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ChatManager instance;
    /**
     * A concurrent map because it is written from io-scheduler callbacks (chat-info lookups, join
     * and leave replies) and read elsewhere; the entries themselves are mutable and not locked.
     */
    public final Map<String, ChatListItem> chatsByGuid = new ConcurrentHashMap<>();
    /**
     * A plain HashMap, so every access goes through synchronized (chatCalls).
     */
    private final Map<String, ChatCall> chatCalls = new HashMap<>();
    /** What runs for the chats as long as the app does. */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /** How many saved GIFs are kept. */
    public int maxSavedGifs = 200;
    /** How many favourite stickers are kept. */
    public int maxFavoriteStickers = 20;
    /** How many recently sent stickers are kept. */
    public int maxRecentStickers = 20;
    /** Whether the chat list has been loaded since the app started. */
    public boolean isLoaded;
    /** How many messages one page read from the database holds. */
    public int databasePageSize = 50;
    /** How many messages one page asked of the server holds. */
    public int serverPageSize = 50;

    /**
     * A chat as a screen is opened with: its guid and what is known of it: its
     * type, the group's or channel's info for those, and its list entry.
     */
    public static class ChatResult {
        /** The chat's object guid, as every screen reads it. */
        public String objectGuid;
        public ChatObject.ChatType type;
        /**
         * group is set only on the group branch of resolveChatInfo, channel only on the channel
         * branch.
         */
        public GroupInfoObject group;
        public ChannelInfoObject channel;
        public BotInfoObject bot;
        public ir.velsavan.iptv.model.messenger.ServiceInfoObject service;
        /** The user of a user chat. */
        public UserObject2 user;
        /**
         * The shared entry from chatsByGuid, so later changes to it show through; it may be null
         * on the bot, service and profile paths, where the chat need not be listed.
         */
        public ChatListItem dialog;
        public long dialogId;

        /**
         * Title and avatar come from the listed chat, so both are null when dialog or its chat is
         * missing.
         */
        public String getTitle() {
            return dialog != null && dialog.chat != null ? dialog.chat.getTitle() : null;
        }

        public FileInlineObject getAvatar() {
            return dialog != null && dialog.chat != null ? dialog.chat.getAvatar() : null;
        }

        /**
         * False rather than a null dereference when dialog, its chat or abs_object is absent.
         */
        public boolean isVerified() {
            return dialog != null && dialog.chat != null && dialog.chat.abs_object != null && dialog.chat.abs_object.is_verified;
        }
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the instance exists, and the
     * second check stops two threads that both saw null from each creating one.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * The voice chat followed for this chat. Without one, create makes it (for a call not yet
     * described), otherwise null is returned.
     */
    public ChatCall getChatCall(String chatGuid, boolean create) {
        // Lookup and insert happen under one lock, so two callers cannot create two ChatCalls for
        // the same guid.
        synchronized (chatCalls) {
            ChatCall chatCall = chatCalls.get(chatGuid);
            if (chatCall == null && create) {
                chatCall = new ChatCall();
                // The new call starts from an empty GroupVoiceChat, to be filled in by the updates
                // it processes.
                chatCall.setCall(chatGuid, new GroupCallModels.GroupVoiceChat());
                chatCalls.put(chatGuid, chatCall);
            }
            return chatCall;
        }
    }

    /**
     * Keeps the chat's voice chat id in step with the update and hands the update to the chat's
     * voice chat; a new voice chat is followed from here on.
     */
    public void handleGroupVoiceChatUpdate(GroupCallModels.GroupVoiceChatUpdate update) {
        // Both the list lookup and the call map key on the chat guid, so an update without one is
        // dropped.
        if (update == null || update.chat_guid_type == null || update.chat_guid_type.object_guid == null) {
            return;
        }
        String chatGuid = update.chat_guid_type.object_guid;
        ChatListItem item = chatsByGuid.get(chatGuid);
        if (item != null && item.chat != null) {
            // New always overwrites the id; Delete clears it only when it names the current id, so
            // a late Delete for an older voice chat keeps a newer one. Example: stored B, Delete
            // for A leaves B.
            if (update.action == GroupCallModels.GroupVoiceChatUpdateAction.New) {
                item.chat.group_voice_chat_id = update.voice_chat_id;
            } else if (update.action == GroupCallModels.GroupVoiceChatUpdateAction.Delete
                    && update.voice_chat_id != null && update.voice_chat_id.equals(item.chat.group_voice_chat_id)) {
                item.chat.group_voice_chat_id = null;
            }
        }
        // create is true only for New, so any other update reaches a call only if one is already
        // tracked; otherwise it is dropped.
        ChatCall chatCall = getChatCall(chatGuid, update.action == GroupCallModels.GroupVoiceChatUpdateAction.New);
        if (chatCall != null) {
            chatCall.processGroupVoiceChatUpdate(update);
        }
    }

    /**
     * Fetches the profiles of these chats from the server and stores them in the database. Emits
     * how many came back.
     */
    public Observable<Integer> loadAbsObjects(List<String> objectGuids) {
        // The guids are copied into a new list, so later changes to the caller's list do not alter
        // the request.
        GetAbsObjectsInput input = new GetAbsObjectsInput();
        input.object_guids = new ArrayList<>(objectGuids);
        return MessengerApi.getInstance().getAbsObjects(input)
                .observeOn(Schedulers.io())
                .map(output -> {
                    // A reply without data or without abs_objects yields 0 and stores nothing.
                    ArrayList<ChatAbsObject> absObjects = output.data != null ? output.data.abs_objects : null;
                    if (absObjects == null) {
                        return 0;
                    }
                    // This database write runs on the io scheduler, where observeOn moved the
                    // chain.
                    DatabaseHelper.getInstance().putAbsObjects(absObjects);
                    return absObjects.size();
                });
    }

    /**
     * Muted chats notify silently. A chat not in the list counts as not muted.
     */
    public boolean isMuted(String chatGuid) {
        // A null guid short-circuits, since ConcurrentHashMap.get throws on a null key.
        ChatListItem item = chatGuid != null ? chatsByGuid.get(chatGuid) : null;
        return item != null && item.chat != null && item.chat.is_mute;
    }

    /**
     * Applies a change of one chat that the server sent: a new chat joins the list, an edited one
     * in the list takes its new state, a deleted one leaves the list.
     */
    public void onChatUpdate(ChatUpdateObject update) {
        // Without a guid the update cannot be matched to an entry.
        if (update == null || update.object_guid == null) {
            return;
        }
        // Delete is handled before the null-chat check because removing an entry needs no chat
        // object.
        if (update.action == ChatUpdateObject.ChatUpdateAction.Delete) {
            chatsByGuid.remove(update.object_guid);
            return;
        }
        if (update.chat == null) {
            return;
        }
        // Only New creates an entry; other actions for an unlisted chat are ignored, and New for a
        // listed chat just replaces its chat.
        ChatListItem item = chatsByGuid.get(update.object_guid);
        if (item == null && update.action == ChatUpdateObject.ChatUpdateAction.New) {
            item = new ChatListItem();
            chatsByGuid.put(update.object_guid, item);
        }
        if (item != null) {
            // The server's chat replaces the entry's outright: unlike updateChat, there is no
            // timestamp check and copyLocalAttrFromChatObject is not called.
            item.chat = update.chat;
            item.updateDisplay();
        }
    }

    /**
     * Opens the chat's screen over the main activity's, once the server has given the chat (with
     * what the user may do in it); a chat the server refuses opens nothing.
     */
    public void openChat(String objectGuid, ChatObject.ChatType type, Object chat, Object groupInfo, UserObject2 user, Object channelInfo, Object botInfo, ChatAbsObject absObject, boolean fromNotification) {
        // The subscription is held in compositeDisposable; the fragment is built on the main
        // thread, and any error from the lookup, a refused chat included, is only logged.
        compositeDisposable.add(resolveChatInfo(objectGuid, type, chat, groupInfo, user, channelInfo, botInfo, absObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // With no main activity the resolved chat is dropped.
                    if (ApplicationLoader.mainActivity != null) {
                        ApplicationLoader.mainActivity.presentFragment(new ChatFragment(result));
                    }
                }, AppLogger::logException));
    }

    /**
     * Fetches the user's chats into the list, page after page; emits once the last page is in,
     * and the list counts as loaded from then on.
     */
    public Observable<Boolean> loadChats(String startId) {
        GetChatsInput input = new GetChatsInput();
        input.start_id = startId;
        // Each page's chats go through updateChat with that page's timestamp, so an entry updated
        // more recently keeps its state.
        return MessengerApi.getInstance().getChats(input).concatMap(output -> {
            for (ChatObject chat : output.data.chats) {
                updateChat(chat, output.data.timestamp, false);
            }
            // Recursion through concatMap: the next page's Observable replaces this emission, so
            // the outer Observable emits only after the final page. Example: three pages mean
            // three requests and a single true.
            if (output.data.has_continue) {
                return loadChats(output.data.next_start_id);
            }
            // Set only after the last page; an error on any page ends the chain before this and
            // leaves the flag unchanged.
            isLoaded = true;
            return Observable.just(true);
        });
    }

    /**
     * Fetches the chat folders again. The folders are not in the build yet; until they are, there
     * is nothing to fetch them into.
     */
    public void syncFolders(boolean force) {
    }

    /** Applies each of the server's chat changes in order. */
    public void applyChatUpdates(List<ChatUpdateObject> updates) {
        // A null list is a no-op; null entries inside it are skipped by onChatUpdate.
        if (updates == null) {
            return;
        }
        for (ChatUpdateObject update : updates) {
            onChatUpdate(update);
        }
    }

    /**
     * The chat's state as of the timestamp replaces the listed chat's, unless the listed one is
     * newer; a chat not listed joins the list unless onlyIfListed.
     */
    public void updateChat(ChatObject chat, long timestamp, boolean onlyIfListed) {
        // A chat without a guid cannot be keyed, so it is ignored.
        if (chat == null || chat.object_guid == null) {
            return;
        }
        ChatListItem item = chatsByGuid.get(chat.object_guid);
        if (item == null) {
            if (onlyIfListed) {
                return;
            }
            item = new ChatListItem();
            chatsByGuid.put(chat.object_guid, item);
        } else if (item.getUpdateTimestamp() > timestamp) {
            return;
        }
        if (item.chat != null) {
            // copyLocalAttrFromChatObject is called with the old object before the swap, while it
            // is still reachable.
            chat.copyLocalAttrFromChatObject(item.chat);
        }
        item.chat = chat;
        // Stored with the entry so later calls can reject older data.
        item.setUpdateTimestamp(timestamp);
        item.updateDisplay();
    }

    /**
     * Gives each member the profile of whoever promoted them: a member of the same list, or one
     * stored in the database.
     */
    public void linkPromotedByObjects(ArrayList<InChatMember> members) {
        if (members == null) {
            return;
        }
        // byGuid first holds a minimal profile built from each member's own fields, so a promoter
        // in the same list needs no database read.
        Map<String, ChatAbsObject> byGuid = new HashMap<>();
        ArrayList<String> missing = new ArrayList<>();
        for (InChatMember member : members) {
            ChatAbsObject abs = new ChatAbsObject();
            abs.object_guid = member.member_guid;
            abs.type = member.member_type;
            abs.first_name = member.first_name;
            abs.last_name = member.last_name;
            abs.avatar_thumbnail = member.avatar_thumbnail;
            abs.is_verified = member.is_verified;
            byGuid.put(member.member_guid, abs);
        }
        // Promoters outside the list are gathered for one batched database lookup; a guid named by
        // several members is added once per member.
        for (InChatMember member : members) {
            if (member.promoted_by_object_guid != null && !byGuid.containsKey(member.promoted_by_object_guid)) {
                missing.add(member.promoted_by_object_guid);
            }
        }
        if (!missing.isEmpty()) {
            // Database profiles join the map under their own guids, next to the members' profiles.
            for (ChatAbsObject abs : DatabaseHelper.getInstance().getUserAbsObjects(missing.toArray(new String[0]))) {
                byGuid.put(abs.object_guid, abs);
            }
        }
        for (InChatMember member : members) {
            if (member.promoted_by_object_guid != null) {
                // A promoter found in neither place leaves promoted_by_absObject null.
                member.promoted_by_absObject = byGuid.get(member.promoted_by_object_guid);
            }
        }
    }

    /**
     * Fetches a group's or channel's info and its chat from the server, stores the info and keeps
     * the chat in the list, and emits the chat as the screens open it. The other arguments are
     * what the caller already knows of the chat; the server's answer replaces them.
     */
    public Observable<ChatResult> resolveChatInfo(String objectGuid, ChatObject.ChatType type, Object chat, Object groupInfo, UserObject2 user, Object channelInfo, Object botInfo, ChatAbsObject absObject) {
        // User chats are resolved by ContactManager; its result is moved to the io scheduler like
        // the other branches.
        if (type == ChatObject.ChatType.User) {
            return ContactManager.getInstance().fetchUserInfo(objectGuid).observeOn(Schedulers.io());
        }
        if (type == ChatObject.ChatType.Group) {
            return MessengerApi.getInstance().getGroupInfo(new GetGroupInfoInput2(objectGuid))
                    .observeOn(Schedulers.io())
                    .map(output -> {
                        // The group is saved before the result is built; listedResult then creates
                        // or replaces the list entry with the server's chat.
                        DatabaseHelper.getInstance().saveGroup(output.data.group);
                        ChatResult result = listedResult(objectGuid, type, output.data.chat);
                        result.group = output.data.group;
                        return result;
                    });
        }
        // No request for bots and services: the result is built at once from the list entry, which
        // may be null, and from botInfo, kept only if it is a BotInfoObject. The service field
        // stays unset.
        if (type == ChatObject.ChatType.Bot || type == ChatObject.ChatType.Service) {
            ChatResult result = new ChatResult();
            result.objectGuid = objectGuid;
            result.type = type;
            result.bot = botInfo instanceof BotInfoObject ? (BotInfoObject) botInfo : null;
            result.dialog = chatsByGuid.get(objectGuid);
            return Observable.just(result);
        }
        // Every other type, a null type included, is resolved as a channel.
        return MessengerApi.getInstance().getChannelInfo(new GetChannelInfoInput2(objectGuid))
                .observeOn(Schedulers.io())
                .map(output -> {
                    DatabaseHelper.getInstance().saveChannel(output.data.channel);
                    ChatResult result = listedResult(objectGuid, type, output.data.chat);
                    result.channel = output.data.channel;
                    return result;
                });
    }

    /** The chat's list entry, made or refreshed from the chat, inside a result. */
    private ChatResult listedResult(String objectGuid, ChatObject.ChatType type, ChatObject chat) {
        // No timestamp check here: the freshly fetched chat always replaces the entry's.
        ChatListItem item = chatsByGuid.get(objectGuid);
        if (item == null) {
            item = new ChatListItem();
            chatsByGuid.put(objectGuid, item);
        }
        item.chat = chat;
        item.updateDisplay();
        ChatResult result = new ChatResult();
        result.objectGuid = objectGuid;
        result.type = type;
        result.dialog = item;
        return result;
    }

    /**
     * Removes the member from the group and keeps them out.
     */
    public Observable<MessangerOutput<BanGroupMembersOutput>> banGroupMember(String groupGuid, String memberGuid) {
        // Set is the banning action; the Observable is returned without subscribing, so the caller
        // subscribes and handles the reply.
        return MessengerApi.getInstance().banGroupMember(new BanGroupMemberInput(groupGuid, memberGuid, BanGroupMemberInput.ActionEnum.Set));
    }

    /**
     * Hands a participant's changed rights to each followed voice chat the participant is in.
     */
    public void updateGroupVoiceChatParticipate(GroupCallModels.GroupVoiceChatParticipantUpdate update) {
        if (update == null || update.participant_object_guid_type == null) {
            return;
        }
        // Wrapped in a list because processParticipantsUpdate takes a batch.
        ArrayList<GroupCallModels.GroupVoiceChatParticipantUpdate> updates = new ArrayList<>();
        updates.add(update);
        // The lock is held across the whole loop so no call is added or removed while the values
        // are iterated.
        synchronized (chatCalls) {
            for (ChatCall chatCall : chatCalls.values()) {
                // Only calls whose participants already include this guid get the update.
                if (chatCall.participants.containsKey(update.participant_object_guid_type.object_guid)) {
                    chatCall.processParticipantsUpdate(updates);
                }
            }
        }
    }

    /**
     * Cuts the messages at or below upToId (a history cleared up to there) out of the list; true
     * if any was cut.
     */
    public boolean removeMessagesUpTo(List<RGHMessage> messages, long upToId) {
        // A null list or a non-positive id cuts nothing, so 0 means no cleared history.
        if (messages == null || upToId <= 0) {
            return false;
        }
        boolean removed = false;
        // Walks backwards so removing index i never shifts elements still to be checked. Example:
        // ids [5, 9, 3] with upToId 5 removes index 2, then index 0, leaving [9].
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).message_id <= upToId) {
                messages.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /**
     * A page of the chat's messages older than maxId, newest first: from the database where it
     * knows that part of the history, else from the server (and then stored). Answers on the main
     * thread.
     */
    public Observable<LoadMessagesResult> loadOlderMessages(ChatResult chatResult, long maxId, long removeUpToId) {
        // just(1) is only a trigger: observeOn moves it to io so the loader's database and network
        // work runs there, and the last observeOn delivers on the main thread. The guid comes from
        // chatResult.dialog, so dialog must be set.
        return Observable.just(1).observeOn(Schedulers.io())
                .flatMap(new OlderMessagesLoader(this, chatResult.dialog.getObjectGuid(), maxId, removeUpToId, chatResult))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** A page of the chat's messages newer than minId, newest first; as loadOlderMessages. */
    public Observable<LoadMessagesResult> loadNewerMessages(ChatResult chatResult, long minId) {
        // The same trigger-and-scheduler pattern as the older-page load; only the loader and its
        // bound differ.
        return Observable.just(1).observeOn(Schedulers.io())
                .flatMap(new NewerMessagesLoader(this, chatResult.dialog.getObjectGuid(), minId, chatResult))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The chat's messages around one message, newest first; as loadOlderMessages. */
    public Observable<LoadMessagesResult> loadMessagesAround(ChatResult chatResult, long middleId, long removeUpToId) {
        return Observable.just(1).observeOn(Schedulers.io())
                .flatMap(new IntervalMessagesLoader(this, chatResult.dialog.getObjectGuid(), middleId, removeUpToId, chatResult))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** A page of the chat's messages of one kind older than maxId (0: the newest); as loadOlderMessages. */
    public Observable<LoadMessagesResult> loadFilteredMessages(ChatResult chatResult, long maxId, GetMessagesInput.FilterTypeEnum filterType, long removeUpToId) {
        return Observable.just(1).observeOn(Schedulers.io())
                .flatMap(new FilteredMessagesLoader(this, chatResult.dialog.getObjectGuid(), maxId, filterType, removeUpToId, chatResult))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Refreshes the seen counts of the channel's shown posts (their id span) from the server;
     * gives how many changed, each marked seenCountChanged.
     */
    public Observable<Integer> loadChannelSeenCounts(String channelGuid, ArrayList<MessageObject> messages) {
        // A new LongSparseArray is handed to the updater on each call, so no state is shared
        // between calls.
        return Observable.just(1).observeOn(Schedulers.io())
                .flatMap(new SeenCountUpdater(this, messages, new LongSparseArray<>(), channelGuid))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a message into the chat: a text (its markdown made into styled parts), a file already
     * uploaded, a sticker or a contact, as a reply to replyTo if given. The stored message goes into
     * the database once the server has it (and the chat is told it has new messages); a refused
     * one is logged.
     */
    public void sendMessage(String text, String objectGuid, ChatObject.ChatType chatType, FileInlineObject fileInline, MessageObject replyTo, StickerObject sticker, ContactMessageObject contact, MetaDataObject metadata) {
        SendMessageInput input = new SendMessageInput();
        input.object_guid = objectGuid;
        // A random int from 0 to Integer.MAX_VALUE - 1 is attached to each request.
        input.rnd = new java.util.Random().nextInt(Integer.MAX_VALUE);
        input.file_inline = fileInline;
        input.sticker = sticker;
        input.contact_message = contact;
        input.metadata = metadata;
        // Markdown is parsed only when the caller gave no metadata; given metadata is sent as is,
        // with the text unchanged.
        if (text != null && metadata == null) {
            // A one-element array lets parseMetaData replace the text, and the possibly changed
            // text is read back from the same slot.
            CharSequence[] marked = {text};
            ArrayList<MetaDataPartObject> parts = StickerManager.getInstance().parseMetaData(marked);
            text = marked[0].toString();
            // Metadata is attached only when parsing found parts; otherwise none is sent.
            if (parts != null && !parts.isEmpty()) {
                input.metadata = new MetaDataObject();
                input.metadata.meta_data_parts = parts;
            }
        }
        input.text = text;
        // The replied message's id, or null for no reply; replyTo.message must be set whenever
        // replyTo is.
        input.reply_to_message_id = replyTo != null ? replyTo.message.message_id : null;
        // The queue and its single subscription are made on the first send and reused from then
        // on.
        if (sendQueue == null) {
            sendQueue = PublishSubject.<SendMessageInput>create().toSerialized();
            // one at a time, so messages arrive in the order they were sent
            compositeDisposable.add(sendQueue.concatMap(queued -> MessengerApi.getInstance().sendMessage(queued)
                    .observeOn(Schedulers.io())
                    .doOnNext(output -> {
                        // On the io scheduler: the server's copy of the message is stored, then
                        // the chat's listeners are notified on the UI thread.
                        ArrayList<RGHMessage> sent = new ArrayList<>();
                        sent.add(output.data.message);
                        DatabaseHelper.getInstance().insertMessages(queued.object_guid, sent);
                        NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.chatMessagesChanged, queued.object_guid);
                    })
                    .onErrorResumeNext(e -> {
                        AppLogger.logException(e);
                        return Observable.empty();
                    })).subscribe());
        }
        // toSerialized lets onNext be called from several threads while concatMap still sends one
        // message at a time.
        sendQueue.onNext(input);
    }

    /** The messages waiting to be sent, in order. */
    private Subject<SendMessageInput> sendQueue;

    /** Sends the recorded voice (duration in ms): the file is uploaded, then sent as a Voice message (nothing, if the upload fails). */
    public void sendVoice(String objectGuid, ChatObject.ChatType chatType, String path, int duration) {
        UploadManager.UploadTask task = new UploadManager.UploadTask();
        // The task id is derived from the path's hash code.
        task.id = path.hashCode();
        task.filePath = path;
        task.fileName = new java.io.File(path).getName();
        task.mimeType = "audio/mp4";
        task.chatGuid = objectGuid;
        task.showActivity = true;
        // A one-element array lets the lambda refer to itself to unregister, since a lambda cannot
        // name itself.
        NotificationCenter.NotificationObserver[] observer = new NotificationCenter.NotificationObserver[1];
        observer[0] = (id, args) -> {
            FileUploadOperationMessenger operation = (FileUploadOperationMessenger) args[0];
            // Notifications for other uploads are ignored; the task is matched by identity.
            if (operation.uploadTask != task) {
                return;
            }
            // Both observers are removed on the first matching result, success or failure, so this
            // runs at most once for the task.
            NotificationCenter.getInstance().removeObserver(observer[0], NotificationCenter.FILE_UPLOADED);
            NotificationCenter.getInstance().removeObserver(observer[0], NotificationCenter.FILE_UPLOAD_FAILED);
            if (id == NotificationCenter.FILE_UPLOAD_FAILED) {
                return;
            }
            FileInlineObject voice = new FileInlineObject();
            // The upload id and access hash of the finished operation identify the file in the
            // message.
            voice.file_id = String.valueOf(operation.uploadId);
            voice.access_hash_rec = operation.accessHashRec;
            voice.type = FileInlineObject.FileInlineType.Voice;
            voice.mime = "m4a";
            // Milliseconds rounded up to whole seconds: 1500 gives 2, 1000 gives 1, 0 gives 0.
            voice.time = (duration + 999) / 1000;
            sendMessage(null, objectGuid, chatType, voice, null, null, null, null);
        };
        // Registered before the upload starts, so a quick finish cannot be missed.
        NotificationCenter.getInstance().addObserver(observer[0], NotificationCenter.FILE_UPLOADED);
        NotificationCenter.getInstance().addObserver(observer[0], NotificationCenter.FILE_UPLOAD_FAILED);
        UploadManager.getInstance().startUpload(task);
    }

    /** Gives the message the new text on the server, then here and in the database. */
    public Observable<MessangerOutput<EditMessageOutput>> editMessage(String objectGuid, MessageObject messageObject, String text) {
        EditMessageInput input = new EditMessageInput();
        input.object_guid = objectGuid;
        input.message_id = messageObject.message.message_id;
        input.text = text;
        // The database write runs on io; the in-memory message changes only afterwards, on the
        // main thread.
        return MessengerApi.getInstance().editMessage(input)
                .observeOn(Schedulers.io())
                .doOnNext(output -> {
                    ArrayList<RGHMessage> edited = new ArrayList<>();
                    edited.add(output.data.message);
                    DatabaseHelper.getInstance().insertMessages(objectGuid, edited);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(output -> {
                    messageObject.message.text = output.data.message.text;
                    messageObject.isEdited = true;
                    // initialize runs again with the changed message so the object is rebuilt from
                    // the new text.
                    messageObject.initialize(objectGuid, messageObject.getChatType(), messageObject.message);
                });
    }

    /** These messages of the chat from the server, stored as they come. */
    public Observable<ArrayList<RGHMessage>> loadMessagesById(String objectGuid, Set<Long> messageIds) {
        // The same io-then-main pattern as the page loaders.
        return Observable.just(1).observeOn(Schedulers.io())
                .flatMap(new MessagesByIdLoader(this, messageIds, objectGuid))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes a message change the server sent with another answer, and applies nothing:
     * MessageUpdateObject holds no field that names a message. The chats' messages are kept in the
     * database and change as the message loaders store what the server sends.
     */
    public void updateMessage(MessageUpdateObject update, boolean fromNotification) {
    }

    /**
     * Opens the profile of the chat's other side with what is known of it; the profile fetches
     * the rest.
     */
    public void openChatProfile(String objectGuid, ChatObject.ChatType type, Object chat, Object groupInfo, UserObject2 user, Object channelInfo, Object botInfo, ChatAbsObject absObject, boolean fromNotification) {
        // No server request is made; the result holds the type, the given user and the list entry,
        // which may be null.
        ChatResult result = new ChatResult();
        result.objectGuid = objectGuid;
        result.type = type;
        result.user = user;
        result.dialog = chatsByGuid.get(objectGuid);
        // Without a main activity nothing opens.
        if (ApplicationLoader.mainActivity != null) {
            ApplicationLoader.mainActivity.presentFragment(new ir.cytatra.ui.ProfileActivity(result));
        }
    }

    /** Joins the channel (join) or leaves it; the chat takes the server's state. */
    public void joinOrLeaveChannel(String channelGuid, boolean join, DisposableObserver<MessangerOutput<JoinChannelActionOutput>> observer) {
        // The reply's chat update is applied to the list on io before the caller's observer gets
        // the reply on the main thread; an update without a guid leaves the list as is.
        MessengerApi.getInstance().joinChannelAction(new JoinChannelActionInput(channelGuid, join ? JoinChannelActionInput.ActionEnum.Join : JoinChannelActionInput.ActionEnum.Leave))
                .observeOn(Schedulers.io())
                .doOnNext(output -> onChatUpdate(output.data.chat_update))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** Leaves the group; the chat takes the server's state. */
    public void leaveGroup(String groupGuid, DisposableObserver<MessangerOutput<LeaveGroupOutput>> observer) {
        // As with channels, the list changes first and the caller hears afterwards.
        MessengerApi.getInstance().leaveGroup(new LeaveGroupInput(groupGuid))
                .observeOn(Schedulers.io())
                .doOnNext(output -> onChatUpdate(output.data.chat_update))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** Tells the chat's other side what the user is doing in it; an answer is not waited for. */
    public void sendChatActivity(String objectGuid, SendChatActivityInput.ActivityEnum activity) {
        // Errors are logged and the reply itself is ignored.
        compositeDisposable.add(MessengerApi.getInstance().sendChatActivity(new SendChatActivityInput(objectGuid, activity))
                .subscribe(output -> { }, AppLogger::logException));
    }

    /**
     * The user has seen the chat up to this message: the listed chat shows it at once, and the
     * server is told.
     */
    public void markChatSeen(String objectGuid, ChatObject.ChatType type, long messageId) {
        ChatListItem item = chatsByGuid.get(objectGuid);
        // The mark only moves forward. Example: stored 40 and messageId 35 keep 40 and the unseen
        // count.
        if (item != null && item.chat != null && item.chat.local_last_seen_my_mid < messageId) {
            item.chat.local_last_seen_my_mid = messageId;
            item.chat.local_count_unseen = 0;
        }
        // The server is told in every case, even when the local mark was already ahead.
        SeenChatInput input = new SeenChatInput();
        input.seen_list.put(objectGuid, messageId);
        compositeDisposable.add(MessengerApi.getInstance().seenChat(input).subscribe(output -> { }, AppLogger::logException));
    }
}
