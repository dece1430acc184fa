/*
 * Groups the request and answer types for group voice chats together with the objects they carry.
 * A participant list is read page by page through start_id and next_start_id, and its state token
 * then goes into GetGroupVoiceChatUpdatesInput. That answer brings a new_state for the following
 * call, plus chat and participant updates. Each update names its changed fields in
 * updated_parameters, and every participant keeps a time per such field.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GroupCallModels {
    /**
     * The empty classes here declare no fields and are sent or read as empty objects.
     */
    public static class CreateGroupVoiceChatInput {
    }

    public static class CreateGroupVoiceChatOutput {
    }

    public static class DiscardGroupVoiceChatInput {
    }

    public static class DiscardGroupVoiceChatOutput {
    }

    public static class GetDisplayAsInGroupVoiceChatInput {
    }

    public static class GetDisplayAsInGroupVoiceChatOuput {
    }

    public static class GetGroupVoiceChatInput {
    }

    public static class GetGroupVoiceChatOutput {
    }

    public static class GetGroupVoiceChatParticipantsByObjectGuidsInput {
        public String chat_guid;
        public String voice_chat_id;
        /**
         * A Set, so each guid is asked for only once, however many times it was added.
         */
        public Set<String> object_guids;
    }

    public static class GetGroupVoiceChatParticipantsByObjectGuidsOutput {
        public ArrayList<GroupVoiceChatParticipant> group_voice_chat_participants;
        /**
         * Time of this answer; it is the time that allTimeStamp on each returned participant
         * refers to.
         */
        public long timestamp;
    }

    public static class GetGroupVoiceChatParticipantsInput {
        public String chat_guid;
        public String voice_chat_id;
        /** Null or empty asks for the first page. */
        public String start_id;
    }

    public static class GetGroupVoiceChatParticipantsOutput {
        public GetGroupVoiceChatParticipantsStatus status;
        public ArrayList<GroupVoiceChatParticipant> participants;
        /**
         * Goes into the next request's start_id while has_continue is true.
         */
        public String next_start_id;
        public boolean has_continue;
        public long timestamp;
        /** Token to ask getGroupVoiceChatUpdates for what changed after this page. */
        public String state;
    }

    public static class GetGroupVoiceChatUpdatesInput {
        public String chat_guid;
        public String voice_chat_id;
        /**
         * The state from the last participants page, or the new_state of the last updates answer.
         */
        public String state;
    }

    public static class GetGroupVoiceChatUpdatesOutput {
        /**
         * Check this before reading the rest: OldState and VoiceChatNotExist are the two outcomes
         * other than OK.
         */
        public GetGroupVoiceChatUpdatesStatus status;
        public String new_state;
        public GroupVoiceChat group_voice_chat;
        public ArrayList<GroupVoiceChatParticipantUpdate> group_voice_chat_participant_updates;
        public boolean is_joined;
    }

    public static class JoinGroupVoiceChatInput {
    }

    public static class JoinGroupVoiceChatOutput {
    }

    public static class LeaveGroupVoiceChatInput {
    }

    public static class LeaveGroupVoiceChatOutput {
    }

    public static class SendGroupVoiceChatActivityInput {
    }

    public static class SendGroupVoiceChatActivityOutput {
    }

    public static class SetGroupVoiceChatSettingInput {
        public String chat_guid;
        public String voice_chat_id;
        public String title;
        /**
         * Starts as an empty list; add a GroupVoiceChatUpdateParameter name for each changed
         * setting, for example "title" after setting title.
         */
        public ArrayList<String> updated_parameters = new ArrayList<>();
    }

    public static class SetGroupVoiceChatSettingOutput {
        public GroupVoiceChatUpdate group_voice_chat_update;
    }

    public static class SetGroupVoiceChatStateInput {
    }

    public static class SetGroupVoiceChatStateOutput {
    }

    /**
     * A group voice chat as the server describes it.
     */
    public static class GroupVoiceChat {
        public String voice_chat_id;
        public String title;
        public StateGroupVoiceChat state;
        public int participant_count;
        public boolean join_muted;

        /**
         * Takes the other call's values; the id stays as it is.
         */
        public void copyValueFrom(GroupVoiceChat other) {
            // A null source leaves every field unchanged.
            if (other == null) {
                return;
            }
            // These are exactly the four fields that GroupVoiceChatUpdateParameter names; a new
            // field of that kind must be copied here too.
            title = other.title;
            state = other.state;
            participant_count = other.participant_count;
            join_muted = other.join_muted;
        }
    }

    /**
     * One member of a voice chat. The fields from lastTypingDate on are kept on this device only.
     */
    public static class GroupVoiceChatParticipant {
        public ObjectGuidType participant_object_guid_type;
        public boolean is_mute;
        public boolean can_self_unmute;
        public boolean can_manage_voice_chat;
        public int join_date;
        public int active_date;
        /** Non-zero while the hand is raised; a higher value sorts first. */
        public long request_speak;

        public int lastTypingDate;
        public int lastActiveDate;
        public long lastVisibleDate;
        public long lastSpeakTime;
        public long lastRaiseHandDate;
        public boolean hasVoice;
        public float amplitude;
        /** Time of the answer this participant came in; it dates every field without its own time. */
        public long allTimeStamp;
        /**
         * A plain HashMap, unlike the EnumMap in ChatParamUpdateTimeObject; it starts empty, so
         * every parameter falls back to allTimeStamp until a time is set for it.
         */
        private final Map<GroupVoiceChatParticipantUpdateParameter, Long> paramTimeStamps = new HashMap<>();

        public long getUpdateParamTimeStamp(GroupVoiceChatParticipantUpdateParameter param) {
            Long time = paramTimeStamps.get(param);
            // For example, with allTimeStamp 500 and is_mute set to 620, is_mute reads 620 and
            // request_speak reads 500.
            return time != null ? time : allTimeStamp;
        }

        public void setUpdateParamTimeStamp(GroupVoiceChatParticipantUpdateParameter param, long time) {
            // Overwrites any earlier time for the parameter, whether larger or smaller.
            paramTimeStamps.put(param, time);
        }
    }

    public static class GroupVoiceChatParticipantUpdate {
        public GroupVoiceChatParticipantUpdateAction action;
        public ObjectGuidType participant_object_guid_type;
        public GroupVoiceChatParticipant group_voice_chat_participant;
        /** Names of the changed GroupVoiceChatParticipantUpdateParameter values. */
        public ArrayList<String> updated_parameters;
        public long timestamp;
    }

    public static class GroupVoiceChatUpdate {
        public GroupVoiceChatUpdateAction action;
        public ObjectGuidType chat_guid_type;
        public String voice_chat_id;
        public GroupVoiceChat group_voice_chat;
        /** Names of the changed GroupVoiceChatUpdateParameter values. */
        public ArrayList<String> updated_parameters;
    }

    /**
     * The chat a user speaks as in a voice chat.
     */
    public static class DisplayAsGroupVoiceChat {
        public String object_guid;
    }

    public enum StateGroupVoiceChat {
        Running, Discarded
    }

    public enum GroupVoiceChatUpdateAction {
        New, Edit, Delete
    }

    /**
     * The same four names as GroupVoiceChat's fields, so a name in updated_parameters can be
     * looked up with valueOf, which throws IllegalArgumentException for any other name.
     */
    public enum GroupVoiceChatUpdateParameter {
        title, state, participant_count, join_muted
    }

    public enum GroupVoiceChatParticipantUpdateAction {
        New, Edit, Delete
    }

    public enum GroupVoiceChatParticipantUpdateParameter {
        /**
         * Six names matching GroupVoiceChatParticipant's server fields; the fields kept only on
         * the device have no constant here.
         */
        is_mute, can_self_unmute, can_manage_voice_chat, join_date, active_date, request_speak
    }

    public enum GetGroupVoiceChatParticipantsStatus {
        OK, VoiceChatNotExist
    }

    public enum GetGroupVoiceChatUpdatesStatus {
        OK, OldState, VoiceChatNotExist
    }
}
