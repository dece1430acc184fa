package stub.server;

import com.google.gson.JsonArray;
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
 * Contacts and users: the phone book import, contact updates since a state, adding and deleting a
 * contact, a user's profile and last online times. The contact list itself is the one
 * PrivacyOperations keeps.
 */
public class ContactOperations {
    static final List<String> USER_CHAT_ACCESS = Arrays.asList("SendMessages", "ViewInfo", "ViewMessages",
            "EditMyMessages", "DeleteGlobalMyMessages", "DeleteLocalMessages");

    private final MessengerService service;
    /** Each state handed out: whose contact list it is and the list at that moment. */
    private final Map<String, String> stateOwners = new HashMap<>();
    private final Map<String, List<String>> stateLists = new HashMap<>();
    /** The phone books imported per user: number → the name given to it. */
    private final Map<String, Map<String, String[]>> phoneBooks = new HashMap<>();

    ContactOperations(MessengerService service) {
        this.service = service;
        service.operations.put("importAddressBook", this::importAddressBook);
        service.operations.put("getContactUpdate", this::getContactUpdate);
        service.operations.put("addAddressBook", this::addAddressBook);
        service.operations.put("deleteContact", this::deleteContact);
        service.operations.put("getUserInfo", this::getUserInfo);
        service.operations.put("getContactsLastOnline", this::getContactsLastOnline);
        service.operations.put("getAbsObjects", this::getAbsObjects);
    }

    private List<String> contactsOf(MessengerService.User user) {
        return service.privacy.contacts.computeIfAbsent(user.user_guid, k -> new ArrayList<>());
    }

    /** A state naming the user's contact list as it is now. */
    String newState(MessengerService.User user) {
        String state = String.valueOf(stateLists.size() + 1);
        stateOwners.put(state, user.user_guid);
        stateLists.put(state, new ArrayList<>(contactsOf(user)));
        return state;
    }

    /** The number as the users' phones are kept: 98 and ten digits; null if it is no such number. */
    static String normalize(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() < 10) {
            return null;
        }
        return "98" + digits.substring(digits.length() - 10);
    }

    /** The user's chat with the other user, as the chat list shows it. */
    Map<String, Object> userChat(MessengerService.User owner, MessengerService.User other) {
        Map<String, Object> abs = new HashMap<>();
        abs.put("object_guid", other.user_guid);
        abs.put("type", "User");
        abs.put("first_name", other.first_name);
        abs.put("last_name", other.last_name);
        abs.put("avatar_thumbnail", other.avatar_thumbnail);
        Map<String, Object> chat = new HashMap<>();
        chat.put("object_guid", other.user_guid);
        chat.put("access", USER_CHAT_ACCESS);
        chat.put("abs_object", abs);
        chat.put("status", "Active");
        chat.put("is_in_contact", contactsOf(owner).contains(other.user_guid));
        chat.put("is_blocked", service.privacy.isBlocked(owner.phone, other.user_guid));
        chat.put("is_mute", service.chatActions.isMuted(owner.user_guid, other.user_guid));
        return chat;
    }

    Map<String, Object> chatUpdate(MessengerService.User owner, MessengerService.User other, String action) {
        Map<String, Object> update = new HashMap<>();
        update.put("object_guid", other.user_guid);
        update.put("action", action);
        update.put("chat", userChat(owner, other));
        update.put("timestamp", System.currentTimeMillis() / 1000);
        return update;
    }

    private Object importAddressBook(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        JsonElement items = call.data.get("address_book_items");
        if (items == null || !items.isJsonArray()) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, String[]> book = phoneBooks.computeIfAbsent(user.user_guid, k -> new LinkedHashMap<>());
        List<Object> updates = new ArrayList<>();
        for (JsonElement e : (JsonArray) items) {
            JsonObject item = e.getAsJsonObject();
            String phone = normalize(item.has("phone") ? item.get("phone").getAsString() : null);
            if (phone == null) {
                continue;
            }
            book.put(phone, new String[]{string(item, "first_name"), string(item, "last_name")});
            MessengerService.User other = service.usersByPhone.get(phone);
            if (other != null && other != user && !contactsOf(user).contains(other.user_guid)) {
                contactsOf(user).add(other.user_guid);
                updates.add(chatUpdate(user, other, "New"));
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("chat_updates", updates);
        return out;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private Object getContactUpdate(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String state = call.string("state");
        Map<String, Object> out = new HashMap<>();
        if (state == null || !user.user_guid.equals(stateOwners.get(state))) {
            out.put("status", "OldState");
            return out;
        }
        List<String> before = stateLists.get(state);
        List<String> now = contactsOf(user);
        List<Object> added = new ArrayList<>();
        List<Object> deleted = new ArrayList<>();
        for (String guid : now) {
            if (!before.contains(guid)) {
                added.add(service.usersByGuid(guid));
            }
        }
        for (String guid : before) {
            if (!now.contains(guid)) {
                deleted.add(service.usersByGuid(guid));
            }
        }
        out.put("status", "OK");
        out.put("users", added);
        out.put("deleted_users", deleted);
        out.put("new_state", newState(user));
        return out;
    }

    private Object addAddressBook(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String phone = normalize(call.string("phone"));
        if (phone == null) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        phoneBooks.computeIfAbsent(user.user_guid, k -> new LinkedHashMap<>())
                .put(phone, new String[]{call.string("first_name"), call.string("last_name")});
        MessengerService.User other = service.usersByPhone.get(phone);
        Map<String, Object> out = new HashMap<>();
        out.put("user_exist", other != null);
        if (other != null && other != user) {
            boolean isNew = !contactsOf(user).contains(other.user_guid);
            if (isNew) {
                contactsOf(user).add(other.user_guid);
            }
            out.put("user", other);
            out.put("chat_update", chatUpdate(user, other, "Edit"));
        }
        return out;
    }

    private Object deleteContact(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        MessengerService.User other = service.usersByGuid(String.valueOf(call.string("user_guid")));
        if (other == null || !contactsOf(user).remove(other.user_guid)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> out = new HashMap<>();
        out.put("user", other);
        out.put("chat_update", chatUpdate(user, other, "Edit"));
        return out;
    }

    private Object getUserInfo(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String guid = call.string("user_guid");
        MessengerService.User other = guid == null ? user : service.usersByGuid(guid);
        if (other == null) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> out = new HashMap<>();
        out.put("user", other);
        out.put("chat", userChat(user, other));
        out.put("timestamp", System.currentTimeMillis() / 1000);
        out.put("is_in_contact", contactsOf(user).contains(other.user_guid));
        out.put("count_common_groups", service.groups.commonGroups(user.user_guid, other.user_guid).size());
        return out;
    }

    private Object getContactsLastOnline(MessengerService.Call call) {
        call.requireUser();
        JsonElement guids = call.data.get("user_guids");
        List<Object> users = new ArrayList<>();
        if (guids != null && guids.isJsonArray()) {
            for (JsonElement e : (JsonArray) guids) {
                MessengerService.User other = service.usersByGuid(e.getAsString());
                if (other != null) {
                    Map<String, Object> u = new HashMap<>();
                    u.put("user_guid", other.user_guid);
                    u.put("online_time", other.online_time);
                    users.add(u);
                }
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("users", users);
        return out;
    }

    /** The short profiles of the users among the guids asked for. */
    private Object getAbsObjects(MessengerService.Call call) {
        call.requireUser();
        List<Object> found = new ArrayList<>();
        JsonElement guids = call.data.get("object_guids");
        if (guids != null && guids.isJsonArray()) {
            for (JsonElement e : (JsonArray) guids) {
                MessengerService.User user = service.usersByGuid(e.getAsString());
                if (user != null) {
                    found.add(((Map<?, ?>) userChat(user, user).get("abs_object")));
                }
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("abs_objects", found);
        return out;
    }

    // ---- what a test or a run may do beside the API ----

    /** A user with this phone and name, registered with no session if new; returns the guid. */
    public String register(String phone, String firstName, String lastName) {
        synchronized (service) {
            MessengerService.User user = service.usersByPhone.get(phone);
            // A phone already known keeps its guid and names, and the names passed are then
            // ignored.
            if (user == null) {
                user = new MessengerService.User();
                user.user_guid = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                user.phone = phone;
                service.usersByPhone.put(phone, user);
                user.first_name = firstName;
                user.last_name = lastName;
            }
            return user.user_guid;
        }
    }

    public boolean isContact(String ownerPhone, String guid) {
        synchronized (service) {
            MessengerService.User owner = service.usersByPhone.get(ownerPhone);
            return owner != null && contactsOf(owner).contains(guid);
        }
    }

    /** The name the phone's user gave the number in their phone book, or null. */
    public String[] phoneBookName(String ownerPhone, String phone) {
        synchronized (service) {
            MessengerService.User owner = service.usersByPhone.get(ownerPhone);
            return owner == null ? null : phoneBooks.getOrDefault(owner.user_guid, new HashMap<>()).get(phone);
        }
    }

    /** The numbers the phone's user has imported from a phone book. */
    public List<String> importedNumbers(String ownerPhone) {
        synchronized (service) {
            MessengerService.User owner = service.usersByPhone.get(ownerPhone);
            return owner == null ? new ArrayList<>() : new ArrayList<>(phoneBooks.getOrDefault(owner.user_guid, new HashMap<>()).keySet());
        }
    }
}
