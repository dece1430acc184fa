package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's servers: a small HTTP server on 127.0.0.1 that keeps its state in
 * memory. The messenger API takes one POST per operation at "/", the operation named by the
 * envelope's "method". Start it alone with: java stub.server.StubServer [port]
 */
public class StubServer {
    public final MessengerService messenger = new MessengerService();
    public final IptvService iptv = new IptvService();
    public final RubinoService rubino = new RubinoService(messenger);
    public final PayService pay = new PayService();
    public final NewsService news = new NewsService();
    private final Gson gson = new Gson();
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::messenger);
        http.createContext(IPTV_PATH, this::iptv);
        http.createContext(FileOperations.UPLOAD_PATH, messenger.files::upload);
        http.createContext(FileOperations.RUBINO_UPLOAD_PATH, messenger.files::rubinoUpload);
        http.createContext(DC_PATH, messenger.files::download);
        http.createContext(APK_PATH, iptv.apps::download);
        http.createContext(AVATAR_PATH, iptv::avatar);
        http.createContext(RUBINO_PATH, this::rubino);
        http.createContext(PAY_PATH, exchange -> answer(exchange, pay.handle(exchange.getRequestURI().getPath().substring(PAY_PATH.length()), body(exchange))));
        http.createContext(NEWS_PATH, exchange -> answer(exchange, news.handle(exchange.getRequestURI().getPath().substring(NEWS_PATH.length()), body(exchange))));
        http.start();
        messenger.files.uploadUrl = url() + FileOperations.UPLOAD_PATH.substring(1);
        messenger.files.rubinoUploadUrl = url() + FileOperations.RUBINO_UPLOAD_PATH.substring(1);
        iptv.apps.apkUrl = url() + APK_PATH.substring(1);
        iptv.avatarUrl = url() + AVATAR_PATH.substring(1);
    }

    /** Where the IPTV panel's operations are served, under this server's address. */
    public static final String IPTV_PATH = "/api/v3.0/";

    /** Where messenger files are fetched (the file servers' address, a setting of the app). */
    public static final String DC_PATH = "/dc/";

    /** Where the app store's APKs are fetched, under this server's address. */
    public static final String APK_PATH = "/apk/";

    /** Where the IPTV users' photos are fetched, under this server's address. */
    public static final String AVATAR_PATH = "/avatar/";

    /** Where the Rubino operations are served, under this server's address. */
    public static final String RUBINO_PATH = "/rubino/";

    /** Where the pay service's operations are served, under this server's address. */
    public static final String PAY_PATH = "/pay/";

    /** Where the news service's operations are served, under this server's address. */
    public static final String NEWS_PATH = "/news/";

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void messenger(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = messenger.handle(gson.fromJson(body, JsonObject.class));
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private void rubino(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] out = gson.toJson(rubino.handle(gson.fromJson(body, JsonObject.class))).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private JsonObject body(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return body.isEmpty() ? null : gson.fromJson(body, JsonObject.class);
    }

    /** Sends the answer as JSON; no answer is a 404 (an operation the service has not). */
    private void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private void iptv(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String body = new String(bytes, StandardCharsets.UTF_8);
        com.sun.net.httpserver.Headers headers = exchange.getRequestHeaders();
        String operation = exchange.getRequestURI().getPath().substring(IPTV_PATH.length());
        JsonObject answer = exchange.getRequestURI().getPath().endsWith("/sendUGC")
                ? iptv.upload(headers.getFirst("username"), headers.getFirst("password"), headers.getFirst("token"),
                        headers.getFirst("ugc_type"), headers.getFirst("ugc_objectid"), headers.getFirst("ugc_filename"),
                        headers.getFirst("ugc_caption"), bytes)
                : operation.equals("upload_avatar") || operation.equals("sendUgcAudio")
                ? iptv.receiveFile(operation, headers.getFirst("username"), headers.getFirst("password"), headers.getFirst("token"), headers.getFirst("object_id"), bytes)
                : iptv.handle(operation,
                exchange.getRequestHeaders().getFirst("username"), exchange.getRequestHeaders().getFirst("password"),
                exchange.getRequestHeaders().getFirst("token"), body.isEmpty() ? null : gson.fromJson(body, JsonObject.class));
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }
}
