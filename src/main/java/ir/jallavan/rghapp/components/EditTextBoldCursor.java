/*
 * An EditText whose cursor is a rectangular GradientDrawable; each setter changes one property and
 * applies the drawable again.
 */
package ir.jallavan.rghapp.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.EditText;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * A text field whose cursor has its own colour, height and width.
 */
public class EditTextBoldCursor extends EditText {
    private final GradientDrawable cursor = new GradientDrawable();
    /**
     * In pixels; 0 or less leaves the drawable's height at −1, meaning unset.
     */
    private int cursorSize;
    /**
     * In dp, converted to pixels at each update.
     */
    private float cursorWidth = 2;

    public EditTextBoldCursor(Context context) {
        super(context);
        cursor.setShape(GradientDrawable.RECTANGLE);
    }

    public void setCursorColor(int color) {
        cursor.setColor(color);
        updateCursor();
    }

    public void setCursorSize(int size) {
        cursorSize = size;
        updateCursor();
    }

    public void setCursorWidth(float width) {
        cursorWidth = width;
        updateCursor();
    }

    private void updateCursor() {
        cursor.setSize(AndroidUtilities.dp(cursorWidth), cursorSize > 0 ? cursorSize : -1);
        // setTextCursorDrawable exists from API 29 on; on earlier systems the drawable is updated
        // but never applied.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextCursorDrawable(cursor);
        }
    }
}
