/*
 * Keeps a horizontally scrolling row of tappable text items. createView must run first, because
 * setHashtags, setMentions and add all use row and listener. Each set call empties the row and
 * adds one item per result. Every item captures its own name along with the query and position
 * passed in, so a later tap reports the values of the search it came from.
 */
package ir.velsavan.iptv.UIView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoProfileObject;

/**
 * A row of suggestions under the story editor's hashtag or mention field: hashtags ("#tag") or
 * pages ("@username") the server found for what was typed; a tap hands the suggestion over.
 */
public class UI_rubinoSuggestionRow {
    public enum SuggestionTypeEnum {hashtag, mention}

    public interface SuggestionClickListener {
        /**
         * name: what replaces the typed text ("#tag" for a hashtag, the username for a page);
         * typed: the text typed after the sign, which it replaces; position: where the tag starts.
         */
        void onSuggestionClicked(String name, String typed, int position);
    }

    public HorizontalScrollView rootView;
    /** The row's height in dp. */
    public int itemHeight = 48;
    private LinearLayout row;
    private SuggestionClickListener listener;
    private SuggestionTypeEnum type;

    public void createView(Context context, SuggestionClickListener listener, SuggestionTypeEnum type) {
        this.listener = listener;
        this.type = type;
        rootView = new HorizontalScrollView(context);
        rootView.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        rootView.addView(row);
    }

    /**
     * shown is the item's visible text; name, typed and position go to the listener unchanged when
     * the item is tapped.
     */
    private void add(String shown, String name, String typed, int position) {
        TextView item = new TextView(row.getContext());
        item.setText(shown);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        item.setGravity(Gravity.CENTER);
        item.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        item.setOnClickListener(v -> listener.onSuggestionClicked(name, typed, position));
        // -2 is WRAP_CONTENT, so each item is as wide as its text. itemHeight is read at the time
        // the item is added, so changing it affects only items added afterwards.
        row.addView(item, new LinearLayout.LayoutParams(-2, AndroidUtilities.dp(itemHeight)));
    }

    /** Shows the hashtags found for the query; none empties the row. */
    public void setHashtags(ArrayList<Rubino.HashtagObject> hashtags, String query, int position) {
        // Emptying the row first means a null or empty list leaves it blank instead of showing
        // older results.
        row.removeAllViews();
        if (hashtags != null) {
            for (Rubino.HashtagObject hashtag : hashtags) {
                // The shown text and the name are the same: content "music" both shows and hands
                // over "#music".
                add("#" + hashtag.content, "#" + hashtag.content, query, position);
            }
        }
    }

    /** Shows the pages found for the query; none empties the row. */
    public void setMentions(ArrayList<RubinoProfileObject> profiles, String query, int position) {
        row.removeAllViews();
        if (profiles != null) {
            for (RubinoProfileObject profile : profiles) {
                // The "@" is only shown: for username "news" the item reads "@news", but the
                // listener receives "news".
                add("@" + profile.getUsername(), profile.getUsername(), query, position);
            }
        }
    }
}
