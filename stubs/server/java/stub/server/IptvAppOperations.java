/*
 * Serves an app's APK, whole or from a Range start, as apk_size generated bytes, each its position
 * mod 251, after finding the app under the service's lock.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The app store's files: each app of the catalogue has an APK of "apk_size" bytes, fetched (whole,
 * or from a byte on with a Range header) from apkUrl + id + ".apk"; its details name that address.
 */
class IptvAppOperations {
    private final IptvService iptv;
    /** Where the APKs are fetched (this server's address). */
    String apkUrl;

    IptvAppOperations(IptvService iptv) {
        this.iptv = iptv;
    }

    String apkUrl(String appId) {
        return apkUrl + appId + ".apk";
    }

    void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(StubServer.APK_PATH.length());
        com.google.gson.JsonObject app;
        synchronized (iptv) {
            app = name.endsWith(".apk") ? iptv.details.find("app", name.substring(0, name.length() - 4)) : null;
        }
        if (app == null || !app.has("apk_size")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int size = app.get("apk_size").getAsInt();
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
        exchange.sendResponseHeaders(range == null ? 200 : 206, size - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < size; i++) {
                out.write(i % 251);
            }
        }
    }
}
