package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What scanned or typed codes stand for (getBarcodeAction). The codes are a catalogue
 * (barcode-catalogue.json): each opens a link or asks for a payment, some only after a question
 * is answered (a numeric question takes digits only). The answers given are kept per code.
 */
public class BarcodeOperations {
    private final MessengerService service;
    /**
     * This stub reads the codes only from the bundled catalogue and keeps answers only in memory,
     * so no code is added while it runs and answers are lost when it stops.
     */
    private final List<JsonObject> codes = new ArrayList<>();
    /** Each code's answers, as "phone: value", in the order they came. */
    private final Map<String, List<String>> answers = new HashMap<>();

    BarcodeOperations(MessengerService service) {
        this.service = service;
        JsonObject catalogue = new Gson().fromJson(new InputStreamReader(BarcodeOperations.class.getResourceAsStream("barcode-catalogue.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : catalogue.getAsJsonArray("barcodes")) {
            codes.add(e.getAsJsonObject());
        }
        service.operations.put("getBarcodeAction", this::getBarcodeAction);
    }

    private Object getBarcodeAction(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String barcode = call.string("barcode");
        String type = call.string("type");
        JsonObject out = new JsonObject();
        JsonObject code = null;
        for (JsonObject c : codes) {
            if (c.get("barcode").getAsString().equals(barcode) && (type == null || c.get("type").getAsString().equals(type))) {
                code = c;
            }
        }
        if (code == null) {
            out.addProperty("status", "Invalid");
            return out;
        }
        out.addProperty("status", "OK");
        JsonObject question = code.getAsJsonObject("question");
        if (question != null) {
            String value = call.string("input_value");
            boolean answered = value != null && !value.isEmpty()
                    && question.get("track_input").getAsString().equals(call.string("track_input"))
                    && (!"Numeric".equals(question.get("type").getAsString()) || value.matches("[0-9]+"));
            if (!answered) {
                out.addProperty("type_action", "GetInput");
                out.add("input", question);
                return out;
            }
            answers.computeIfAbsent(barcode, k -> new ArrayList<>()).add(user.phone + ": " + value);
        }
        for (Map.Entry<String, JsonElement> field : code.getAsJsonObject("action").entrySet()) {
            out.add(field.getKey(), field.getValue());
        }
        return out;
    }

    /** The answers given to the code's question, as "phone: value". */
    public List<String> answersTo(String barcode) {
        synchronized (service) {
            return new ArrayList<>(answers.getOrDefault(barcode, new ArrayList<>()));
        }
    }
}
