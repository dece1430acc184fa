package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;
import java.util.Set;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * The IPTV panel's operations (POST <base>/<operation>, JSON in and out, a string "status" in
 * every answer: "1" ok, "2" no valid token). The catalogue (menu, pages, films, tracks, apps…)
 * is read from iptv-catalogue.json; what users do is kept in memory per user.
 */
public class IptvService {
    static final String APP_USER = "android";
    static final String APP_PASSWORD = "YOUR_API_PASSWORD";

    private final Gson gson = new Gson();
    final Map<String, Function<Call, JsonObject>> operations = new HashMap<>();
    final JsonObject catalogue;
    final Map<String, User> users = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final IptvDetailsOperations details;
    final IptvWalletOperations wallet;
    final IptvChannelOperations channels;
    final IptvAppOperations apps;

    final Map<String, List<String>> sms = new HashMap<>();
    final Map<String, String[]> activationCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The users' photos as sent, by the name their address ends in. */
    final Map<String, byte[]> avatars = new HashMap<>();
    /** Where the photos are fetched (this server's address). */
    String avatarUrl;

    static class User {
        String username;
        String password;
        boolean is_active = true;
        String wallet_money = "0";
        String wallet_package = "";
        String mobile = "";
        String email = "";
        String name = "";
        String family = "";
        String gender = "";
        String birthdate = "";
        String avatar_url = "";
    }

    /** One request: its body, and the user its token names, if any. */
    static class Call {
        JsonObject data;
        User user;

        String string(String name) {
            JsonElement e = data == null ? null : data.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    public IptvService() {
        catalogue = gson.fromJson(new InputStreamReader(IptvService.class.getResourceAsStream("iptv-catalogue.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        operations.put("getMenuvv", this::getMenu);
        operations.put("getPagev", this::getPage);
        operations.put("getUpdatedVersion", this::getUpdatedVersion);
        operations.put("getUserWallet", this::getUserWallet);
        operations.put("login", this::login);
        operations.put("createUserV", this::register);
        operations.put("requestActivateUser", this::requestActivateUser);
        operations.put("activateUser", this::activateUser);
        operations.put("recoverPassword", this::recoverPassword);
        operations.put("recoverUsername", this::recoverUsername);
        operations.put("getProfileV", this::getProfile);
        operations.put("editProfile", this::editProfile);
        operations.put("getList", this::getList);
        operations.put("changePass", this::changePassword);
        details = new IptvDetailsOperations(this);
        wallet = new IptvWalletOperations(this);
        channels = new IptvChannelOperations(this);
        apps = new IptvAppOperations(this);
    }

    /** Answers one operation; null when the operation is unknown or the app's credentials are wrong. */
    public synchronized JsonObject handle(String operation, String appUser, String appPassword, String token, JsonObject body) {
        Function<Call, JsonObject> op = operations.get(operation);
        if (op == null || !APP_USER.equals(appUser) || !APP_PASSWORD.equals(appPassword)) {
            return null;
        }
        Call call = new Call();
        call.data = body == null ? new JsonObject() : body;
        String name = token == null ? null : tokens.get(token);
        call.user = name == null ? null : users.get(name);
        return op.apply(call);
    }

    /** A user's photo or video sent to a channel item (sendUGC: the file is the body, the rest headers). */
    public synchronized JsonObject upload(String appUser, String appPassword, String token, String type, String objectId,
                                          String fileName, String caption, byte[] file) {
        if (!APP_USER.equals(appUser) || !APP_PASSWORD.equals(appPassword)) {
            return null;
        }
        String name = token == null ? null : tokens.get(token);
        return channels.receiveUgc(name == null ? null : users.get(name), type, objectId, fileName, caption, file);
    }

    /**
     * A file that is the whole body: the user's photo (upload_avatar), kept and fetched from
     * avatarUrl, which the profile then names; or a voice message to the object (sendUgcAudio).
     */
    public synchronized JsonObject receiveFile(String operation, String appUser, String appPassword, String token, String objectId, byte[] file) {
        if (!APP_USER.equals(appUser) || !APP_PASSWORD.equals(appPassword)) {
            return null;
        }
        String name = token == null ? null : tokens.get(token);
        User user = name == null ? null : users.get(name);
        if (user == null) {
            return status("2");
        }
        if (file.length == 0) {
            return status("5");
        }
        if (operation.equals("sendUgcAudio")) {
            details.messages.computeIfAbsent(String.valueOf(objectId), k -> new ArrayList<>())
                    .add(new String[]{user.username, "voice (" + file.length + " bytes)"});
            return status("1");
        }
        String id = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        avatars.put(id, file);
        user.avatar_url = avatarUrl + id;
        JsonObject out = status("1");
        out.addProperty("avatar_url", user.avatar_url);
        return out;
    }

    /** Sends an avatar kept by upload_avatar. */
    void avatar(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        byte[] file;
        synchronized (this) {
            file = avatars.get(exchange.getRequestURI().getPath().substring(StubServer.AVATAR_PATH.length()));
        }
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            if (file != null) {
                out.write(file);
            }
        }
    }

    /** "user: kind file (bytes) caption" of each photo or video sent to the item. */
    public synchronized List<String> uploadsTo(String itemId) {
        return new ArrayList<>(channels.uploads.getOrDefault(itemId, new ArrayList<>()));
    }

    static JsonObject status(String status) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        return out;
    }

    // ---- what a test or a run may do beside the API ----

    /** Makes the user (on first use) and opens a session for them; returns the token. */
    public synchronized String openSession(String username, String password) {
        User user = users.computeIfAbsent(username, k -> {
            User u = new User();
            u.username = username;
            u.password = password;
            return u;
        });
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.username);
        return token;
    }

    /** The last text message sent to the mobile number; null if none. */
    public synchronized String lastSms(String mobile) {
        List<String> list = sms.get(mobile);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The user's profile as getProfileV sends it; null if there is no such user. */
    public synchronized JsonObject profile(String username) {
        User user = users.get(username);
        return user == null ? null : profileOf(user);
    }

    public synchronized boolean isActive(String username) {
        return users.get(username).is_active;
    }

    /** The bank pays the user's transactions still waiting, as if the user had confirmed them. */
    public synchronized void approvePayments(String username) {
        wallet.approve(username);
    }

    /** Issues a gift code worth the amount, as the panel's operator would; returns it. */
    public synchronized String issueGiftCode(int amount) {
        String code = "GIFT" + UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
        JsonObject gift = new JsonObject();
        gift.addProperty("amount", amount);
        gift.addProperty("expired", false);
        catalogue.getAsJsonObject("gift_codes").add(code, gift);
        return code;
    }

    public synchronized String walletMoney(String username) {
        return users.get(username).wallet_money;
    }

    /** Lets the user play the object's stream, as a purchase on the panel would. */
    public synchronized void grantAccess(String username, String objectId) {
        details.access.computeIfAbsent(username, k -> new java.util.HashSet<>()).add(objectId);
    }

    /** Starts a viewing of the object for the user, as a granted stream does; returns its id. */
    public synchronized String openView(String username, String objectId) {
        String viewId = UUID.randomUUID().toString();
        details.views.put(viewId, new String[]{username, objectId, null});
        return viewId;
    }

    public synchronized boolean inWishlist(String username, String objectId) {
        return details.wishlists.getOrDefault(username, new java.util.HashSet<>()).contains(objectId);
    }

    public synchronized boolean isRecording(String username, String episodeId) {
        return details.recordings.getOrDefault(username, new java.util.HashSet<>()).contains(episodeId);
    }

    /** The last position (seconds) reported for the user's viewings of the object; null if none. */
    public synchronized String viewPoint(String username, String objectId) {
        String point = null;
        for (String[] view : details.views.values()) {
            if (view[0].equals(username) && view[1].equals(objectId) && view[2] != null) {
                point = view[2];
            }
        }
        return point;
    }

    /** The texts of the user's bookmarks, oldest first. */
    public synchronized List<String> bookmarkTexts(String username) {
        List<String> texts = new ArrayList<>();
        for (String[] mark : details.bookmarks.getOrDefault(username, new HashMap<>()).values()) {
            texts.add(mark[0]);
        }
        return texts;
    }

    /** "user: text" of each message sent to the object. */
    public synchronized List<String> messagesTo(String objectId) {
        List<String> out = new ArrayList<>();
        for (String[] m : details.messages.getOrDefault(objectId, new ArrayList<>())) {
            out.add(m[0] + ": " + m[1]);
        }
        return out;
    }

    /** "user: text" of each comment on the object. */
    public synchronized List<String> commentsOn(String objectId) {
        List<String> out = new ArrayList<>();
        for (JsonElement c : details.commentsOn(objectId)) {
            out.add(c.getAsJsonObject().get("user_name").getAsString() + ": " + c.getAsJsonObject().get("text").getAsString());
        }
        return out;
    }

    /** The users who like a virtual channel's item, and who follow a channel. */
    public synchronized Set<String> likesOf(String itemId) {
        return new HashSet<>(channels.likes.getOrDefault(itemId, new HashSet<>()));
    }

    public synchronized Set<String> followersOf(String channelId) {
        return new HashSet<>(channels.followers.getOrDefault(channelId, new HashSet<>()));
    }

    /** Publishes a newer version of the app for the update check. */
    public synchronized void publishVersion(String version) {
        catalogue.getAsJsonObject("version").addProperty("last_version", version);
    }

    // ---- operations ----

    private JsonObject getMenu(Call call) {
        JsonObject out = status("1");
        out.add("items", catalogue.get("menu"));
        return out;
    }

    private JsonObject getPage(Call call) {
        String text = call.string("search_text");
        if (String.valueOf(call.string("page_type")).startsWith("search")) {
            return search(text == null ? "" : text);
        }
        JsonArray sections = catalogue.getAsJsonObject("pages").getAsJsonArray(call.string("page_type"));
        if (sections == null) {
            return status("3");
        }
        JsonObject out = status("1");
        out.add("results", sections);
        return out;
    }

    /** The items of the kind the input names that carry its tag (or, for a search tag, whose names hold the text). */
    private JsonObject getList(Call call) {
        String tag = String.valueOf(call.string("tag_id"));
        boolean comments = "comment".equals(call.string("type"));
        JsonArray items = comments ? details.commentsOn(tag) : catalogue.getAsJsonArray(String.valueOf(call.string("type")));
        int first;
        int last;
        try {
            first = Integer.parseInt(call.string("first_index"));
            last = Integer.parseInt(call.string("last_index"));
        } catch (NumberFormatException e) {
            return status("5");
        }
        if (items == null) {
            return status("5");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (comments || (tag.startsWith("search:") ? nameOf(item).contains(tag.substring(7)) : item.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(tag)))) {
                found.add(item);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(first, 0); i <= last && i < found.size(); i++) {
            page.add(comments ? found.get(i) : IptvDetailsOperations.summary(found.get(i)));
        }
        JsonObject out = status("1");
        out.addProperty("total_count", String.valueOf(found.size()));
        out.add("results", page);
        return out;
    }

    private static String nameOf(JsonObject item) {
        return item.has("fa_name") ? item.get("fa_name").getAsString() : item.get("name").getAsString();
    }

    /** One section per kind of item whose names hold the text, named by the items found. */
    private JsonObject search(String text) {
        JsonArray sections = new JsonArray();
        for (String type : new String[]{"vod_film", "aod_track", "app"}) {
            List<String> names = new ArrayList<>();
            for (JsonElement item : catalogue.getAsJsonArray(type)) {
                String name = nameOf(item.getAsJsonObject());
                if (!text.isEmpty() && name.contains(text)) {
                    names.add(name);
                }
            }
            if (!names.isEmpty()) {
                JsonObject section = new JsonObject();
                section.addProperty("type", type);
                section.addProperty("tag_id", "search:" + text);
                section.addProperty("name", String.join("، ", names));
                sections.add(section);
            }
        }
        JsonObject out = status("1");
        out.add("results", sections);
        return out;
    }

    private JsonObject getUpdatedVersion(Call call) {
        JsonObject out = catalogue.getAsJsonObject("version").deepCopy();
        out.addProperty("status", "1");
        return out;
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.username);
        return token;
    }

    /**
     * Nothing is sent to the phone in this stub: the text is only kept in memory per mobile
     * number, and lastSms reads it back from there, while a real text message reaches the handset.
     */
    private void text(String mobile, String message) {
        sms.computeIfAbsent(mobile, k -> new ArrayList<>()).add(message);
    }

    private JsonObject login(Call call) {
        User user = users.get(String.valueOf(call.string("username")));
        if (user == null || !user.password.equals(call.string("password"))) {
            return status("5");
        }
        JsonObject out = status("1");
        out.addProperty("token", newToken(user));
        out.addProperty("is_active", user.is_active);
        return out;
    }

    private JsonObject register(Call call) {
        String username = call.string("username");
        String mobile = call.string("mobile");
        String password = call.string("password");
        if (username == null || username.isEmpty() || password == null || password.length() < 4
                || mobile == null || !mobile.matches("09\\d{9}")) {
            return status("5");
        }
        if (users.containsKey(username)) {
            return status("6");
        }
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return status("4");
            }
        }
        User user = new User();
        user.username = username;
        user.password = password;
        user.is_active = false;
        users.put(username, user);
        JsonObject out = status("1");
        out.addProperty("token", newToken(user));
        return out;
    }

    private JsonObject requestActivateUser(Call call) {
        if (call.user == null) {
            return status("2");
        }
        String mobile = call.string("mobile");
        if (mobile == null || !mobile.matches("09\\d{9}")) {
            return status("5");
        }
        String code = String.valueOf(10000 + random.nextInt(90000));
        activationCodes.put(call.user.username, new String[]{mobile, code});
        text(mobile, "Activation code: " + code);
        return status("1");
    }

    private JsonObject activateUser(Call call) {
        if (call.user == null) {
            return status("2");
        }
        String[] pending = activationCodes.get(call.user.username);
        if (pending == null || !pending[1].equals(call.string("code"))) {
            return status("3");
        }
        activationCodes.remove(call.user.username);
        call.user.mobile = pending[0];
        call.user.is_active = true;
        return status("1");
    }

    private JsonObject recoverPassword(Call call) {
        User user = users.get(String.valueOf(call.string("username")));
        if (user == null || user.mobile.isEmpty()) {
            return status("3");
        }
        user.password = String.valueOf(100000 + random.nextInt(900000));
        text(user.mobile, "New password: " + user.password);
        return status("1");
    }

    private JsonObject recoverUsername(Call call) {
        for (User user : users.values()) {
            if (user.mobile.equals(call.string("mobile"))) {
                text(user.mobile, "Username: " + user.username);
                return status("1");
            }
        }
        return status("3");
    }

    private JsonObject profileOf(User user) {
        JsonObject out = status("1");
        out.addProperty("username", user.username);
        out.addProperty("email", user.email);
        out.addProperty("mobile", user.mobile);
        out.addProperty("birthdate", user.birthdate);
        out.addProperty("gender", user.gender);
        out.addProperty("name", user.name);
        out.addProperty("family", user.family);
        out.addProperty("avatar_url", user.avatar_url);
        return out;
    }

    private JsonObject getProfile(Call call) {
        return call.user == null ? status("2") : profileOf(call.user);
    }

    private JsonObject editProfile(Call call) {
        if (call.user == null) {
            return status("2");
        }
        String mobile = call.string("mobile");
        if (mobile != null && !mobile.isEmpty()) {
            call.user.mobile = mobile;
        }
        call.user.name = String.valueOf(call.string("name"));
        call.user.family = String.valueOf(call.string("family"));
        call.user.gender = String.valueOf(call.string("gender"));
        call.user.email = String.valueOf(call.string("email"));
        call.user.birthdate = String.valueOf(call.string("birthdate"));
        return status("1");
    }

    private JsonObject changePassword(Call call) {
        if (call.user == null) {
            return status("2");
        }
        if (!call.user.password.equals(call.string("old_password"))) {
            return status("5");
        }
        String password = call.string("new_password");
        if (password == null || password.length() < 4) {
            return status("3");
        }
        call.user.password = password;
        return status("1");
    }

    /** Whether the user's password is this one. */
    public synchronized boolean hasPassword(String username, String password) {
        return users.get(username).password.equals(password);
    }

    private JsonObject getUserWallet(Call call) {
        if (call.user == null) {
            return status("2");
        }
        JsonObject out = status("1");
        out.addProperty("wallet_money", call.user.wallet_money);
        out.addProperty("wallet_package", call.user.wallet_package);
        return out;
    }
}
