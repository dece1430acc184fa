/*
 * Keeps each user's settings, block list, contacts and session keys in in-memory maps keyed by
 * guid, next to MessengerService's users, sessions and twoSteps. The public helpers lock the
 * service object, which is the same monitor that handle holds.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The account's settings and privacy operations: privacy and notification settings, blocked
 * users, contacts, signed-in devices and the two-step password. State is kept per user.
 */
public class PrivacyOperations {
    static final int PAGE_SIZE = 10;
    static final List<String> LEVELS = Arrays.asList("Everybody", "MyContacts", "Nobody");
    static final List<String> PRIVACY = Arrays.asList("show_my_phone_number", "show_my_last_online",
            "show_my_profile_photo", "can_called_by", "link_forward_message", "can_join_chat_by");
    /** Settings that offer no "Nobody". */
    static final List<String> NO_NOBODY = Arrays.asList("show_my_profile_photo", "can_join_chat_by");
    static final List<Integer> MONTHS = Arrays.asList(3, 6, 12, 24);
    static final List<String> NOTIFICATION = Arrays.asList("user_notification", "user_message_preview",
            "group_notification", "group_message_preview", "channel_notification",
            "channel_message_preview", "in_app_sound", "in_app_preview", "new_contacts");

    private final MessengerService service;
    private final Map<String, Map<String, Object>> privacy = new HashMap<>();
    private final Map<String, Map<String, Boolean>> notification = new HashMap<>();
    /** Blocked users' guids per user, most recent first. */
    private final Map<String, List<String>> blocked = new HashMap<>();
    final Map<String, List<String>> contacts = new HashMap<>();
    /** The key that names each session (auth) to the other devices. */
    private final Map<String, String> sessionKeys = new HashMap<>();

    PrivacyOperations(MessengerService service) {
        this.service = service;
        service.operations.put("getPrivacySetting", this::getPrivacySetting);
        service.operations.put("getNotificationSetting", this::getNotificationSetting);
        service.operations.put("setSetting", this::setSetting);
        service.operations.put("getBlockedUsers", this::getBlockedUsers);
        service.operations.put("setBlockUser", this::setBlockUser);
        service.operations.put("getContacts", this::getContacts);
        service.operations.put("getMySessions", this::getMySessions);
        service.operations.put("terminateSession", this::terminateSession);
        service.operations.put("getTwoPasscodeStatus", this::getTwoPasscodeStatus);
        service.operations.put("setupTwoStepVerification", this::setupTwoStepVerification);
        service.operations.put("changePassword", this::changePassword);
        service.operations.put("turnOffTwoStep", this::turnOffTwoStep);
    }

    // ---- settings ----

    /** A new account: contacts see the phone number, everybody the rest; deleted after 6 months away. */
    private Map<String, Object> privacyOf(MessengerService.User user) {
        return privacy.computeIfAbsent(user.user_guid, k -> {
            Map<String, Object> p = new LinkedHashMap<>();
            for (String name : PRIVACY) {
                p.put(name, name.equals("show_my_phone_number") ? "MyContacts" : "Everybody");
            }
            p.put("delete_account_not_active_months", 6);
            return p;
        });
    }

    private Map<String, Boolean> notificationOf(MessengerService.User user) {
        return notification.computeIfAbsent(user.user_guid, k -> {
            Map<String, Boolean> n = new LinkedHashMap<>();
            for (String name : NOTIFICATION) {
                n.put(name, true);
            }
            return n;
        });
    }

    private Object getPrivacySetting(MessengerService.Call call) {
        Map<String, Object> out = new HashMap<>();
        out.put("privacy_setting", privacyOf(call.requireUser()));
        return out;
    }

    private Object getNotificationSetting(MessengerService.Call call) {
        Map<String, Object> out = new HashMap<>();
        out.put("notification_setting", notificationOf(call.requireUser()));
        return out;
    }

    /** Checks every value first, then stores them all. */
    private Object setSetting(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        JsonElement settings = call.data.get("settings");
        if (settings == null || !settings.isJsonObject() || settings.getAsJsonObject().size() == 0) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> privacyChanges = new HashMap<>();
        Map<String, Boolean> notificationChanges = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : settings.getAsJsonObject().entrySet()) {
            String name = e.getKey();
            JsonElement value = e.getValue();
            if (!value.isJsonPrimitive()) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
            if (PRIVACY.contains(name)) {
                String level = value.getAsString();
                if (!LEVELS.contains(level) || (level.equals("Nobody") && NO_NOBODY.contains(name))) {
                    throw new MessengerService.ApiError("INVALID_INPUT");
                }
                privacyChanges.put(name, level);
            } else if (name.equals("delete_account_not_active_months")) {
                int months;
                try {
                    months = Integer.parseInt(value.getAsString());
                } catch (NumberFormatException ex) {
                    throw new MessengerService.ApiError("INVALID_INPUT");
                }
                if (!MONTHS.contains(months)) {
                    throw new MessengerService.ApiError("INVALID_INPUT");
                }
                privacyChanges.put(name, months);
            } else if (NOTIFICATION.contains(name) && value.getAsJsonPrimitive().isBoolean()) {
                notificationChanges.put(name, value.getAsBoolean());
            } else {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
        }
        privacyOf(user).putAll(privacyChanges);
        notificationOf(user).putAll(notificationChanges);
        return new HashMap<>();
    }

    // ---- blocked users ----

    /** The user as a chat's other side. */
    private Map<String, Object> absUser(MessengerService.User user) {
        Map<String, Object> abs = new HashMap<>();
        abs.put("object_guid", user.user_guid);
        abs.put("type", "User");
        abs.put("first_name", user.first_name);
        abs.put("last_name", user.last_name);
        return abs;
    }

    /** A page of the list from start_id (an index; none for the first page). */
    private <T> Map<String, Object> page(List<T> all, String startId, String key) {
        int start;
        try {
            start = startId == null ? 0 : Integer.parseInt(startId);
        } catch (NumberFormatException e) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        int end = Math.min(all.size(), start + PAGE_SIZE);
        Map<String, Object> out = new HashMap<>();
        out.put(key, start < end ? new ArrayList<>(all.subList(start, end)) : new ArrayList<>());
        out.put("has_continue", end < all.size());
        out.put("next_start_id", end < all.size() ? String.valueOf(end) : null);
        return out;
    }

    private Object getBlockedUsers(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        List<Object> users = new ArrayList<>();
        for (String guid : blocked.getOrDefault(user.user_guid, new ArrayList<>())) {
            users.add(absUser(service.usersByGuid(guid)));
        }
        return page(users, call.string("start_id"), "abs_users");
    }

    private Object setBlockUser(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String guid = call.string("user_guid");
        String action = call.string("action");
        MessengerService.User target = guid == null ? null : service.usersByGuid(guid);
        if (target == null || target == user || !("Block".equals(action) || "Unblock".equals(action))) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        List<String> list = blocked.computeIfAbsent(user.user_guid, k -> new ArrayList<>());
        list.remove(guid);
        if (action.equals("Block")) {
            list.add(0, guid);
        }
        Map<String, Object> chat = new HashMap<>();
        chat.put("object_guid", guid);
        chat.put("is_blocked", action.equals("Block"));
        chat.put("abs_object", absUser(target));
        Map<String, Object> update = new HashMap<>();
        update.put("object_guid", guid);
        update.put("action", "Edit");
        update.put("chat", chat);
        update.put("timestamp", System.currentTimeMillis() / 1000);
        Map<String, Object> out = new HashMap<>();
        out.put("chat_update", update);
        return out;
    }

    // ---- contacts ----

    private Object getContacts(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        List<Object> users = new ArrayList<>();
        for (String guid : contacts.getOrDefault(user.user_guid, new ArrayList<>())) {
            users.add(service.usersByGuid(guid));
        }
        Map<String, Object> out = page(users, call.string("start_id"), "users");
        out.put("state", service.contacts.newState(user));
        return out;
    }

    // ---- what a test or a run may do beside the API ----

    /** The phone's user, registered (with no session) if new. */
    private MessengerService.User user(String phone) {
        MessengerService.User user = service.usersByPhone.get(phone);
        if (user == null) {
            user = new MessengerService.User();
            user.user_guid = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            user.phone = phone;
            service.usersByPhone.put(phone, user);
        }
        return user;
    }

    /**
     * The phone's user (registered with this name if new) joins the owner's contacts, as the
     * owner's address book would add them. Returns the contact's guid.
     */
    public String addContact(String ownerPhone, String contactPhone, String firstName, String lastName) {
        synchronized (service) {
            boolean registered = service.usersByPhone.containsKey(contactPhone);
            MessengerService.User contact = user(contactPhone);
            if (!registered) {
                contact.first_name = firstName;
                contact.last_name = lastName;
            }
            List<String> list = contacts.computeIfAbsent(user(ownerPhone).user_guid, k -> new ArrayList<>());
            if (!list.contains(contact.user_guid)) {
                list.add(contact.user_guid);
            }
            return contact.user_guid;
        }
    }

    /** The owner blocks the user, as setBlockUser would. */
    public void block(String ownerPhone, String guid) {
        synchronized (service) {
            List<String> list = blocked.computeIfAbsent(user(ownerPhone).user_guid, k -> new ArrayList<>());
            list.remove(guid);
            list.add(0, guid);
        }
    }

    public boolean isBlocked(String ownerPhone, String guid) {
        synchronized (service) {
            return blocked.getOrDefault(user(ownerPhone).user_guid, new ArrayList<>()).contains(guid);
        }
    }

    /** The stored value of one of the phone's settings (privacy or notification). */
    public Object setting(String phone, String name) {
        synchronized (service) {
            MessengerService.User user = user(phone);
            return PRIVACY.contains(name) || name.equals("delete_account_not_active_months") ? privacyOf(user).get(name) : notificationOf(user).get(name);
        }
    }

    // ---- sessions ----

    private Map<String, Object> session(String auth) {
        JsonObject device = service.devices.get(auth);
        Map<String, Object> session = new HashMap<>();
        session.put("session_key", sessionKeys.computeIfAbsent(auth, k -> UUID.randomUUID().toString()));
        if (device != null) {
            session.put("device_model", device.has("device_model") ? device.get("device_model").getAsString() : null);
            session.put("app_version", device.has("app_version") ? device.get("app_version").getAsString() : null);
        }
        return session;
    }

    private Object getMySessions(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        List<Object> others = new ArrayList<>();
        for (Map.Entry<String, String> e : service.sessions.entrySet()) {
            if (e.getValue().equals(user.user_guid) && !e.getKey().equals(call.auth)) {
                others.add(session(e.getKey()));
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("active_session", session(call.auth));
        out.put("other_sessions", others);
        out.put("can_remove_all", !others.isEmpty());
        return out;
    }

    /** Ends another session of the same user; this one cannot end itself here. */
    private Object terminateSession(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String key = call.string("session_key");
        for (Map.Entry<String, String> e : sessionKeys.entrySet()) {
            String auth = e.getKey();
            if (e.getValue().equals(key) && !auth.equals(call.auth) && user.user_guid.equals(service.sessions.get(auth))) {
                service.sessions.remove(auth);
                service.devices.remove(auth);
                sessionKeys.remove(auth);
                return new HashMap<>();
            }
        }
        throw new MessengerService.ApiError("INVALID_INPUT");
    }

    // ---- two-step password (the same one the login asks for) ----

    private Object status(MessengerService.User user) {
        MessengerService.TwoStep twoStep = service.twoSteps.get(user.phone);
        Map<String, Object> out = new HashMap<>();
        out.put("has_password", twoStep != null);
        out.put("hint", twoStep != null ? twoStep.hint : null);
        return out;
    }

    private Object getTwoPasscodeStatus(MessengerService.Call call) {
        return status(call.requireUser());
    }

    private Object setupTwoStepVerification(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String password = call.string("password");
        if (service.twoSteps.containsKey(user.phone) || password == null || password.isEmpty()) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        MessengerService.TwoStep twoStep = new MessengerService.TwoStep();
        twoStep.password = password;
        twoStep.hint = call.string("hint");
        service.twoSteps.put(user.phone, twoStep);
        return status(user);
    }

    /** The user's two-step state, if the given password is its password. */
    private MessengerService.TwoStep checked(MessengerService.User user, String password) {
        MessengerService.TwoStep twoStep = service.twoSteps.get(user.phone);
        if (twoStep == null || !twoStep.password.equals(password)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        return twoStep;
    }

    private Object changePassword(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        MessengerService.TwoStep twoStep = checked(user, call.string("password"));
        String password = call.string("new_password");
        if (password == null || password.isEmpty()) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        twoStep.password = password;
        twoStep.hint = call.string("new_hint");
        return status(user);
    }

    private Object turnOffTwoStep(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        checked(user, call.string("password"));
        service.twoSteps.remove(user.phone);
        return new HashMap<>();
    }
}
