package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search screen's calls: its categories (getSearchStructure, a messenger call; the categories
 * are a catalogue, search-structure.json), and the Rubino searches it makes for any signed-in
 * user, with no page of theirs named: hashtags to start with (getInitialHashTags), hashtags by
 * text (getHashTagsByContent) and pages by username (getProfilesByUsername).
 */
public class RubinoSearchOperations {
    private final RubinoService rubino;
    private final JsonObject structure;

    RubinoSearchOperations(RubinoService rubino) {
        this.rubino = rubino;
        structure = new Gson().fromJson(new InputStreamReader(RubinoSearchOperations.class.getResourceAsStream("search-structure.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        rubino.messenger.operations.put("getSearchStructure", this::getSearchStructure);
        rubino.operations.put("getInitialHashTags", this::hashTags);
        rubino.operations.put("getHashTagsByContent", this::hashTags);
        rubino.operations.put("getProfilesByUsername", this::getProfilesByUsername);
    }

    private Object getSearchStructure(MessengerService.Call call) {
        call.requireUser();
        return structure;
    }

    private Object hashTags(MessengerService.Call call) {
        call.requireUser();
        return rubino.hashtagList(call);
    }

    private Object getProfilesByUsername(MessengerService.Call call) {
        call.requireUser();
        String text = call.string("username") == null ? "" : call.string("username").toLowerCase();
        int limit = call.data.has("limit") ? call.data.get("limit").getAsInt() : 50;
        List<Object> profiles = new ArrayList<>();
        for (RubinoService.Page p : rubino.pages.values()) {
            if (profiles.size() < limit && p.username.contains(text)) {
                profiles.add(rubino.json(p));
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("profiles", profiles);
        return out;
    }
}
