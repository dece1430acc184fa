package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The account's personal settings operations: reports. State is kept per user.
 */
public class SettingsOperations {
    private final MessengerService service;
    /** Every report received, in order, each with the reporting user's guid as "reporter". */
    private final List<JsonObject> reports = new ArrayList<>();

    SettingsOperations(MessengerService service) {
        this.service = service;
        service.operations.put("reportObject", this::reportObject);
    }

    // ---- reports ----

    /** A live needs live_id, a chat object_guid, a message object_guid and message_id. */
    private Object reportObject(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        String kind = call.string("report_type_object");
        boolean valid = "Live".equals(kind) ? call.string("live_id") != null
                : "Object".equals(kind) ? call.string("object_guid") != null
                : "Message".equals(kind) && call.string("object_guid") != null && call.string("message_id") != null;
        if (!valid || call.string("report_type") == null) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        JsonObject report = call.data.deepCopy();
        report.addProperty("reporter", user.user_guid);
        reports.add(report);
        return new HashMap<>();
    }

    // ---- what a test or a run may do beside the API ----

    /** The reports received so far. */
    public List<JsonObject> reports() {
        synchronized (service) {
            return new ArrayList<>(reports);
        }
    }
}
