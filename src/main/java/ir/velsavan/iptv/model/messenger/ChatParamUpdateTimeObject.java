/*
 * Keeps one timestamp for the whole chat plus optional per-parameter overrides, so each field a
 * chat update names can carry its own time.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.EnumMap;
import java.util.Map;

/**
 * When a chat, and each of its parameters, was last updated. A parameter without its own time is
 * dated by update_timestamp.
 */
public class ChatParamUpdateTimeObject {
    public long update_timestamp;
    /**
     * Keyed by Params; an entry exists only for a parameter passed to setParamUpdateTimestamp.
     */
    private final Map<Params, Long> paramTimestamps = new EnumMap<>(Params.class);

    public long getLastUpdateTimestamp(Params params) {
        Long time = paramTimestamps.get(params);
        // For example, with update_timestamp 100 and is_mute set to 150, is_mute gives 150 and
        // count_unseen gives 100.
        return time != null ? time : update_timestamp;
    }

    public void setParamUpdateTimestamp(Params params, long update_timestamp) {
        // Overwrites any earlier time for that parameter, whether the new time is larger or
        // smaller.
        paramTimestamps.put(params, update_timestamp);
    }

    /**
     * The chat fields a chat update can name as changed.
     */
    public enum Params {
        access, count_unseen, is_mute, is_pinned, time_string, group_my_last_send_time, time,
        pinned_message_id, last_message, slow_mode_duration, last_seen_my_mid, last_seen_peer_mid,
        status, abs_object, is_blocked, is_in_contact, last_message_id, chat_keypad,
        group_voice_chat_id
    }
}
