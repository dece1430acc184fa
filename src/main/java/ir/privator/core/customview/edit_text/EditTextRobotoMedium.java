/*
 * An EditText whose constructors load the Roboto Medium font from the app's assets and apply it as
 * the normal style. The font step is skipped when isInEditMode() is true, so editor previews do
 * not read the asset.
 */
package ir.privator.core.customview.edit_text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextRobotoMedium extends EditText {

    public EditTextRobotoMedium(Context context) {
        super(context);

        if (!isInEditMode()) {
            applyFont();
        }
    }

    public EditTextRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            applyFont();
        }
    }

    public EditTextRobotoMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            applyFont();
        }
    }

    // Apply the font
    private void applyFont() {
        // The path must name a file under the assets fonts folder, or createFromAsset throws; a
        // new Typeface is created per instance.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_medium.ttf");
        setTypeface(font, Typeface.NORMAL);
    }
}
