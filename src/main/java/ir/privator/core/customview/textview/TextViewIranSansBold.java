/*
 * TextView that draws its text in the bold IranSans font bundled in the app's assets and passes
 * every assigned text through NumberFormatHelper.format. Each of the three constructors mirrors a
 * TextView constructor and then loads the font, unless the view runs in the layout editor's edit
 * mode.
 */
package ir.privator.core.customview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.velsavan.iptv.helper.NumberFormatHelper;

/**
 * Clas for Custom Font TextView ( iran_sans_bold_second)
 */
public class TextViewIranSansBold extends TextView {
    public TextViewIranSansBold(Context context) {
        super(context);
        if (!isInEditMode()) {
            loadFont();
        }
    }
    public TextViewIranSansBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadFont();
        }
    }
    public TextViewIranSansBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            loadFont();
        }
    }

    /*
    Private util method for setting FONT
     */
    private void loadFont() {
        // createFromAsset throws if this asset path does not exist, which makes the view's
        // construction fail.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/iran_sans_bold_second.ttf");  // set typeFace
        setTypeface(myTypeface, Typeface.NORMAL);
    }


    /*
    passes the text through NumberFormatHelper.format (Persian digits) before setting it
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text throws at toString() before reaching TextView.
        super.setText(NumberFormatHelper.format(text.toString()), type);

    }
}
