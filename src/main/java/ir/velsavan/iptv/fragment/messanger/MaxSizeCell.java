/*
 * A row whose title, current size and slider are laid out to follow the locale's direction.
 * setSizes stores the maximum, places the slider and shows the size. Moving the slider turns its
 * fraction back into bytes, shows that size and calls onValueChanged, which subclasses override.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;

/**
 * A row with a slider for the largest file size to download by itself, from nothing up to the
 * given maximum, and the chosen size in megabytes. A change made on the slider is handed to
 * onValueChanged, in bytes.
 */
public class MaxSizeCell extends FrameLayout {
    private final TextView sizeTextView;
    private final SeekBarView seekBarView;
    /**
     * The slider's full range in bytes; it must be set by setSizes before the slider moves, or
     * every change gives 0.
     */
    private long maxSize;

    public MaxSizeCell(Context context) {
        super(context);
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleView.setText("حداکثر حجم فایل");
        titleView.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);
        addView(titleView, LayoutHelper.createFrame(-1, -2, Gravity.TOP | (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT), 21, 13, 21, 0));

        sizeTextView = new TextView(context);
        sizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sizeTextView.setTextColor(Theme.getColor("windowBackgroundWhiteValueText"));
        addView(sizeTextView, LayoutHelper.createFrame(-2, -2, Gravity.TOP | (LocaleHelper.enabled ? Gravity.LEFT : Gravity.RIGHT), 21, 13, 21, 0));

        seekBarView = new SeekBarView(context);
        seekBarView.setReportChanges(true);
        seekBarView.setDelegate(progress -> {
            // Example: maxSize 10485760 (10 MB) and progress 0.5 give 5242880 bytes, shown as 5.0.
            long size = (long) (maxSize * progress);
            showSize(size);
            // Passed on as an int.
            onValueChanged((int) size);
        });
        addView(seekBarView, LayoutHelper.createFrame(-1, 30, Gravity.TOP | Gravity.LEFT, 10, 40, 10, 10));
    }

    /** Shows the current size (bytes) on a slider that ends at maxSize (bytes). */
    public void setSizes(long size, long maxSize) {
        this.maxSize = maxSize;
        // A size above the maximum is shown at the maximum.
        size = Math.min(size, maxSize);
        // With a maxSize of 0 or below, the slider sits at 0 instead of dividing by it.
        seekBarView.setProgress(maxSize > 0 ? size / (float) maxSize : 0);
        showSize(size);
    }

    private void showSize(long size) {
        // Converts bytes to megabytes with one decimal; Locale.US gives a dot separator before
        // NumberFormatHelper formats the digits.
        sizeTextView.setText(NumberFormatHelper.format(String.format(Locale.US, "%.1f", size / 1024f / 1024f)) + " مگابایت");
    }

    /**
     * Does nothing here; a subclass overrides it to act on the new size.
     */
    protected void onValueChanged(int value) {
    }
}
