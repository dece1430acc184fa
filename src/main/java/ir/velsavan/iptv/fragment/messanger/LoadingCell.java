/*
 * A fixed-height row that holds a spinning, indeterminate progress bar at its centre.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * The row at the end of a list that shows more is loading.
 */
public class LoadingCell extends FrameLayout {
    public LoadingCell(Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // 32dp square, centred in the row.
        addView(progressBar, LayoutHelper.createFrame(32, 32, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 54dp tall and as wide as the parent allows, whatever it holds.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(54), MeasureSpec.EXACTLY));
    }
}
