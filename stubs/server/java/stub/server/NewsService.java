/*
 * Serves news only from the fixed news-catalogue.json resource, so nothing can be added or changed
 * while it runs.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The news service: POST <base>/<operation>, JSON in and out. Its categories and news items are a
 * catalogue (news-catalogue.json): getCategoryList lists the categories, getNewestNewsList a
 * category's items (id and title, newest first), getNews one item with its body.
 */
public class NewsService {
    private final JsonObject catalogue;

    NewsService() {
        catalogue = new Gson().fromJson(new InputStreamReader(NewsService.class.getResourceAsStream("news-catalogue.json"),
                StandardCharsets.UTF_8), JsonObject.class);
    }

    JsonObject handle(String operation, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "1");
        if ("getCategoryList".equals(operation)) {
            JsonObject result = new JsonObject();
            result.add("categoryList", catalogue.getAsJsonArray("categories"));
            out.add("result", result);
            return out;
        }
        if ("getNewestNewsList".equals(operation)) {
            String category = data == null || !data.has("category_id") ? null : data.get("category_id").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement e : catalogue.getAsJsonArray("news")) {
                JsonObject news = e.getAsJsonObject();
                if (news.get("category_id").getAsString().equals(category)) {
                    JsonObject row = new JsonObject();
                    row.add("id", news.get("id"));
                    row.add("title", news.get("title"));
                    list.add(row);
                }
            }
            out.add("result", list);
            return out;
        }
        if ("getNews".equals(operation)) {
            String id = data == null || !data.has("news_id") ? null : data.get("news_id").getAsString();
            for (JsonElement e : catalogue.getAsJsonArray("news")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    out.add("result", e);
                    return out;
                }
            }
            out.addProperty("status", "0");
            return out;
        }
        return null;
    }
}
