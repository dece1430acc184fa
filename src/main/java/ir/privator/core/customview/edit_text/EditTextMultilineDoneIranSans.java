/*
 * An EditText that loads the Iran Sans font like its siblings and rewrites the editor attributes
 * handed to the keyboard. If the action bits pass the DONE test, all action bits are cleared and
 * DONE set alone. IME_FLAG_NO_ENTER_ACTION, which multiline fields set by default, is then removed
 * so the keyboard offers its action key rather than a newline key.
 */
package ir.privator.core.customview.edit_text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class EditTextMultilineDoneIranSans extends EditText {

    public EditTextMultilineDoneIranSans(Context context) {
        super(context);

        if (!isInEditMode()) {
            applyFont();
        }
    }

    public EditTextMultilineDoneIranSans(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            applyFont();
        }
    }

    public EditTextMultilineDoneIranSans(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            applyFont();
        }
    }

    // Apply the font
    private void applyFont() {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/iran_sans_regular.ttf");
        setTypeface(font, Typeface.NORMAL);
    }

    @Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);

        // Isolates only the action bits, leaving the other imeOptions flags for the steps below.
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;

        // The test is bitwise, not equality: IME_ACTION_DONE is 6, so GO (2) passes since 2 & 6 =
        // 2, while NONE (1) does not. XOR then clears exactly the bits found, because they are
        // known to be set.
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // clear the existing action
            outAttrs.imeOptions ^= imeActions;
            // set the DONE action
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }

        // Runs whether or not the action was rewritten above.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        return conn;
    }
}
