/*
 * The host view hands its node-info and action callbacks to these methods. Both read the slider
 * only through the three abstract accessors, so the subclass owns the value and this class holds
 * no state.
 */
package ir.jallavan.ui.Cells;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

/**
 * Makes a view that draws its own slider read and move as a seek bar for accessibility services:
 * its stops 0 to getMaxValue, the current one getProgress, and scrolling forward or back moves one
 * stop through setProgress.
 */
public abstract class SeekBarAccessibilityDelegate {

    public abstract int getProgress();

    public abstract void setProgress(int progress);

    public abstract int getMaxValue();

    /** What the slider's value is said as; null to say nothing beyond the stop. */
    protected CharSequence getContentDescription(View host) {
        return null;
    }

    public void initializeNodeInfo(View host, AccessibilityNodeInfo info) {
        info.setClassName(SeekBar.class.getName());
        // Declares a whole-step range from 0 to getMaxValue, with the current stop taken from
        // getProgress.
        info.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_INT, 0, getMaxValue(), getProgress()));
        CharSequence description = getContentDescription(host);
        if (description != null) {
            info.setContentDescription(description);
        }
        // Offers only the moves that are still possible: at 0 there is no backward scroll, and at
        // the maximum no forward one. With maximum 4 and progress 4, only backward is listed.
        if (getProgress() > 0) {
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        }
        if (getProgress() < getMaxValue()) {
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        }
    }

    /** Returns whether the action moved the slider. */
    public boolean performAction(View host, int action, Bundle arguments) {
        // Each accepted action moves exactly one stop, and the bounds are checked again here. A
        // request that arrives at an end returns false and leaves the value unchanged.
        int progress = getProgress();
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD && progress < getMaxValue()) {
            setProgress(progress + 1);
            return true;
        }
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD && progress > 0) {
            setProgress(progress - 1);
            return true;
        }
        return false;
    }
}
