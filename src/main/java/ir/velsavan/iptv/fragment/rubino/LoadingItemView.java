/*
 * A list footer that shows a centred spinner and fixes its own height, whatever height its parent
 * offers.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Components.RadialProgressView;

/**
 * A list row with a turning spinner, shown while the next page loads; a large one is taller.
 */
public class LoadingItemView extends FrameLayout {
    /** The Rubino spinner. */
    public static class RubinoIconView extends RadialProgressView {
        public RubinoIconView(Context context) {
            super(context);
        }
    }

    /**
     * Chooses the row height: 120dp when true, 64dp when false.
     */
    private final boolean large;

    public LoadingItemView(Context context, boolean large) {
        super(context);
        this.large = large;
        RubinoIconView progress = new RubinoIconView(context);
        progress.setSize(AndroidUtilities.dp(28));
        // The spinner is drawn 28dp across, inside a 40dp frame centred in the row.
        addView(progress, LayoutHelper.createFrame(40, 40, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec, but the height is forced to exactly dp(120) or
        // dp(64).
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(large ? 120 : 64), MeasureSpec.EXACTLY));
    }
}
