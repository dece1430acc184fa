/*
 * Draws nothing but the white window background, and always measures to the parent's offered width
 * and a fixed 64dp height.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;

/**
 * An empty row of a member's height, kept where a row has nothing to show yet.
 */
public class PlaceholderCell extends View {
    public PlaceholderCell(Context context) {
        super(context);
        setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are rebuilt as EXACTLY, so a wrap-content or unspecified parent still gets a
        // 64dp row; the offered width size is kept as given.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64), MeasureSpec.EXACTLY));
    }
}
