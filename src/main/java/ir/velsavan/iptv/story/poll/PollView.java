/*
 * Builds a white rounded row with two single-line choice fields sharing its width equally. The
 * choices array is package-visible so PollSticker can read the typed text, and setMode switches
 * both fields between editable and fixed together. The offset getters report where the row sits
 * within its parent's own parent.
 */
package ir.velsavan.iptv.story.poll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * A story poll's two choices side by side. While the poll is edited the choices can be typed;
 * locked, they are fixed.
 */
public class PollView extends LinearLayout {
    public enum PollAddStoryMode {EDIT, LOCK}

    final EditText[] choices = new EditText[2];

    public PollView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.WHITE);
        box.setCornerRadius(AndroidUtilities.dp(8));
        setBackground(box);
        for (int i = 0; i < 2; i++) {
            choices[i] = new EditText(context);
            choices[i].setGravity(Gravity.CENTER);
            choices[i].setTextColor(Color.BLACK);
            choices[i].setSingleLine(true);
            choices[i].setBackground(null);
            // A width of 0 with weight 1 for each field splits the row in half whatever the text
            // lengths.
            addView(choices[i], new LayoutParams(0, -1, 1f));
        }
    }

    void setMode(PollAddStoryMode mode) {
        for (EditText choice : choices) {
            // Only EDIT enables the fields; any other mode disables them.
            choice.setEnabled(mode == PollAddStoryMode.EDIT);
        }
    }

    /** Where the choices box starts inside the sticker's layer, in pixels. */
    public float getPollViewOffsetX() {
        // Adds the parent's x, as a frame offset, to this view's own x. When the parent is not a
        // View, as with a root view, only the view's own x counts.
        return getX() + (getParent() instanceof android.view.View ? ((android.view.View) getParent()).getX() : 0);
    }

    public float getPollViewOffsetY() {
        return getY() + (getParent() instanceof android.view.View ? ((android.view.View) getParent()).getY() : 0);
    }
}
