/*
 * Fills a GridLayout with one centred TextView per emoji. Each cell is width/columns wide, and the
 * grid starts a new row after every columns cells. A tap calls the listener with that cell's
 * emoji.
 */
package ir.velsavan.iptv.UIView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;

/** A grid of emojis, columns to a row across the given width; a tap hands the emoji over. */
public class EmojiPicker {
    public interface Listener {
        void onEmojiSelected(CharSequence emoji);
    }

    public GridLayout rootView;

    public void createView(Context context, CharSequence[] emojis, int columns, int width, Listener listener) {
        rootView = new GridLayout(context);
        rootView.setColumnCount(columns);
        // Integer division: a width of 1080 over 8 columns gives 135-pixel cells, and any
        // remainder is left unused. columns must not be 0.
        int size = width / columns;
        for (CharSequence emoji : emojis) {
            TextView cell = new TextView(context);
            cell.setText(emoji);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            cell.setOnClickListener(v -> listener.onEmojiSelected(emoji));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            // Cells are square unless the cell width is more than AndroidUtilities.dp(48), which
            // then caps the height.
            params.height = Math.min(size, AndroidUtilities.dp(48));
            rootView.addView(cell, params);
        }
    }
}
