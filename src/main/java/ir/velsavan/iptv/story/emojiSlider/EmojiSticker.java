/*
 * Stacks a question field above a custom Track view that draws a line and an emoji positioned by a
 * 0-to-1 value. The theme field is shared: the sticker's background and the Track's line colour
 * both read it, so setSliderTheme rebuilds the box and redraws the track. handleTouch expects
 * coordinates relative to this sticker, so it can compare them directly with the track's top,
 * bottom and left. The value lives only in the track, starting at the middle.
 */
package ir.velsavan.iptv.story.emojiSlider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * An emoji slider sticker of a story: a question over a track with the chosen emoji as its knob.
 * While it is placed (interactive) a drag along the track moves the emoji; while it is edited the
 * question can be typed. Its theme sets the box and track colours.
 */
public class EmojiSticker extends LinearLayout {
    public enum SliderTheme {
        WHITE(Color.WHITE, 0xFF9E9E9E), DARK(0xFF212121, Color.WHITE), PINK(0xFFE91E63, Color.WHITE);

        final int background;
        final int track;

        SliderTheme(int background, int track) {
            this.background = background;
            this.track = track;
        }
    }

    private final EditText questionText;
    private final Track track;
    private SliderTheme theme = SliderTheme.WHITE;
    private boolean interactive;

    /** The track, with the emoji at the slider's value (0 to 1). */
    private class Track extends android.view.View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String emoji = "\ud83d\ude0d";
        /**
         * 0 puts the emoji at the left end of the line and 1 at the right end.
         */
        float value = 0.5f;

        Track(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float h = getHeight(), r = h / 2;
            paint.setColor(theme.track);
            paint.setStrokeWidth(AndroidUtilities.dp(4));
            canvas.drawLine(r, r, getWidth() - r, r, paint);
            paint.setTextSize(h * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            // The emoji's centre is r + value × (width − 2r), so it never overhangs either end.
            // handleTouch inverts this same mapping, so a drag and the drawing agree.
            canvas.drawText(emoji, r + value * (getWidth() - 2 * r), h * 0.8f, paint);
        }
    }

    public EmojiSticker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(8), AndroidUtilities.dp(12), AndroidUtilities.dp(8));
        questionText = new EditText(context);
        questionText.setGravity(Gravity.CENTER);
        questionText.setBackground(null);
        addView(questionText, new LayoutParams(AndroidUtilities.dp(220), -2));
        track = new Track(context);
        addView(track, new LayoutParams(AndroidUtilities.dp(220), AndroidUtilities.dp(40)));
        // Runs after questionText and track exist, since setSliderTheme colours the one and
        // redraws the other.
        setSliderTheme(theme);
    }

    public SliderTheme getTheme() {
        return theme;
    }

    public void setSliderTheme(SliderTheme theme) {
        this.theme = theme;
        GradientDrawable box = new GradientDrawable();
        box.setColor(theme.background);
        box.setCornerRadius(AndroidUtilities.dp(12));
        setBackground(box);
        // The question is black only on a pure white box and white on every other theme.
        questionText.setTextColor(theme.background == Color.WHITE ? Color.BLACK : Color.WHITE);
        track.invalidate();
    }

    public void setEmoji(String emoji) {
        track.emoji = emoji;
        track.invalidate();
    }

    /** Placed on the story the slider can be dragged; being edited, its question can be typed. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        // Placed means the question is fixed and drags work. Not placed means typing works and
        // handleTouch ignores every touch.
        questionText.setEnabled(!interactive);
    }

    public EditText getFocusEditText() {
        return questionText;
    }

    /** A touch at (x, y) in the sticker's coordinates; true when it moved the slider. */
    public boolean handleTouch(float x, float y, int action) {
        // Touches above or below the track's band are refused, so a drag over the question moves
        // nothing.
        if (!interactive || y < track.getTop() || y > track.getBottom()) {
            return false;
        }
        float r = track.getHeight() / 2f;
        // The x is made relative to the track's left end and divided by the usable length, then
        // clamped to 0–1. With the track at left 24, width 220 and height 40: r = 20, and x = 134
        // gives (134 − 24 − 20) / 180 = 0.5. Math.max(1, …) keeps the divisor non-zero before the
        // track is laid out.
        track.value = Math.max(0, Math.min(1, (x - track.getLeft() - r) / Math.max(1, track.getWidth() - 2 * r)));
        track.invalidate();
        // A cancel still moves the emoji to the last point but reports false.
        return action != MotionEvent.ACTION_CANCEL;
    }
}
