/*
 * Pays for nothing: getTokenPay hands out random UUIDs, remembered only so issued can confirm
 * them, and getListPay returns fixed arrays read from pay-catalogue.json.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The pay service (mobile packages): POST <base>/<operation>, JSON in and out. getTokenPay issues
 * a token with its session and pin keys; getListPay answers a list of the catalogue
 * (pay-catalogue.json: the operators by number prefix, each operator's courses, each course's
 * packages with their amounts), each list named by the value of the item that leads to it.
 */
public class PayService {
    private final JsonObject catalogue;
    private final Set<String> tokens = new HashSet<>();

    PayService() {
        catalogue = new Gson().fromJson(new InputStreamReader(PayService.class.getResourceAsStream("pay-catalogue.json"),
                StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Whether this service issued the token. */
    public synchronized boolean issued(String token) {
        return tokens.contains(token);
    }

    synchronized JsonObject handle(String operation, JsonObject data) {
        JsonObject out = new JsonObject();
        if ("getTokenPay".equals(operation)) {
            JsonObject result = new JsonObject();
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            result.addProperty("token", token);
            result.addProperty("session_key", UUID.randomUUID().toString());
            result.addProperty("pin_key", UUID.randomUUID().toString());
            out.addProperty("status", "1");
            out.add("result", result);
            return out;
        }
        if ("getListPay".equals(operation)) {
            String type = data == null || !data.has("list_type") ? null : data.get("list_type").getAsString();
            JsonArray items = type == null ? null : catalogue.getAsJsonArray(type);
            if (items == null) {
                out.addProperty("status", "0");
                return out;
            }
            JsonObject result = new JsonObject();
            result.add("items", items);
            out.addProperty("status", "1");
            out.add("result", result);
            return out;
        }
        return null;
    }
}
