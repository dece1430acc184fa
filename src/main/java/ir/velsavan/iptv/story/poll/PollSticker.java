/*
 * Wraps a PollView centred in a frame with a fixed choices size and a margin around it. Static
 * size helpers let callers place the sticker before it exists. Moving it to LOCK copies the typed
 * choices into the shared StoryPollObject, so the poll holds the choices as they were at the last
 * lock.
 */
package ir.velsavan.iptv.story.poll;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.model.StoryPollObject;

/**
 * A poll sticker of a story: its two choices (PollView). Locking it writes the typed choices into
 * the story's poll.
 */
public class PollSticker extends FrameLayout {
    public enum PollStickerMode {ADD_STORY}

    private static final int CHOICES_WIDTH_DP = 220;
    private static final int CHOICES_HEIGHT_DP = 56;
    private static final int MARGIN_DP = 10;

    public final PollView pollView;
    private final StoryPollObject pollObject;

    public PollSticker(Context context, StoryPollObject pollObject) {
        super(context);
        this.pollObject = pollObject;
        pollView = new PollView(context);
        addView(pollView, LayoutHelper.createFrame(CHOICES_WIDTH_DP, CHOICES_HEIGHT_DP, android.view.Gravity.CENTER));
    }

    /** The choices box's width in pixels. */
    public static int getStickerWidth(PollStickerMode mode) {
        // The mode argument does not change the result; every size helper returns the same values
        // for any mode.
        return AndroidUtilities.dp(CHOICES_WIDTH_DP);
    }

    public static int getStickerHeight(PollStickerMode mode) {
        return AndroidUtilities.dp(CHOICES_HEIGHT_DP);
    }

    /** The whole sticker's size in pixels: the box and its margin. */
    public static double getDefaultWidth(PollStickerMode mode) {
        // The margin is added on both sides: (220 + 2 × 10) dp wide by (56 + 2 × 10) dp tall, that
        // is 240 by 76 dp, returned as doubles.
        return AndroidUtilities.dp(CHOICES_WIDTH_DP + 2 * MARGIN_DP);
    }

    public static double getDefaultHeight(PollStickerMode mode) {
        return AndroidUtilities.dp(CHOICES_HEIGHT_DP + 2 * MARGIN_DP);
    }

    public void setPollAddStoryMode(PollView.PollAddStoryMode mode) {
        pollView.setMode(mode);
        if (mode == PollView.PollAddStoryMode.LOCK) {
            // Each lock replaces the list with a new one in choice order, blank choices included.
            // EDIT leaves the last locked list in place.
            pollObject.choices_list = new ArrayList<>();
            for (EditText choice : pollView.choices) {
                pollObject.choices_list.add(choice.getText().toString());
            }
        }
    }

    /** The field the keyboard types into first: the first choice. */
    public EditText getDefaultFocusEditText() {
        return pollView.choices[0];
    }
}
