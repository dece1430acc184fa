package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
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

    static class User {
        String username;
        String password;
        boolean is_active = true;
        String wallet_money = "0";
        String wallet_package = "";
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
        JsonArray sections = catalogue.getAsJsonObject("pages").getAsJsonArray(call.string("page_type"));
        if (sections == null) {
            return status("3");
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
