/*
 * Keeps the client-side state of one group voice chat: the call record, participants held both in
 * a map by object guid and in a display-ordered list, invited users who have not joined, and
 * cached display objects per guid. loadMembers pages the participant list from the server, saves
 * the state token from the first page and then calls startGroupVoiceChatUpdatesFromServer, which
 * repeatedly sends that token to fetch incremental updates and feeds them to
 * processParticipantsUpdateFromApi. Pushed call and participant updates, typing reports and audio
 * levels also change the participants, with typing and audio reports matched by sync source. The
 * list-changing paths finish with sortParticipants, which recounts speaking members and schedules
 * a recount timer, and then post groupCallUpdated. setCall has to run before the loaders, which
 * read chatId and call.voice_chat_id, and requests are tracked in compositeDisposable so hangUp
 * can cancel them.
 */
package org.jallavan.messenger.voip.ui;

import android.os.SystemClock;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.components.ServerTime;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.GroupCallModels;
import ir.velsavan.iptv.model.messenger.TLRPC;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jallavan.messenger.voip.VoIPService;

public class ChatCall {
    /**
     * The call record shared with the update handlers, which overwrite its fields in place; the
     * loaders and the poll loop dereference it, so it must be set through setCall first.
     */
    public GroupCallModels.GroupVoiceChat call;
    public String chatId;
    /**
     * Participants keyed by participant object guid, holding the same objects as
     * sortedParticipants; the first page of loadMembers may swap in a new map instance, so code
     * should read this field afresh rather than keep a reference to the map.
     */
    public Map<String, GroupCallModels.GroupVoiceChatParticipant> participants = new HashMap<>();
    /**
     * Display objects per guid; synchronized because loadAbsObjectForParticipant writes it off the
     * main thread while other code reads it.
     */
    public Map<String, ChatAbsObject> absObject=Collections.synchronizedMap(new HashMap<>());
    /**
     * Participants in display order as produced by sortParticipants; additions and removals go to
     * the map and this list together, and checkOnlineParticipants relies on this order.
     */
    public ArrayList<GroupCallModels.GroupVoiceChatParticipant> sortedParticipants = new ArrayList<>();
    /**
     * Invited guids in invite order, mirrored by invitedUsersMap for lookups; both are updated
     * together, and a guid leaves both once it appears as a participant.
     */
    public ArrayList<String> invitedUsers = new ArrayList<>();
    public HashSet<String> invitedUsersMap = new HashSet<>();


    /**
     * Participants keyed by media sync source id, read by processTypingsUpdate and
     * processVoiceLevelsUpdate; cleared when the first page of members is loaded.
     */
    public SparseArray<GroupCallModels.GroupVoiceChatParticipant> participantsBySources = new SparseArray<>();
    /**
     * Identity the local user appears as in this call; while null, getSelfId falls back to the
     * logged-in user's guid.
     */
    private GroupCallModels.DisplayAsGroupVoiceChat selfPeer;

    /**
     * True from the start of a page request until its OK response or its error.
     */
    public boolean loadingMembers;
    public boolean membersLoadEndReached;
    /**
     * Set while a reload started with loadMembers(true) is in flight, so a second reload returns
     * at once; cleared on the OK response or on error.
     */
    public boolean reloadingMembers;
    private Runnable checkQueueRunnable;
    private int lastLoadGuid;
    /**
     * Number of participants active within the last five seconds, recomputed by
     * checkOnlineParticipants.
     */
    public int speakingMembersCount;
    /**
     * Tracks whether typingUpdateRunnable is queued on the UI thread so it can be cancelled before
     * a new one is queued, keeping at most one pending.
     */
    private boolean typingUpdateRunnableScheduled;
    /**
     * Runs onTypingUpdateTimeout after the delay chosen in checkOnlineParticipants.
     */
    private Runnable typingUpdateRunnable = () -> {
        ChatCall.this.onTypingUpdateTimeout();
    };
    /**
     * Pending title request; disposed when setTitle is called again so only the newest request
     * delivers a result.
     */
    private DisposableObserver<MessangerOutput<GroupCallModels.SetGroupVoiceChatSettingOutput>> setTitleObserver;
    private long updatesStartWaitTime;
    /**
     * Whether the server reported more participant pages after the last one loaded.
     */
    public boolean hasContinue = true;
    /**
     * start_id for the next page; null asks for the first page, whose response replaces the
     * participant collections.
     */
    private String nextLoadOffset;
    /**
     * Current page request; non-null and not disposed means a page is in flight.
     */
    private DisposableObserver<MessangerOutput<GroupCallModels.GetGroupVoiceChatParticipantsOutput>> loadMemberObserver;


    /**
     * Clears the flag first so checkOnlineParticipants does not try to cancel the runnable that is
     * now running, then recounts speakers and tells listeners typing state may have changed.
     */
    private void onTypingUpdateTimeout() {
        typingUpdateRunnableScheduled = false;
        checkOnlineParticipants();
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.groupCallTypingsUpdated);
    }

    /**
     * Counts speakers by scanning sortedParticipants from the front and stops at the first
     * participant who neither joined nor was active within the last five seconds, which works
     * because sortParticipants puts the newest active dates first. Example: server time 1000 and
     * active dates 999, 997, 990 give diffs 1 and 3, both counted, then 990 is not above 995 so
     * the scan stops; speakingMembersCount becomes 2 and a recount is queued after the smallest
     * diff, 1, that is 1000 ms.
     */
    private void checkOnlineParticipants() {
        // Cancelling the queued recount before scheduling a new one keeps at most one pending.
        if (typingUpdateRunnableScheduled) {
            AndroidUtilities.cancelRunOnUIThread(typingUpdateRunnable);
            typingUpdateRunnableScheduled = false;
        }
        int currentSpeakingMembersCount = 0;
        int reloadAfter = Integer.MAX_VALUE;
        int date = (int) ServerTime.getInstance().getCurrentTime();
        for (int a = 0, N = sortedParticipants.size(); a < N; a++) {
            GroupCallModels.GroupVoiceChatParticipant p = sortedParticipants.get(a);
            int diff = date - p.active_date;
            if (diff < 5) {
                currentSpeakingMembersCount++;
                reloadAfter = Math.min(diff, reloadAfter);
            }
            // A participant who joined within the last five seconds keeps the scan going even when
            // not speaking, so the entries after it are still checked.
            if (Math.max(p.join_date, p.active_date) > date - 5) {
                continue;
            }
            break;
        }
        speakingMembersCount = currentSpeakingMembersCount;

        // A recount is queued only when someone is speaking, after reloadAfter seconds, the
        // smallest diff found.
        if (reloadAfter != Integer.MAX_VALUE) {
            AndroidUtilities.runOnUIThread(typingUpdateRunnable, reloadAfter * 1000);
            typingUpdateRunnableScheduled = true;
        }
    }

    private HashSet<Integer> loadingGuids = new HashSet<>();

    /**
     * The running poll loop from startGroupVoiceChatUpdatesFromServer; it is disposed to stop
     * polling and reset to null when the loop ends so a new loop can start.
     */
    private DisposableObserver<MessangerOutput<GroupCallModels.GetGroupVoiceChatUpdatesOutput>> getGroupVoiceChatUpdateObservabel;
    private ArrayList<GroupCallModels.GroupVoiceChatParticipantUpdate> updatesQueue = new ArrayList<>();
    /**
     * Wait in milliseconds after each handled poll response and before retrying a failed poll.
     */
    private long getGroupVoiceChatUpdatePeriodMilis = 15000;
    private void processUpdatesQueue() {
    }
    private int isValidUpdate(TLRPC.TL_updateGroupCallParticipants update) {
        return 0;
    }

    /**
     * Applies a call-level update. A New action adopts the new voice chat id and fields when the
     * update names this chat; any other action is ignored unless its voice_chat_id matches the
     * current call. For Edit, updated_parameters lists the changed field names as strings, matched
     * against the string form of the parameter constants, and only those fields are copied; Delete
     * marks the call Discarded. Only participant_count and title changes post groupCallUpdated
     * here.
     */
    public void processGroupVoiceChatUpdate(GroupCallModels.GroupVoiceChatUpdate update) {
        boolean updateGUI = false;
        if (update.action == GroupCallModels.GroupVoiceChatUpdateAction.New) {
            if (chatId.equals(update.chat_guid_type.object_guid)) {
                call.voice_chat_id = update.voice_chat_id;
                call.copyValueFrom(update.group_voice_chat);

            }
        } else {
            if (call.voice_chat_id != null && call.voice_chat_id.equals(update.voice_chat_id)) {
                if (update.action == GroupCallModels.GroupVoiceChatUpdateAction.Edit && update.updated_parameters != null) {
                    if (update.updated_parameters.contains("" + GroupCallModels.GroupVoiceChatUpdateParameter.join_muted)) {
                        call.join_muted = update.group_voice_chat.join_muted;
                    }
                    if (update.updated_parameters.contains("" + GroupCallModels.GroupVoiceChatUpdateParameter.participant_count)) {
                        call.participant_count = update.group_voice_chat.participant_count;
                        updateGUI = true;
                    }
                    if (update.updated_parameters.contains("" + GroupCallModels.GroupVoiceChatUpdateParameter.state)) {
                        call.state = update.group_voice_chat.state;
                    }
                    if (update.updated_parameters.contains("" + GroupCallModels.GroupVoiceChatUpdateParameter.title)) {
                        call.title = update.group_voice_chat.title;
                        updateGUI = true;
                    }
                } else if (update.action == GroupCallModels.GroupVoiceChatUpdateAction.Delete) {
                    // A Discarded state also makes the repeatUntil check in the poll loop end
                    // polling at its next cycle.
                    call.state = GroupCallModels.StateGroupVoiceChat.Discarded;
                }
                if (updateGUI) {
                    NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.groupCallUpdated, chatId, call.voice_chat_id, false);

                }
            }
        }

    }
    /**
     * Applies a batch of participant updates. A field value is taken only when the update's
     * timestamp is not older than the timestamp stored for that field on the participant, so
     * updates arriving out of order cannot roll a field back. New updates for unknown guids insert
     * the update's own participant object, Edit updates for unknown guids are fetched through
     * loadUnknownParticipants, and Delete removes the participant from both collections. A
     * non-empty batch always ends with a sort and a groupCallUpdated post whose last argument says
     * whether the local user was touched.
     */
    public void processParticipantsUpdate(ArrayList<GroupCallModels.GroupVoiceChatParticipantUpdate> updateList) {
        boolean updated = false;
        boolean selfUpdated = false;
        Set<String> needLoadMembers = null;
        String selfId = getSelfId();
        long elapsedTime = SystemClock.elapsedRealtime();
        // Listeners get the same elapsedTime that is later compared with each participant's
        // lastVisibleDate to decide whether active_date may change.
        NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.applyGroupCallVisibleParticipants, elapsedTime);

        for (int i = 0, size = updateList.size(); i < size; i++) {
            GroupCallModels.GroupVoiceChatParticipantUpdate update = updateList.get(i);
            GroupCallModels.GroupVoiceChatParticipant participant = participants.get(update.participant_object_guid_type.object_guid);

            if (update.action == GroupCallModels.GroupVoiceChatParticipantUpdateAction.Delete) {
                if (participant != null) {
                    participants.remove(update.participant_object_guid_type.object_guid);
                    sortedParticipants.remove(participant);
                }

                // The count drops even when the guid was not known locally, and is floored at
                // zero; for example a count of 1 hit by two deletes ends at 0, not -1.
                call.participant_count--;
                if (call.participant_count < 0) {
                    call.participant_count = 0;
                }
            } else {
                // Any non-delete update for an invited guid means the user has reached the call,
                // so it leaves both invited collections.
                if (invitedUsersMap.contains(update.participant_object_guid_type.object_guid)) {
                    String guid=update.participant_object_guid_type.object_guid;
                    invitedUsersMap.remove(guid);
                    invitedUsers.remove(guid);
                }
                if (participant != null) {
                    if (update.action == GroupCallModels.GroupVoiceChatParticipantUpdateAction.Edit) {
                        
                        // Edit applies only the fields named in updated_parameters, each behind
                        // its own timestamp check; the comparison uses <=, so an update carrying
                        // the same timestamp is applied again.
                        GroupCallModels.GroupVoiceChatParticipantUpdateParameter is_mute = GroupCallModels.GroupVoiceChatParticipantUpdateParameter.is_mute;
                        if (update.updated_parameters.contains(is_mute + "")) {
                            long lastTime = participant.getUpdateParamTimeStamp(is_mute);
                            if (lastTime <= update.timestamp) {
                                participant.setUpdateParamTimeStamp(is_mute, update.timestamp);
                                participant.is_mute = update.group_voice_chat_participant.is_mute;
                            }
                        }

                        GroupCallModels.GroupVoiceChatParticipantUpdateParameter can_self_unmute = GroupCallModels.GroupVoiceChatParticipantUpdateParameter.can_self_unmute;
                        if (update.updated_parameters.contains(can_self_unmute + "")) {
                            long lastTime = participant.getUpdateParamTimeStamp(can_self_unmute);
                            if (lastTime <= update.timestamp) {
                                participant.setUpdateParamTimeStamp(can_self_unmute, update.timestamp);
                                participant.can_self_unmute = update.group_voice_chat_participant.can_self_unmute;
                            }
                        }
                        GroupCallModels.GroupVoiceChatParticipantUpdateParameter join_date = GroupCallModels.GroupVoiceChatParticipantUpdateParameter.join_date;
                        if (update.updated_parameters.contains(join_date + "")) {
                            long lastTime = participant.getUpdateParamTimeStamp(join_date);
                            if (lastTime <= update.timestamp) {
                                participant.setUpdateParamTimeStamp(join_date, update.timestamp);
                                participant.join_date = update.group_voice_chat_participant.join_date;
                            }
                        }
                        GroupCallModels.GroupVoiceChatParticipantUpdateParameter request_speak = GroupCallModels.GroupVoiceChatParticipantUpdateParameter.request_speak;
                        if (update.updated_parameters.contains(request_speak + "")) {
                            long lastTime = participant.getUpdateParamTimeStamp(request_speak);
                            if (lastTime <= update.timestamp) {
                                participant.setUpdateParamTimeStamp(request_speak, update.timestamp);
                                participant.request_speak = update.group_voice_chat_participant.request_speak;
                                // Raise-hand time is recorded for other participants, not for the
                                // local user.
                                if (!participant.participant_object_guid_type.object_guid.equals(selfId)) {
                                    participant.lastRaiseHandDate = System.currentTimeMillis();
                                }
                            }
                        }
                        GroupCallModels.GroupVoiceChatParticipantUpdateParameter can_manage_voice_chat = GroupCallModels.GroupVoiceChatParticipantUpdateParameter.can_manage_voice_chat;
                        if (update.updated_parameters.contains(can_manage_voice_chat + "")) {
                            long lastTime = participant.getUpdateParamTimeStamp(can_manage_voice_chat);
                            if (lastTime <= update.timestamp) {
                                participant.setUpdateParamTimeStamp(can_manage_voice_chat, update.timestamp);
                                participant.can_manage_voice_chat = update.group_voice_chat_participant.can_manage_voice_chat;
                            }
                        }
                        GroupCallModels.GroupVoiceChatParticipantUpdateParameter active_date = GroupCallModels.GroupVoiceChatParticipantUpdateParameter.active_date;
                        if (update.updated_parameters.contains(active_date + "")) {
                            long lastTime = participant.getUpdateParamTimeStamp(active_date);
                            if (lastTime <= update.timestamp) {
                                participant.setUpdateParamTimeStamp(active_date, update.timestamp);
                                // lastTypingDate keeps the later of the stored and incoming active
                                // dates before active_date takes the incoming value; lastSpeakTime
                                // is stamped for other participants only.
                                participant.lastTypingDate = Math.max(participant.active_date, update.group_voice_chat_participant.active_date);
                                if (!participant.participant_object_guid_type.object_guid.equals(selfId)) {
                                    participant.lastSpeakTime = System.currentTimeMillis();
                                }
                                participant.active_date = update.group_voice_chat_participant.active_date;
                            }
                        }


                        // Runs after every Edit on a known participant: unless elapsedTime equals
                        // lastVisibleDate, active_date is reset to lastTypingDate. Example: a
                        // stored active_date of 120 and an incoming 100 with a newer timestamp
                        // give lastTypingDate 120 and active_date 100, then this step puts
                        // active_date back to 120.
                        if (elapsedTime != participant.lastVisibleDate) {
                            participant.active_date = participant.lastTypingDate;
                        }
                    } else if (update.action == GroupCallModels.GroupVoiceChatParticipantUpdateAction.New) {
                        // A New for a participant already known ignores updated_parameters and
                        // offers every field, each still behind its own timestamp check.
                        GroupCallModels.GroupVoiceChatParticipantUpdateParameter is_mute = GroupCallModels.GroupVoiceChatParticipantUpdateParameter.is_mute;
                        long lastTime = participant.getUpdateParamTimeStamp(is_mute);
                        if (lastTime <= update.timestamp) {
                            participant.setUpdateParamTimeStamp(is_mute, update.timestamp);
                            participant.is_mute = update.group_voice_chat_participant.is_mute;
                        }


                        GroupCallModels.GroupVoiceChatParticipantUpdateParameter can_self_unmute = GroupCallModels.GroupVoiceChatParticipantUpdateParameter.can_self_unmute;
                        lastTime = participant.getUpdateParamTimeStamp(can_self_unmute);
                        if (lastTime <= update.timestamp) {
                            participant.setUpdateParamTimeStamp(can_self_unmute, update.timestamp);
                            participant.can_self_unmute = update.group_voice_chat_participant.can_self_unmute;
                        }

                        GroupCallModels.GroupVoiceChatParticipantUpdateParameter join_date = GroupCallModels.GroupVoiceChatParticipantUpdateParameter.join_date;
                        lastTime = participant.getUpdateParamTimeStamp(join_date);
                        if (lastTime <= update.timestamp) {
                            participant.setUpdateParamTimeStamp(join_date, update.timestamp);
                            participant.join_date = update.group_voice_chat_participant.join_date;
                        }

                        GroupCallModels.GroupVoiceChatParticipantUpdateParameter can_manage_voice_chat = GroupCallModels.GroupVoiceChatParticipantUpdateParameter.can_manage_voice_chat;
                        lastTime = participant.getUpdateParamTimeStamp(can_manage_voice_chat);
                        if (lastTime <= update.timestamp) {
                            participant.setUpdateParamTimeStamp(can_manage_voice_chat, update.timestamp);
                            participant.can_manage_voice_chat = update.group_voice_chat_participant.can_manage_voice_chat;
                        }

                        GroupCallModels.GroupVoiceChatParticipantUpdateParameter active_date = GroupCallModels.GroupVoiceChatParticipantUpdateParameter.active_date;
                        lastTime = participant.getUpdateParamTimeStamp(active_date);
                        if (lastTime <= update.timestamp) {
                            participant.setUpdateParamTimeStamp(active_date, update.timestamp);
                            participant.active_date = update.group_voice_chat_participant.active_date;
                        }
                        GroupCallModels.GroupVoiceChatParticipantUpdateParameter request_speak = GroupCallModels.GroupVoiceChatParticipantUpdateParameter.request_speak;
                        lastTime = participant.getUpdateParamTimeStamp(request_speak);
                        if (lastTime <= update.timestamp) {
                            participant.setUpdateParamTimeStamp(request_speak, update.timestamp);
                            participant.request_speak = update.group_voice_chat_participant.request_speak;
                        }
                    }
                } else {
                    if (update.action == GroupCallModels.GroupVoiceChatParticipantUpdateAction.New) {
                        // The update's participant object itself is stored, stamped with the
                        // update timestamp, and its display object is loaded when not cached.
                        update.group_voice_chat_participant.allTimeStamp = update.timestamp;
                        sortedParticipants.add(update.group_voice_chat_participant);
                        participants.put(update.participant_object_guid_type.object_guid, update.group_voice_chat_participant);
                        if(!absObject.containsKey(update.participant_object_guid_type.object_guid)) {
                            loadAbsObjectForParticipant(update.group_voice_chat_participant);
                        }
                    } else if (update.action == GroupCallModels.GroupVoiceChatParticipantUpdateAction.Edit) {
                        // Edits for unknown guids are gathered for one fetch, capped at 20 per
                        // batch; guids past the cap are not requested for this batch.
                        if (needLoadMembers == null) {
                            needLoadMembers = new HashSet<>();
                        }
                        if (needLoadMembers.size() < 20) {
                            needLoadMembers.add(update.participant_object_guid_type.object_guid);
                        }
                    }
                }
                // For the local user a zero active_date becomes the current server time; as this
                // runs after the field copies above, it reaches the stored participant when the
                // update's own object was inserted just above.
                if (update.participant_object_guid_type.object_guid.equals(selfId)) {
                    if (update.group_voice_chat_participant.active_date == 0) {
                        update.group_voice_chat_participant.active_date = (int) ServerTime.getInstance().getCurrentTime();
                    }
                }
            }
            if (update.participant_object_guid_type.object_guid.equals(selfId)) {
                selfUpdated = true;
            }
            updated = true;
        }
        // Keeps the reported count at least as large as the number of known participants.
        if (call.participant_count < participants.size()) {
            call.participant_count = participants.size();
        }
        if (needLoadMembers != null && needLoadMembers.size() > 0) {
            loadUnknownParticipants(needLoadMembers);
        }

        if (updated) {
            sortParticipants();
            NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.groupCallUpdated, chatId, call.voice_chat_id, selfUpdated);
        }
    }

    /**
     * Records an invitation only for guids not already in the call; the set keeps the list free of
     * duplicates.
     */
    public void addInvitedUser(String guid){
        if(participants.get(guid)==null){
            if(!invitedUsersMap.contains(guid)) {
                invitedUsersMap.add(guid);
                invitedUsers.add(guid);
            }
        }
    }

    
    /**
     * Fetches the given guids from the server and adds the ones still unknown, stamped with the
     * response timestamp, leaving known participants untouched; newly added guids leave the
     * invited collections. It then re-sorts, notifies and loads display objects for every returned
     * participant. Errors are ignored.
     */
    private void loadUnknownParticipants(Set<String> req) {
        GroupCallModels.GetGroupVoiceChatParticipantsByObjectGuidsInput input = new GroupCallModels.GetGroupVoiceChatParticipantsByObjectGuidsInput();
        input.chat_guid = chatId;
        input.voice_chat_id = call.voice_chat_id;
        input.object_guids = req;
        compositeDisposable.add(MessengerApi.getInstance().getGroupVoiceChatParticipantsByObjectGuids(input)

                .subscribeWith(new DisposableObserver<MessangerOutput<GroupCallModels.GetGroupVoiceChatParticipantsByObjectGuidsOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<GroupCallModels.GetGroupVoiceChatParticipantsByObjectGuidsOutput> resp) {
                        // A null participant list skips the merge, the sort and the notification.
                        if (resp.data.group_voice_chat_participants != null) {
                            for (int i = 0, size = resp.data.group_voice_chat_participants.size(); i < size; i++) {
                                GroupCallModels.GroupVoiceChatParticipant participant = resp.data.group_voice_chat_participants.get(i);
                                GroupCallModels.GroupVoiceChatParticipant existingParticipant = participants.get(participant.participant_object_guid_type.object_guid);
                                if (existingParticipant == null) {
                                    participant.allTimeStamp = resp.data.timestamp;
                                    participants.put(participant.participant_object_guid_type.object_guid, participant);
                                    sortedParticipants.add(participant);
                                    if(invitedUsersMap.contains(participant.participant_object_guid_type.object_guid)){
                                        String guid=participant.participant_object_guid_type.object_guid;
                                        invitedUsersMap.remove(guid);
                                        invitedUsers.remove(guid);
                                    }
                                }
                            }
                            // Same floor as in processParticipantsUpdate: the count is raised to
                            // the map size when lower.
                            if (call.participant_count < participants.size()) {
                                call.participant_count = participants.size();
                            }
                            sortParticipants();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.groupCallUpdated, chatId, call.voice_chat_id, false);
                            loadAbsObjectForParticipant(resp.data.group_voice_chat_participants);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }


    /**
     * Loads one page of participants. With reload it resets paging, the state token and any page
     * request, unless a reload is already running; without reload it returns early, only making
     * sure polling runs, while a page is in flight. It also returns early when the last page was
     * reached and a state token is known; otherwise it requests the page at nextLoadOffset after a
     * 100 ms delay and handles the response on the main thread.
     */
    public void loadMembers(boolean reload) {
        if (reload) {
            if (reloadingMembers) {
                return;
            }

            nextLoadOffset = null;
            hasContinue = true;
            // Clearing the state token keeps startGroupVoiceChatUpdatesFromServer from polling
            // until the first page brings a new one.
            state=null;
            if (loadMemberObserver != null) {
                loadMemberObserver.dispose();
            }

        } else {
            if (loadMemberObserver != null && !loadMemberObserver.isDisposed()) {
                startGroupVoiceChatUpdatesFromServer();
                return;
            }
        }
        // With paging done and a token held there is nothing left to page; after a reload state is
        // null, so this check is passed by.
        if (!hasContinue && state != null) {
            startGroupVoiceChatUpdatesFromServer();
            return;
        }
        if (reload) {
            reloadingMembers = true;
        }
        loadingMembers = true;
        GroupCallModels.GetGroupVoiceChatParticipantsInput input = new GroupCallModels.GetGroupVoiceChatParticipantsInput();
        input.chat_guid = chatId;
        input.voice_chat_id = call.voice_chat_id;
        input.start_id = nextLoadOffset;
        loadMemberObserver = MessengerApi.getInstance().getGroupVoiceChatParticipants(input)
                .delay(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<GroupCallModels.GetGroupVoiceChatParticipantsOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<GroupCallModels.GetGroupVoiceChatParticipantsOutput> resp) {
                        // When the server reports the chat gone, VoIPService is told if an
                        // instance exists.
                        if (resp.data.status == GroupCallModels.GetGroupVoiceChatParticipantsStatus.VoiceChatNotExist) {
                            VoIPService service = VoIPService.getSharedInstance();
                            if (service != null) {
                                service.detectVoiceChatNotExist();
                            }
                        } else if (resp.data.status == GroupCallModels.GetGroupVoiceChatParticipantsStatus.OK) {
                            loadingMembers = false;
                            if (reload) {
                                reloadingMembers = false;
                            }
                            Map<String, GroupCallModels.GroupVoiceChatParticipant> oldParticipantsArray = null;
                            // A page without start_id is the first page: the old map is set aside
                            // so active dates can be carried over, and the other collections start
                            // empty.
                            if (input.start_id == null || input.start_id.isEmpty()) {
                                if (participants.size() != 0) {
                                    oldParticipantsArray = participants;
                                    participants = new HashMap<>();
                                } else {
                                    participants.clear();
                                }
                                sortedParticipants.clear();
                                participantsBySources.clear();
                                loadingGuids.clear();
                            }
                            // Display objects are requested for the page right away and arrive
                            // asynchronously.
                            loadAbsObjectForParticipant(resp.data.participants);

                            nextLoadOffset = resp.data.next_start_id;
                            hasContinue = resp.data.has_continue;
                            long time = SystemClock.elapsedRealtime();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.applyGroupCallVisibleParticipants, time);

                            for (int i = 0, size = resp.data.participants.size(); i < size; i++) {
                                GroupCallModels.GroupVoiceChatParticipant p = resp.data.participants.get(i);

                                GroupCallModels.GroupVoiceChatParticipant oldP = participants.get(p.participant_object_guid_type.object_guid);
                                // The guid was already added during this load, so the older object
                                // leaves the sorted list and its active date is merged into the
                                // new one.
                                if (oldP != null) {
                                    sortedParticipants.remove(oldP);
                                    int activeDate = p.lastTypingDate = Math.max(p.active_date, oldP.active_date);
                                    if (time != p.lastVisibleDate) {
                                        p.active_date = activeDate;
                                    }
                                } else if (oldParticipantsArray != null) {
                                    GroupCallModels.GroupVoiceChatParticipant oldParticipant = oldParticipantsArray.get(p.participant_object_guid_type.object_guid);
                                    if (oldParticipant != null) {
                                        int activeDate = p.lastTypingDate = Math.max(p.active_date, oldParticipant.active_date);
                                        if (time != p.lastVisibleDate) {
                                            p.active_date = activeDate;
                                        } else {
                                            p.active_date = oldParticipant.active_date;
                                        }
                                    }
                                }
                                p.allTimeStamp = resp.data.timestamp;
                                participants.put(p.participant_object_guid_type.object_guid, p);
                                sortedParticipants.add(p);
                            }
                            if (call.participant_count < participants.size()) {
                                call.participant_count = participants.size();
                            }
                            sortParticipants();
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.groupCallUpdated, chatId, call.voice_chat_id, false);

                            // The state token comes from the first page and is kept only when
                            // non-empty; polling starts just after and returns at once while state
                            // is still null.
                            if (input.start_id == null || input.start_id.isEmpty()) {
                                if (resp.data.state != null && !resp.data.state.isEmpty())
                                    state = resp.data.state;
                            }

                            startGroupVoiceChatUpdatesFromServer();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure clears the flags and disposes the observer so a later
                        // loadMembers can try again; polling is not started here.
                        loadingMembers = false;
                        if (reload) {
                            reloadingMembers = false;
                        }
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        // Disposing on completion lets loadMembers see that no page is in flight.
                        dispose();

                    }

                });
        compositeDisposable.add(loadMemberObserver);
    }

    /**
     * Handles one poll response. New call fields are copied when present. OK applies the
     * participant updates; OldState means the state token is no longer usable, so polling stops
     * and a full reload fetches a fresh token and restarts polling; VoiceChatNotExist marks the
     * call Discarded, stops polling and tells VoIPService. Separately, if the server says the user
     * is not joined and VoIPService's current call is this call, the service rejoins.
     */
    public void processParticipantsUpdateFromApi(GroupCallModels.GetGroupVoiceChatUpdatesOutput getGroupVoiceChatUpdatesOutput) {
        if (getGroupVoiceChatUpdatesOutput.group_voice_chat != null) {
            call.copyValueFrom(getGroupVoiceChatUpdatesOutput.group_voice_chat);
        }
        if (getGroupVoiceChatUpdatesOutput.status == GroupCallModels.GetGroupVoiceChatUpdatesStatus.OK) {
            processParticipantsUpdate(getGroupVoiceChatUpdatesOutput.group_voice_chat_participant_updates);
        } else if (getGroupVoiceChatUpdatesOutput.status == GroupCallModels.GetGroupVoiceChatUpdatesStatus.OldState) {
            // Disposing is needed because startGroupVoiceChatUpdatesFromServer returns early while
            // a live poll observer exists.
            if (getGroupVoiceChatUpdateObservabel != null) {
                getGroupVoiceChatUpdateObservabel.dispose();
            }

            loadMembers(true);
        } else if (getGroupVoiceChatUpdatesOutput.status == GroupCallModels.GetGroupVoiceChatUpdatesStatus.VoiceChatNotExist) {
            call.state = GroupCallModels.StateGroupVoiceChat.Discarded;
            if (getGroupVoiceChatUpdateObservabel != null) {
                getGroupVoiceChatUpdateObservabel.dispose();
            }

            VoIPService service = VoIPService.getSharedInstance();
            if (service != null) {
                service.detectVoiceChatNotExist();
            }
        }
        if (!getGroupVoiceChatUpdatesOutput.is_joined) {
            VoIPService service = VoIPService.getSharedInstance();
            if (service != null && service.groupCall != null && service.groupCall.call.voice_chat_id.equals(call.voice_chat_id)) {
                service.reJoin();
            }

        }
    }

    /**
     * Marks participants active from a typing report. Each sync source is looked up in
     * participantsBySources, and a participant counts as newly active only when date exceeds
     * lastTypingDate by more than 10, e.g. lastTypingDate 100 with date 111 qualifies while date
     * 110 does not. active_date is set to date unless lastVisibleDate equals date, and a sort and
     * notification follow only if some participant changed.
     */
    public void processTypingsUpdate(ArrayList<Integer> childTypings,int date) {
        boolean updated = false;
        long elapsedTime = SystemClock.elapsedRealtime();
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.applyGroupCallVisibleParticipants, elapsedTime);
        ArrayList<Integer> newChildTypings = null;

        for (int i = 0, size = childTypings.size(); i < size; i++) {
            Integer syncSource = childTypings.get(i);
            GroupCallModels.GroupVoiceChatParticipant participant = participantsBySources.get(syncSource);
            if (participant != null) {

                    if (date - participant.lastTypingDate > 10) {
                        if (participant.lastVisibleDate != date) {
                            participant.active_date = date;
                        }
                        updated = true;
                        participant.lastTypingDate = date;
                    }
            } else {
                if (newChildTypings == null) {
                    newChildTypings = new ArrayList<>();
                }
                newChildTypings.add(syncSource);
            }
        }



        if (updated) {
            sortParticipants();
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.groupCallUpdated, chatId, call.voice_chat_id, false);
        }
    }

    /**
     * Applies audio levels from the media layer; ssrc, levels and voice are parallel arrays read
     * by the same index, so levels and voice must be at least as long as ssrc. Source 0 is looked
     * up as the local user by getSelfId in participants, other sources in participantsBySources.
     */
    public void processVoiceLevelsUpdate(int[] ssrc ,float[] levels ,boolean[] voice){
        boolean updated=false;
        int date=(int) ServerTime.getInstance().getCurrentTime();
        long elapsedTime = SystemClock.elapsedRealtime();
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.applyGroupCallVisibleParticipants, elapsedTime);
        ArrayList<Integer> newChildTypings = null;

        for (int i = 0; i < ssrc.length; i++) {
            int synchSource = ssrc[i];

            GroupCallModels.GroupVoiceChatParticipant participant = null;
            if (synchSource == 0)
                participant = participants.get(getSelfId());
            else
                participant = participantsBySources.get(synchSource);
            if (participant != null) {

                // hasVoice is refreshed for every matched participant, whatever the level.
                participant.hasVoice = voice[i];
                    // Above level 0.1 the participant gets lastSpeakTime and amplitude; with voice
                    // flagged, active_date moves to date once date exceeds lastTypingDate + 1, so
                    // lastTypingDate 100 is skipped at date 101 and updated at 102. Levels at or
                    // below 0.1 set amplitude to zero.
                    if (levels[i] > 0.1f) {
                        if (voice[i]) {
                            if (participant.lastTypingDate + 1 < date) {
                                if (elapsedTime != participant.lastVisibleDate) {
                                    participant.active_date = date;
                                }
                                updated = true;
                                participant.lastTypingDate = date;
                            }
                        }
                        participant.lastSpeakTime = System.currentTimeMillis();
                        participant.amplitude = levels[i];
                    } else {
                        participant.amplitude = 0.0f;
                    }


            } else {
                if (newChildTypings == null) {
                    newChildTypings = new ArrayList<>();
                }
                newChildTypings.add(synchSource);
            }

        }

        // Amplitude changes alone do not re-sort; only a moved active date triggers the sort and
        // groupCallUpdated.
        if (updated) {
            sortParticipants();
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.groupCallUpdated, chatId, call.voice_chat_id, false);
        }
    }

    /**
     * Snapshots each listed participant's active_date into lastActiveDate.
     */
    public void saveActiveDates() {
        for(int i=0,size=sortedParticipants.size();i<size;i++){
            GroupCallModels.GroupVoiceChatParticipant p= sortedParticipants.get(i);
            p.lastActiveDate=p.active_date;
        }
    }

    /**
     * Binds this instance to a chat and call record; the sort also recounts speakers.
     */
    public void setCall(String chatId, GroupCallModels.GroupVoiceChat voiceChat) {
        this.chatId = chatId;
        this.call = voiceChat;
        sortParticipants();
    }

    /**
     * Orders sortedParticipants: those with a non-zero active_date come first, newest first; the
     * rest put the local user first, then, when the local user can manage the chat, raised hands
     * by larger request_speak value, then newest join_date first. checkOnlineParticipants then
     * recounts speakers using this order.
     */
    private void sortParticipants() {
        String selfId = getSelfId();
        boolean canManage = false;
        try {
            // If the local user is not in the map the lookup throws, which is caught and leaves
            // canManage false.
            canManage = participants.get(selfId).can_manage_voice_chat;
        } catch (Exception ignore) {

        }
        boolean finalSelfIsAdmin = canManage;
        Collections.sort(sortedParticipants, (p1, p2) -> {
            int activeDate1 = p1.active_date;
            int activeDate2 = p2.active_date;

            if (activeDate1 != 0 && activeDate2 != 0) {
                return Integer.compare(activeDate2, activeDate1);
            }
            if (activeDate1 != 0) {
                return -1;
            } else if (activeDate2 != 0) {
                return 1;
            } else {
                if (p1.participant_object_guid_type.object_guid.equals(selfId)) {
                    return -1;
                } else if (p2.participant_object_guid_type.object_guid.equals(selfId)) {
                    return 1;
                }
                // Raised hands are ordered first only when the current user can manage the voice chat.
                if (finalSelfIsAdmin) {
                    if (p1.request_speak != 0 && p2.request_speak != 0) {
                        if (p2.request_speak < p1.request_speak)
                            return -1;
                        else if (p2.request_speak == p1.request_speak)
                            return 0;
                        else
                            return 1;
                    } else if (p1.request_speak != 0) {
                        return -1;
                    } else if (p2.request_speak != 0) {
                        return 1;
                    }
                }
                // join_date descending, so the latest joiner comes first among the remaining
                // entries.
                return Integer.compare(p2.join_date, p1.join_date);
            }

        });
        checkOnlineParticipants();
    }

    private void sortParticipantsOld() {
        Collections.sort(sortedParticipants, (GroupCallModels.GroupVoiceChatParticipant o1, GroupCallModels.GroupVoiceChatParticipant o2) ->

        {

            int activeDate1 = o1.active_date;
            int activeDate2 = o2.active_date;


            if (activeDate1 != 0 && activeDate2 != 0) {
                return Integer.compare(activeDate2, activeDate1);
            }
            if (activeDate1 != 0 && activeDate2 == 0) {
                return -1;
            } else if (activeDate1 == 0 && activeDate2 != 0) {
                return 1;
            } else {
                return Integer.compare(o2.join_date, o1.join_date);
            }


        });
        checkOnlineParticipants();
    }

    /**
     * Prefers the chosen display peer's guid over the logged-in user's guid, so self-detection
     * follows setSelfPeer.
     */
    String getSelfId(){
        return selfPeer != null ? selfPeer.object_guid :AppPreferences.getInstance().getUser().user_guid;
    }

    public GroupCallModels.DisplayAsGroupVoiceChat getSelfPeer() {
        return selfPeer;
    }

    /**
     * Passing null clears the peer, and getSelfId then uses the logged-in user's guid.
     */
    public void setSelfPeer(GroupCallModels.DisplayAsGroupVoiceChat peer) {
        if (peer == null) {
            selfPeer = null;
        } else {
            selfPeer = peer;

        }
    }
    
    /**
     * Sends a title change naming only title in updated_parameters, replacing any pending title
     * request; an empty title is sent as null. On an OK response the returned call update is
     * passed to ChatManager.handleGroupVoiceChatUpdate, and the local title is not changed here
     * directly. Errors are ignored.
     */
    public void setTitle(String title) {
        GroupCallModels.SetGroupVoiceChatSettingInput input=new GroupCallModels.SetGroupVoiceChatSettingInput();
        input.chat_guid = chatId;
        input.voice_chat_id = call.voice_chat_id;
        input.title = title;
        input.updated_parameters.add("title");
        if (setTitleObserver != null) {
            setTitleObserver.dispose();
        }
        if (input.title != null && input.title.isEmpty()) {
            input.title = null;
        }
        setTitleObserver = MessengerApi.getInstance().setGroupVoiceChatSetting(input)

                .subscribeWith(new DisposableObserver<MessangerOutput<GroupCallModels.SetGroupVoiceChatSettingOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<GroupCallModels.SetGroupVoiceChatSettingOutput> getGroupCallOutputMessangerOutput) {
                        if (getGroupCallOutputMessangerOutput.status == MessangerOutput.EnumStatus.OK) {
                            ChatManager.getInstance().handleGroupVoiceChatUpdate(getGroupCallOutputMessangerOutput.data.group_voice_chat_update);
                           
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        compositeDisposable.add(setTitleObserver);
    }

    /**
     * An RxJava CompositeDisposable that has been disposed also disposes anything added later, so
     * a fresh one is created to keep later requests alive; the page and poll observers are
     * disposed too, so their isDisposed checks let new loads and polling start.
     */
    public void hangUp() {
        compositeDisposable.dispose();
        compositeDisposable=new  CompositeDisposable();
    }

    public void loadMember(String guid) {

    }
    
    /**
     * Holds every request this instance starts; hangUp disposes and replaces it.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Server state token sent with each poll; null until the first member page supplies it and
     * reset on reload, and polling does not start while it is null.
     */
    String state=null;
    /**
     * Starts the poll loop unless one is running or no state token is known. Each cycle waits 5 s,
     * builds the request with the current token on a computation thread, handles the response on
     * the main thread, waits 15 s and then resubscribes from the top while the call is Running.
     * Example: started at t=0, ignoring latency, the first request goes out at 5 s and the next at
     * about 25 s.
     */
    public void startGroupVoiceChatUpdatesFromServer() {
        if (getGroupVoiceChatUpdateObservabel != null && !getGroupVoiceChatUpdateObservabel.isDisposed()) {
            return;
        }
        if (state == null) {
            return;
        }

        // Polls for updates while the voice chat is running and retries after errors.
        getGroupVoiceChatUpdateObservabel =
                (DisposableObserver<MessangerOutput<GroupCallModels.GetGroupVoiceChatUpdatesOutput>>) Observable.just(1)
                        .delay(5000, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.computation())
                        .flatMap((Function<Integer, Observable<MessangerOutput<GroupCallModels.GetGroupVoiceChatUpdatesOutput>>>) responseEnvelope -> {
                            GroupCallModels.GetGroupVoiceChatUpdatesInput inputUpdate = new GroupCallModels.GetGroupVoiceChatUpdatesInput();
                            // The token is read when each request is built, so a new_state saved
                            // by the previous cycle is used by the next.
                            inputUpdate.state = state;
                            inputUpdate.chat_guid = chatId;
                            inputUpdate.voice_chat_id = call.voice_chat_id;
                            return MessengerApi.getInstance().getGroupVoiceChatUpdates(inputUpdate);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(responseEnvelope -> {
                            // An empty or missing new_state keeps the current token.
                            if (responseEnvelope.data.new_state != null && !responseEnvelope.data.new_state.isEmpty()) {
                                ChatCall.this.state = responseEnvelope.data.new_state;
                            }
                            processParticipantsUpdateFromApi(responseEnvelope.data);
                        })
                        .delay(getGroupVoiceChatUpdatePeriodMilis, TimeUnit.MILLISECONDS)
                        .repeatUntil(new BooleanSupplier() {
                            @Override
                            public boolean getAsBoolean() throws Exception {
                                // Checked each time a cycle completes; once the call leaves
                                // Running the loop ends and onComplete clears the field.
                                return call.state != GroupCallModels.StateGroupVoiceChat.Running;
                            }
                        })
                        .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                                return throwableObservable
                                        .flatMap(new Function<Throwable, ObservableSource<?>>() {
                                            @Override
                                            public ObservableSource<?> apply(Throwable throwable) throws Exception {


                                                // A failed poll is retried after 15 s while the call
                                                // is Running; otherwise the error is rethrown so the
                                                // loop ends in onError.
                                                if (call.state != GroupCallModels.StateGroupVoiceChat.Running) {
                                                    throw new Exception(throwable);
                                                } else {
                                                    return Observable.timer(getGroupVoiceChatUpdatePeriodMilis, TimeUnit.MILLISECONDS);
                                                }
                                            }
                                        });

                            }
                        })
                        .subscribeWith(new DisposableObserver<MessangerOutput<GroupCallModels.GetGroupVoiceChatUpdatesOutput>>() {
                            // Responses are handled in doOnNext, so nothing is left to do here.
                            @Override
                            public void onNext(MessangerOutput<GroupCallModels.GetGroupVoiceChatUpdatesOutput> value) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Clearing the field lets a later
                                // startGroupVoiceChatUpdatesFromServer call begin a new loop.
                                AppLogger.logException(e);
                                if (getGroupVoiceChatUpdateObservabel != null) {
                                    getGroupVoiceChatUpdateObservabel.dispose();
                                    getGroupVoiceChatUpdateObservabel = null;
                                }

                            }

                            @Override
                            public void onComplete() {
                                if (getGroupVoiceChatUpdateObservabel != null) {
                                    getGroupVoiceChatUpdateObservabel.dispose();
                                    getGroupVoiceChatUpdateObservabel = null;
                                }
                            }
                        });
                        // Tracked so hangUp stops the loop.
                        compositeDisposable.add(getGroupVoiceChatUpdateObservabel);
        

    }
    
    /**
     * Wraps a single participant in a list for the batch overload.
     */
    public void loadAbsObjectForParticipant(GroupCallModels.GroupVoiceChatParticipant newParticipant) {
        ArrayList<GroupCallModels.GroupVoiceChatParticipant> newParticipants = new ArrayList<>(1);
        newParticipants.add(newParticipant);
        loadAbsObjectForParticipant(newParticipants);
    }
    /**
     * Fills absObject for participants that lack a cached display object. On a computation thread
     * the missing guids are looked up in the local database as users, then groups, then channels,
     * each step removing found guids so the next query asks only for the rest. Guids still missing
     * are requested through ChatManager.loadAbsObjects, and after each emission all three tables
     * are read again for them. Each emission that reaches the main thread posts
     * groupCallAbsObjectsLoaded; errors are ignored.
     */
    public void loadAbsObjectForParticipant(ArrayList<GroupCallModels.GroupVoiceChatParticipant>newParticipants){
        Set<String> toLoadAbsObject=new HashSet<>();
        compositeDisposable.add(Observable.just(1)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(Integer integer) throws Exception {
                        for (GroupCallModels.GroupVoiceChatParticipant p:newParticipants) {
                            if(!absObject.containsKey(p.participant_object_guid_type.object_guid)){
                                toLoadAbsObject.add(p.participant_object_guid_type.object_guid);
                                
                            }
                        }
                        if(toLoadAbsObject.size()>0){
                            for (ChatAbsObject chatAbsObject:DatabaseHelper.getInstance().getUserAbsObjects(toLoadAbsObject.toArray(new String[]{}))) {
                                absObject.put(chatAbsObject.object_guid,chatAbsObject);
                                toLoadAbsObject.remove(chatAbsObject.object_guid);
                            }
                            for (ChatAbsObject chatAbsObject:DatabaseHelper.getInstance().getGroupAbsObjects(toLoadAbsObject.toArray(new String[]{}))) {
                                absObject.put(chatAbsObject.object_guid,chatAbsObject);
                                toLoadAbsObject.remove(chatAbsObject.object_guid);
                            }
                            for (ChatAbsObject chatAbsObject:DatabaseHelper.getInstance().getChannelAbsObjects(toLoadAbsObject.toArray(new String[]{}))) {
                                absObject.put(chatAbsObject.object_guid,chatAbsObject);
                                toLoadAbsObject.remove(chatAbsObject.object_guid);
                            }
                            // Posted whenever any guid needed loading, even if none was found
                            // locally.
                            NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.groupCallUpdated, chatId, call.voice_chat_id, false);

                        }
                        if(toLoadAbsObject.size()>0) {
                            ArrayList<String> toLoadAbsObjectList=new ArrayList<>(toLoadAbsObject.size());
                            for (String guid:toLoadAbsObject) {
                                toLoadAbsObjectList.add(guid);
                            }
                            return ChatManager.getInstance().loadAbsObjects(toLoadAbsObjectList).doOnNext(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    for (ChatAbsObject chatAbsObject : DatabaseHelper.getInstance().getUserAbsObjects(toLoadAbsObject.toArray(new String[]{}))) {
                                        absObject.put(chatAbsObject.object_guid, chatAbsObject);
                                    }
                                    for (ChatAbsObject chatAbsObject : DatabaseHelper.getInstance().getGroupAbsObjects(toLoadAbsObject.toArray(new String[]{}))) {
                                        absObject.put(chatAbsObject.object_guid, chatAbsObject);
                                    }
                                    for (ChatAbsObject chatAbsObject : DatabaseHelper.getInstance().getChannelAbsObjects(toLoadAbsObject.toArray(new String[]{}))) {
                                        absObject.put(chatAbsObject.object_guid, chatAbsObject);
                                    }
                                }
                            });
                        }else return Observable.just(1);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        // Runs for every emission, including the single placeholder emitted when
                        // nothing needed remote loading.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.groupCallAbsObjectsLoaded, chatId, call.voice_chat_id, false);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
