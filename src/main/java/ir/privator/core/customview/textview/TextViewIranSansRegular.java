package ir.privator.core.customview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.velsavan.iptv.helper.NumberFormatHelper;

/**
 * Clas for Custom Font TextView ( iran_sans_regular)
 */
public class TextViewIranSansRegular extends TextView {
    /**
     * Only the one-argument constructor stores this field; views inflated from XML leave it null,
     * and loadFont reads getContext() instead.
     */
    Context context;

    public TextViewIranSansRegular(Context context) {
        super(context);
        this.context = context;
        // Edit mode skips the asset font so the layout preview can render without loading it.
        if (!isInEditMode()) {
            loadFont();
        }
    }

    public TextViewIranSansRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadFont();
        }
    }

    public TextViewIranSansRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            loadFont();
        }
    }
    /*
    Private util method for setting FONT
     */

    private void loadFont() {
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/iran_sans_regular.ttf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }


    /*
    passes the text through NumberFormatHelper.format (Persian digits) before setting it
     */
    
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every text set on this view goes through NumberFormatHelper.format; a null text throws at
        // toString().
        super.setText(NumberFormatHelper.format(text.toString()), type);
    }
}
