package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * What a profile screen reads beside the chat's info: the object's avatars (every avatar set with
 * uploadAvatar, newest first: getAvatar), the link rows the service lists for an object (a catalogue the app
 * never writes), and, on the Rubino side, whether a page has a username (isExistUsername).
 */
public class ProfileOperations {
    private final MessengerService service;
    /** Each object's avatars (main and thumbnail file), newest first. */
    private final Map<String, List<Map<String, Object>>> avatars = new HashMap<>();
    /** Each object's link rows: title and link. */
    private final Map<String, List<Map<String, String>>> links = new HashMap<>();

    ProfileOperations(MessengerService service) {
        this.service = service;
        Function<MessengerService.Call, Object> upload = service.operations.get("uploadAvatar");
        service.operations.put("uploadAvatar", call -> {
            Object out = upload.apply(call);
            Map<String, Object> avatar = new HashMap<>();
            avatar.put("main", service.files.fileInline(call.string("main_file_id")));
            avatar.put("thumbnail", service.files.fileInline(call.string("thumbnail_file_id")));
            avatars.computeIfAbsent(call.string("object_guid"), k -> new ArrayList<>()).add(0, avatar);
            return out;
        });
        service.operations.put("getAvatar", this::getAvatar);
        service.operations.put("getProfileLinkItems", this::getProfileLinkItems);
    }

    /** Serves the Rubino operation of this group. */
    void serve(RubinoService rubino) {
        rubino.operations.put("isExistUsername", call -> isExistUsername(rubino, call));
    }

    private Object getAvatar(MessengerService.Call call) {
        call.requireUser();
        Map<String, Object> out = new HashMap<>();
        out.put("avatars", avatars.getOrDefault(call.string("object_guid"), List.of()));
        return out;
    }

    private Object getProfileLinkItems(MessengerService.Call call) {
        call.requireUser();
        Map<String, Object> out = new HashMap<>();
        out.put("link_items", links.getOrDefault(call.string("object_guid"), List.of()));
        return out;
    }

    private Object isExistUsername(RubinoService rubino, MessengerService.Call call) {
        call.requireUser();
        String username = call.string("username");
        Map<String, Object> out = new HashMap<>();
        out.put("exist", false);
        for (RubinoService.Page page : rubino.pages.values()) {
            if (page.username.equalsIgnoreCase(username)) {
                out.put("exist", true);
                out.put("profile", rubino.json(page));
            }
        }
        return out;
    }

    // ---- what a test or a run may do beside the API ----

    /** The phone's user sets a new avatar (a picture of the bytes), as uploadAvatar would. */
    public void addAvatar(String phone, byte[] picture) {
        synchronized (service) {
            MessengerService.User user = service.usersByPhone.get(phone);
            JsonObject data = new JsonObject();
            data.addProperty("object_guid", user.user_guid);
            data.addProperty("main_file_id", service.files.store(user, "avatar.jpg", "image/jpeg", picture));
            data.addProperty("thumbnail_file_id", service.files.store(user, "avatar_small.jpg", "image/jpeg", picture));
            JsonObject input = new JsonObject();
            input.addProperty("auth", service.openSession(phone));
            input.addProperty("method", "uploadAvatar");
            input.add("data", data);
            if (!"OK".equals(service.handle(input).get("status").getAsString())) {
                throw new IllegalStateException("avatar not set");
            }
        }
    }

    /** The service lists a link row on the object's profile. */
    public void addLink(String objectGuid, String title, String link) {
        synchronized (service) {
            Map<String, String> item = new HashMap<>();
            item.put("title", title);
            item.put("link", link);
            links.computeIfAbsent(objectGuid, k -> new ArrayList<>()).add(item);
        }
    }
}
