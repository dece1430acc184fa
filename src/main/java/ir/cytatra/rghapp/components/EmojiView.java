/*
 * A panel with a scrolling eight-column grid of emoji over a backspace key at the bottom right.
 * The grid lists the recent emoji first and then every built-in emoji not already among them, so
 * none appears twice. Recent emoji are read from the "emoji" preferences as one comma-joined
 * string when the panel is built and written back only in onDestroy; clearRecentEmoji wipes both
 * the list and the stored value and rebuilds the grid. All actions go through the listener, which
 * may be null.
 */
package ir.cytatra.rghapp.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * The emoji panel under a message field: recently used emoji first, then the rest; a tap hands the
 * emoji to the listener, the backspace key asks the listener to delete. Recent emoji are kept in
 * the "emoji" preferences.
 */
public class EmojiView extends FrameLayout {
    public interface Listener {
        /**
         * Its boolean result is not used by this panel.
         */
        boolean onBackspace();

        void onClearRecent();

        void onEmojiSelected(String emoji);
    }

    /** Told when the panel is dragged; nothing is dragged yet. */
    public interface DragListener {
    }

    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E", "\uD83E\uDD14", "\uD83D\uDE22",
            "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83D\uDD25",
            "\uD83C\uDF39", "\uD83C\uDF89", "\u2705", "\u274C"};

    private Listener listener;
    /**
     * Most recently tapped first, each emoji at most once.
     */
    private final ArrayList<String> recent = new ArrayList<>();
    private final GridLayout grid;
    private final TextView backspace;

    public EmojiView(boolean needStickers, boolean needGif, Context context) {
        super(context);
        setBackgroundColor(0xfff5f6f7);
        // An empty stored string means no recent emoji; splitting it would give one empty entry.
        String stored = prefs().getString("recent", "");
        if (!stored.isEmpty()) {
            recent.addAll(Arrays.asList(stored.split(",")));
        }
        ScrollView scroll = new ScrollView(context);
        grid = new GridLayout(context);
        grid.setColumnCount(8);
        scroll.addView(grid);
        // The grid's scroll area fills the panel but leaves a bottom margin of 48, the backspace
        // key's height.
        addView(scroll, LayoutHelper.createFrame(-1, -1, Gravity.TOP, 0, 0, 0, 48));
        backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setTextSize(22);
        backspace.setGravity(Gravity.CENTER);
        backspace.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackspace();
            }
        });
        // A long press asks the listener to clear the recent emoji only when there are some, and
        // always consumes the press so no click follows.
        backspace.setOnLongClickListener(v -> {
            if (listener != null && !recent.isEmpty()) {
                listener.onClearRecent();
            }
            return true;
        });
        addView(backspace, LayoutHelper.createFrame(48, 48, Gravity.BOTTOM | Gravity.RIGHT));
        fill();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("emoji", Context.MODE_PRIVATE);
    }

    /**
     * Rebuilds every cell. Example: with recent [c, a] and built-ins [a, b, c, d] the grid shows
     * c, a, b, d.
     */
    private void fill() {
        grid.removeAllViews();
        ArrayList<String> all = new ArrayList<>(recent);
        for (String emoji : EMOJI) {
            if (!all.contains(emoji)) {
                all.add(emoji);
            }
        }
        for (String emoji : all) {
            TextView cell = new TextView(getContext());
            cell.setText(emoji);
            cell.setTextSize(24);
            cell.setGravity(Gravity.CENTER);
            cell.setMinimumWidth(AndroidUtilities.dp(44));
            cell.setMinimumHeight(AndroidUtilities.dp(44));
            cell.setOnClickListener(v -> {
                // Moves the emoji to the front of recent without rebuilding the grid, so the order
                // on screen changes only at the next fill or the next panel.
                recent.remove(emoji);
                recent.add(0, emoji);
                if (listener != null) {
                    listener.onEmojiSelected(emoji);
                }
            });
            grid.addView(cell);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDragListener(DragListener dragListener) {
    }

    /** The page shown: 0, the emoji (the only page). */
    public int getCurrentPage() {
        return 0;
    }

    /** Whether the field has text to delete; the backspace key is dimmed without. */
    public void setHasText(boolean hasText) {
        // Only the key's look changes; it still reports taps while dimmed.
        backspace.setAlpha(hasText ? 1.0f : 0.4f);
    }

    /**
     * fill runs after clearing, so the grid falls back to the built-in order.
     */
    public void clearRecentEmoji() {
        recent.clear();
        prefs().edit().remove("recent").apply();
        fill();
    }

    /** Keeps the recent emoji for the next panel. */
    public void onDestroy() {
        // Joined with commas, the separator the constructor splits on.
        prefs().edit().putString("recent", TextUtils.join(",", recent)).apply();
    }
}
