/*
 * Builds a horizontally scrolling row that takes StoryDraft tiles, a white round send button at
 * the right, and a delete button at the top centre that shows only in option mode. StoryDraft is
 * both a tile and the record of one video part. setData fills in its story, index and millisecond
 * range, and setSelected redraws its frame with a thicker stroke when it is chosen. The panel only
 * builds and exposes these views; adding tiles to thumbnails, wiring the buttons and reading the
 * draft flags all happen outside this class.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.model.StoryObject;

/**
 * The story editor's bottom panel for a video cut into parts: a strip of the parts (StoryDraft),
 * the send button and, in option mode, a button that deletes the chosen part.
 */
public class StorySegmentsPanel extends FrameLayout {
    /**
     * One part of the video as a story of its own: its time range, the story it will be sent as,
     * and what of the editor's state it has taken.
     */
    public static class StoryDraft extends FrameLayout {
        public StoryObject storyObject;
        /**
         * Zero-based; the tile's label shows position + 1.
         */
        public int position;
        public long startTime;
        public long endTime;
        /** Where the video stood when the part was left, in milliseconds. */
        public long videoPosition;
        public boolean selected;
        public boolean modified;
        public boolean restored;
        public boolean attrApplied;
        public boolean sceneInitiated;
        /**
         * These two flags start true, while every other flag starts false.
         */
        public boolean saveEntityAttr = true;
        public boolean saveSceneState = true;
        private final TextView label;

        public StoryDraft(Context context) {
            super(context);
            label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            addView(label, LayoutHelper.createFrame(48, 64));
            // Called in the constructor so a new tile has its frame before anything selects it.
            // Because this is the override, it also sets the selected field.
            setSelected(false);
        }

        /** The part's story, its index and its range in the video (ms). */
        public void setData(StoryObject storyObject, int position, long startTime, long endTime) {
            this.storyObject = storyObject;
            this.position = position;
            this.startTime = startTime;
            this.endTime = endTime;
            // Labels are one-based, so position 0 shows "1".
            label.setText(String.valueOf(position + 1));
        }

        @Override
        public void setSelected(boolean selected) {
            // Keeps the View's own selected state in step with the public selected field.
            super.setSelected(selected);
            this.selected = selected;
            // A fresh drawable is built on every call: translucent black with a white stroke, 3dp
            // thick when selected and 1dp otherwise.
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(0x66000000);
            frame.setCornerRadius(AndroidUtilities.dp(6));
            frame.setStroke(AndroidUtilities.dp(selected ? 3 : 1), Color.WHITE);
            setBackground(frame);
        }
    }

    public final LinearLayout thumbnails;
    public final FrameLayout sendButton;
    public final ImageView deleteButton;
    public boolean optionMode;

    public StorySegmentsPanel(Context context) {
        super(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        thumbnails = new LinearLayout(context);
        scroll.addView(thumbnails);
        // The 64dp right margin keeps the strip clear of the send button, which takes 48dp plus an
        // 8dp margin, leaving an 8dp gap.
        addView(scroll, LayoutHelper.createFrame(-1, 80, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0, 64, 0));
        sendButton = new FrameLayout(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        sendButton.setBackground(circle);
        addView(sendButton, LayoutHelper.createFrame(48, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 8, 0));
        deleteButton = new ImageView(context);
        deleteButton.setImageResource(android.R.drawable.ic_menu_delete);
        deleteButton.setVisibility(GONE);
        // Placed over the top centre of the panel; no click handling is attached here.
        addView(deleteButton, LayoutHelper.createFrame(48, 48, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    /** In option mode the chosen part may be deleted. */
    public void setOptionMode(boolean optionMode) {
        this.optionMode = optionMode;
        // The flag and the button's visibility change together. Writing the public optionMode
        // field directly leaves the button as it was.
        deleteButton.setVisibility(optionMode ? VISIBLE : GONE);
    }
}
