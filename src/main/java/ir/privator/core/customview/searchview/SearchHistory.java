/*
 * Stores the whole history as one preference string, with queries joined by newlines. items splits
 * it back into a fresh list, and addItem edits that list and writes it back in full.
 */
package ir.privator.core.customview.searchview;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The queries searched before, newest first, kept in the app's preferences.
 */
public class SearchHistory {
    private static final String KEY = "search_history";
    private final SharedPreferences prefs;

    public SearchHistory(Context context) {
        prefs = context.getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
    }

    public List<String> items() {
        String stored = prefs.getString(KEY, "");
        // An empty store yields an empty list rather than a list with one empty entry.
        return stored.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored.split("\n")));
    }

    public void addItem(SearchItem item) {
        List<String> items = items();
        // Removes the first equal entry before inserting at 0, so a repeated query moves to the
        // top instead of being duplicated. For example, stored "b\na" plus "a" becomes "a\nb".
        items.remove(item.text);
        items.add(0, item.text);
        prefs.edit().putString(KEY, String.join("\n", items)).apply();
    }
}
