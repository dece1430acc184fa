package stub.server;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Rubino page settings changed from the messenger's settings: a page's name and bio (the user's
 * default page when no page is named) along with the other page settings, its photo (files sent
 * to Rubino in parts), and its story settings.
 */
public class RubinoSettingsOperations {
    static final int MAX_BIO = 150;
    static final int MAX_NAME = 80;
    private final RubinoService rubino;
    /** The page settings registered before these (privacy, messages, mute). */
    private final Function<MessengerService.Call, Object> otherPageSettings;
    /** Per page id: story_allow_reply and story_save_to_gallery. */
    private final Map<String, Map<String, Object>> storySettings = new HashMap<>();
    /** Per page id: the file ids of its photo, main and thumbnail. */
    private final Map<String, String[]> photos = new HashMap<>();

    RubinoSettingsOperations(RubinoService rubino) {
        this.rubino = rubino;
        otherPageSettings = rubino.operations.get("updateInstaProfile");
        rubino.operations.put("updateInstaProfile", this::updateInstaProfile);
        rubino.operations.put("requestUploadFile", this::requestUploadFile);
        rubino.operations.put("updateProfilePhoto", this::updateProfilePhoto);
        rubino.operations.put("getStorySetting", this::getStorySetting);
        rubino.operations.put("setStorySetting", this::setStorySetting);
    }

    /** The named page of the caller, or the caller's default page. */
    private RubinoService.Page page(MessengerService.Call call) {
        if (call.string("profile_id") != null) {
            return rubino.me(call);
        }
        for (RubinoService.Page p : rubino.pagesOf(call.requireUser())) {
            if (p.is_default) {
                return p;
            }
        }
        throw new MessengerService.ApiError("INVALID_INPUT");
    }

    /** Checks name, bio and username, lets the other settings be changed, then changes name, bio and username. */
    private Object updateInstaProfile(MessengerService.Call call) {
        String name = call.string("name");
        String bio = call.string("bio");
        if ((name != null && (name.trim().isEmpty() || name.length() > MAX_NAME)) || (bio != null && bio.length() > MAX_BIO)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        RubinoService.Page page = page(call);
        String username = call.string("username");
        if (username != null) {
            boolean taken = rubino.pages.values().stream().anyMatch(p -> p != page && p.username.equalsIgnoreCase(username));
            if (taken || !username.matches("[A-Za-z0-9_]{5,30}")) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
        }
        call.data.addProperty("profile_id", page.id);
        otherPageSettings.apply(call);
        if (name != null) {
            page.name = name;
        }
        if (bio != null) {
            page.bio = bio;
        }
        if (username != null) {
            page.username = username.toLowerCase();
        }
        Map<String, Object> out = new HashMap<>();
        out.put("profile", rubino.json(page));
        return out;
    }

    private Object requestUploadFile(MessengerService.Call call) {
        page(call);
        long size;
        try {
            size = Long.parseLong(call.string("file_size"));
        } catch (RuntimeException e) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        if (size <= 0 || !"Picture".equals(call.string("file_type")) && !"Video".equals(call.string("file_type"))) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        FileOperations files = rubino.messenger.files;
        synchronized (rubino.messenger) {
            String id = files.open(call.user, call.string("file_name"), null, size);
            Map<String, Object> out = new HashMap<>();
            out.put("file_id", id);
            out.put("server_url", files.rubinoUploadUrl);
            out.put("hash_file_request", files.sendKey(id));
            return out;
        }
    }

    /** Both files must be whole, sent by the page's owner, and named with their receive keys. */
    private Object updateProfilePhoto(MessengerService.Call call) {
        RubinoService.Page page = page(call);
        FileOperations files = rubino.messenger.files;
        String main = call.string("file_id");
        String thumbnail = call.string("thumbnail_file_id");
        synchronized (rubino.messenger) {
            if (!files.isWhole(main, call.user) || !files.isWhole(thumbnail, call.user)
                    || !files.receiveKey(main).equals(call.string("hash_file_receive"))
                    || !files.receiveKey(thumbnail).equals(call.string("thumbnail_hash_file_receive"))) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
        }
        photos.put(page.id, new String[]{main, thumbnail});
        Map<String, Object> out = new HashMap<>();
        out.put("profile", rubino.json(page));
        return out;
    }

    /** A new page: every follower may reply, nothing is saved to the gallery. */
    private Map<String, Object> storySettingOf(RubinoService.Page page) {
        return storySettings.computeIfAbsent(page.id, k -> {
            Map<String, Object> s = new HashMap<>();
            s.put("story_allow_reply", "AllFollowers");
            s.put("story_save_to_gallery", false);
            return s;
        });
    }

    private Object getStorySetting(MessengerService.Call call) {
        Map<String, Object> out = new HashMap<>();
        out.put("profile_setting", storySettingOf(rubino.me(call)));
        return out;
    }

    /** Changes only the settings named in updated_parameters. */
    private Object setStorySetting(MessengerService.Call call) {
        RubinoService.Page page = rubino.me(call);
        JsonElement names = call.data.get("updated_parameters");
        if (names == null || !names.isJsonArray() || names.getAsJsonArray().size() == 0) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> changes = new HashMap<>();
        for (JsonElement name : names.getAsJsonArray()) {
            if (name.getAsString().equals("story_allow_reply")) {
                String value = call.string("story_allow_reply");
                if (!"AllFollowers".equals(value) && !"FollowersFollowBack".equals(value) && !"Off".equals(value)) {
                    throw new MessengerService.ApiError("INVALID_INPUT");
                }
                changes.put("story_allow_reply", value);
            } else if (name.getAsString().equals("story_save_to_gallery")) {
                changes.put("story_save_to_gallery", "true".equals(call.string("story_save_to_gallery")));
            } else {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
        }
        Map<String, Object> setting = storySettingOf(page);
        setting.putAll(changes);
        Map<String, Object> out = new HashMap<>();
        out.put("profile_setting", setting);
        return out;
    }

    // ---- what a test or a run may do beside the API ----

    /** The page's name and bio. */
    public String[] nameAndBio(String pageId) {
        synchronized (rubino) {
            RubinoService.Page page = rubino.pages.get(pageId);
            return new String[]{page.name, page.bio};
        }
    }

    /** The file ids of the page's photo (main, thumbnail), or null. */
    public String[] photo(String pageId) {
        synchronized (rubino) {
            return photos.get(pageId);
        }
    }

    /** The stored value of one of the page's story settings. */
    public Object storySetting(String pageId, String name) {
        synchronized (rubino) {
            RubinoService.Page page = rubino.pages.get(pageId);
            return page == null ? null : storySettingOf(page).get(name);
        }
    }
}
