package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stands in for bots' selection lists (searchBotSelection). The bots' lists are a catalogue
 * (bot-selection-catalogue.json), each kept under its bot (or mini-app) and selection id; a search
 * answers the choices whose text contains the search text, at most limit of them.
 */
public class BotSelectionOperations {
    /**
     * A fixed list, read once from the bundled catalogue; this stub never changes it while
     * running.
     */
    private final JsonArray selections;

    BotSelectionOperations(MessengerService service) {
        selections = new Gson().fromJson(new InputStreamReader(BotSelectionOperations.class.getResourceAsStream("bot-selection-catalogue.json"),
                StandardCharsets.UTF_8), JsonObject.class).getAsJsonArray("selections");
        service.operations.put("searchBotSelection", this::searchBotSelection);
    }

    private Object searchBotSelection(MessengerService.Call call) {
        call.requireUser();
        String owner = call.string("bot_guid") == null || call.string("bot_guid").isEmpty() ? call.string("app_id") : call.string("bot_guid");
        String text = call.string("search_text") == null ? "" : call.string("search_text").toLowerCase(Locale.ROOT);
        int limit = call.string("limit") == null ? 20 : Integer.parseInt(call.string("limit"));
        JsonArray items = new JsonArray();
        for (JsonElement e : selections) {
            JsonObject selection = e.getAsJsonObject();
            if (!selection.get("owner").getAsString().equals(owner) || !selection.get("selection_id").getAsString().equals(call.string("selection_id"))) {
                continue;
            }
            for (JsonElement item : selection.getAsJsonArray("items")) {
                if (items.size() < limit && item.getAsJsonObject().get("text").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                    items.add(item);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }
}
