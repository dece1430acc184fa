package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Files sent to the messenger: requestSendFile opens a file (its id, the key to send its parts
 * with, and the URL to send them to); each part is then posted to that URL with its number and
 * the total in headers. When the last part is in, the file is whole, and the answer carries the
 * key that lets others receive it (access_hash_rec). Rubino files are opened by its own operation
 * and their parts posted to RUBINO_UPLOAD_PATH, with the same rules under Rubino's header names.
 */
public class FileOperations {
    public static final String UPLOAD_PATH = "/upload/";
    public static final String RUBINO_UPLOAD_PATH = "/rubino-upload/";
    /** The header names of a part: part number, total, session, send key, file id; the answer's key. */
    static final String[] MESSENGER_PART = {"part-number", "total-part", "auth", "access-hash-send", "file-id", "access_hash_rec"};
    static final String[] RUBINO_PART = {"part_number", "total_part", "auth", "hash_file_request", "file_id", "hash_file_receive"};

    private final MessengerService service;
    private final Gson gson = new Gson();
    /** Where parts are posted; set by the server once it knows its address. */
    String uploadUrl;
    String rubinoUploadUrl;
    /**
     * Files live only in this process's memory, so every upload is gone when the stub server
     * stops.
     */
    private final Map<String, StoredFile> files = new HashMap<>();
    private long lastId = 1000;

    static class StoredFile {
        String owner;
        String name;
        String mime;
        long size;
        String accessHashSend;
        String accessHashRec;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();
        byte[] data;
    }

    FileOperations(MessengerService service) {
        this.service = service;
        service.operations.put("requestSendFile", this::requestSendFile);
    }

    private Object requestSendFile(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        long size;
        try {
            size = Long.parseLong(call.string("size"));
        } catch (RuntimeException e) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        if (size <= 0) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        String id = open(user, call.string("file_name"), call.string("mime"), size);
        StoredFile file = files.get(id);
        Map<String, Object> out = new HashMap<>();
        out.put("id", id);
        // Always 1 in this stub, where a single in-memory store serves every file.
        out.put("dc_id", 1);
        out.put("access_hash_send", file.accessHashSend);
        out.put("upload_url", uploadUrl);
        return out;
    }

    /** Opens a file of the user to be sent in parts; returns its id. */
    String open(MessengerService.User user, String name, String mime, long size) {
        StoredFile file = new StoredFile();
        file.owner = user.user_guid;
        file.name = name;
        file.mime = mime;
        file.size = size;
        file.accessHashSend = UUID.randomUUID().toString().replace("-", "");
        String id = String.valueOf(++lastId);
        files.put(id, file);
        return id;
    }

    /** A file the user sent whole, as its parts would leave it; returns its id. */
    String store(MessengerService.User user, String name, String mime, byte[] data) {
        String id = open(user, name, mime, data.length);
        files.get(id).data = data;
        files.get(id).accessHashRec = UUID.randomUUID().toString().replace("-", "");
        return id;
    }

    /** The key the file's parts are sent with. */
    String sendKey(String id) {
        return files.get(id).accessHashSend;
    }

    /** The key others receive the whole file with, or null. */
    String receiveKey(String id) {
        StoredFile file = id == null ? null : files.get(id);
        return file == null ? null : file.accessHashRec;
    }

    void upload(HttpExchange exchange) throws IOException {
        upload(exchange, MESSENGER_PART);
    }

    void rubinoUpload(HttpExchange exchange) throws IOException {
        upload(exchange, RUBINO_PART);
    }

    /** One part, posted to an upload URL, with the given header names. */
    private void upload(HttpExchange exchange, String[] names) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        JsonObject answer = new JsonObject();
        synchronized (service) {
            try {
                answer.add("data", gson.toJsonTree(part(exchange, body, names)));
                answer.addProperty("status", "OK");
            } catch (MessengerService.ApiError e) {
                answer.addProperty("status", "ERROR_ACTION");
                answer.addProperty("status_det", e.statusDet);
            }
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private Map<String, Object> part(HttpExchange exchange, byte[] body, String[] names) {
        String guid = service.sessions.get(exchange.getRequestHeaders().getFirst(names[2]));
        StoredFile file = files.get(exchange.getRequestHeaders().getFirst(names[4]));
        int number;
        int total;
        try {
            number = Integer.parseInt(exchange.getRequestHeaders().getFirst(names[0]));
            total = Integer.parseInt(exchange.getRequestHeaders().getFirst(names[1]));
        } catch (RuntimeException e) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        if (guid == null) {
            throw new MessengerService.ApiError("NOT_REGISTERED");
        }
        if (file == null || !guid.equals(file.owner) || file.data != null
                || !file.accessHashSend.equals(exchange.getRequestHeaders().getFirst(names[3]))
                || number < 1 || number > total || body.length == 0) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        file.parts.put(number, body);
        Map<String, Object> out = new HashMap<>();
        if (file.parts.size() == total && file.parts.lastKey() == total) {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (byte[] p : file.parts.values()) {
                whole.write(p, 0, p.length);
            }
            if (whole.size() != file.size) {
                file.parts.clear();
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
            file.data = whole.toByteArray();
            file.parts.clear();
            file.accessHashRec = UUID.randomUUID().toString().replace("-", "");
            out.put(names[5], file.accessHashRec);
        }
        return out;
    }

    /**
     * Bytes start-index..last-index (both included) of a whole file, for a signed-in user who
     * names it with its receive key.
     */
    void download(HttpExchange exchange) throws IOException {
        byte[] out = null;
        synchronized (service) {
            StoredFile file = files.get(exchange.getRequestHeaders().getFirst("file-id"));
            boolean allowed = service.sessions.containsKey(exchange.getRequestHeaders().getFirst("auth"))
                    && file != null && file.data != null && file.accessHashRec.equals(exchange.getRequestHeaders().getFirst("access-hash-rec"));
            if (allowed) {
                try {
                    int start = Integer.parseInt(exchange.getRequestHeaders().getFirst("start-index"));
                    int last = Math.min(file.data.length - 1, Integer.parseInt(exchange.getRequestHeaders().getFirst("last-index")));
                    if (start >= 0 && start <= last) {
                        out = java.util.Arrays.copyOfRange(file.data, start, last + 1);
                    }
                } catch (RuntimeException ignored) {
                }
            }
        }
        exchange.getRequestBody().readAllBytes();
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** Whether the user sent this file whole. */
    boolean isWhole(String id, MessengerService.User user) {
        StoredFile file = id == null ? null : files.get(id);
        return file != null && file.data != null && file.owner.equals(user.user_guid);
    }

    /** The file as an API names a received file: its id, dc and receive key, name and size. */
    Map<String, Object> fileInline(String id) {
        StoredFile file = files.get(id);
        Map<String, Object> inline = new HashMap<>();
        inline.put("file_id", id);
        inline.put("dc_id", 1);
        inline.put("access_hash_rec", file.accessHashRec);
        inline.put("file_name", file.name);
        inline.put("size", file.size);
        return inline;
    }

    // ---- what a test or a run may do beside the API ----

    /** The file servers lose the file: a download of it is refused from now on. */
    public void lose(String id) {
        synchronized (service) {
            files.remove(id);
        }
    }

    /** The content of a whole sent file, or null. */
    public byte[] content(String id) {
        synchronized (service) {
            StoredFile file = files.get(id);
            return file == null ? null : file.data;
        }
    }
}
