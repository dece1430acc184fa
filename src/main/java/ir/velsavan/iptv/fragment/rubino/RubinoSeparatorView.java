/*
 * A plain view filled with the theme's divider colour.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.view.View;

import ir.jallavan.rghapp.Theme;

/**
 * A one-pixel line between list sections.
 */
public class RubinoSeparatorView extends View {
    public RubinoSeparatorView(Context context) {
        super(context);
        setBackgroundColor(Theme.getColor("divider"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly one pixel whatever the parent asks. The width follows
        // the parent's measure spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
    }
}
