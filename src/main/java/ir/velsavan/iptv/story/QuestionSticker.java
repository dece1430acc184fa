/*
 * Shows a single centred, fixed-width question field on a white rounded box. The field can be
 * typed into until the sticker is locked.
 */
package ir.velsavan.iptv.story;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;

/** A question sticker of a story: the question asked, on a white box; locked, it is fixed. */
public class QuestionSticker extends FrameLayout {
    private static final int VIEW_WIDTH_DP = 240;

    private final EditText questionText;

    public QuestionSticker(Context context) {
        super(context);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.WHITE);
        box.setCornerRadius(AndroidUtilities.dp(12));
        setBackground(box);
        questionText = new EditText(context);
        questionText.setGravity(Gravity.CENTER);
        questionText.setTextColor(Color.BLACK);
        // Clearing the EditText's default background removes its underline, so only the white box
        // shows.
        questionText.setBackground(null);
        addView(questionText, LayoutHelper.createFrame(VIEW_WIDTH_DP, -2, Gravity.CENTER));
    }

    /** The sticker's own width in pixels. */
    public static int getViewWidth() {
        // Uses the same dp constant as the field's width, so it matches the laid-out field.
        return AndroidUtilities.dp(VIEW_WIDTH_DP);
    }

    public void setLockView(boolean locked) {
        // Locking only disables the field; its text stays.
        questionText.setEnabled(!locked);
    }

    public EditText getFocusEditText() {
        return questionText;
    }
}
