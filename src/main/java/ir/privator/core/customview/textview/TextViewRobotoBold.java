/*
 * TextView that renders its text in the Roboto bold font from the app's assets. Every constructor
 * sets the font unless the view runs in edit mode. Text is stored exactly as given, with no number
 * formatting.
 */
package ir.privator.core.customview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Clas for Custom Font TextView ( roboto_bold)
 */
public class TextViewRobotoBold extends TextView {
    public TextViewRobotoBold(Context context) {
        super(context);
        if (!isInEditMode()) {
            loadFont();
        }
    }
    public TextViewRobotoBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadFont();
        }
    }
    public TextViewRobotoBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            loadFont();
        }
    }


    /*
    Private util method for setting FONT
     */
    private void loadFont() {
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_bold.ttf");
        // With style NORMAL no synthetic bolding or slanting is added, so the weight comes from
        // the font file alone.
        setTypeface(myTypeface, Typeface.NORMAL);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
}
