/*
 * A frame whose deferred update is a fresh layout request.
 */
package ir.jallavan.rghapp.rubinoPostSlider;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The swipeable media of a multi-file post; its layout is redone once the list rests.
 */
public class PostSliderView extends FrameLayout implements PendingViewUpdate {
    public PostSliderView(Context context) {
        super(context);
    }

    @Override
    public void apply() {
        // Only schedules a layout pass; the layout happens on the next frame.
        requestLayout();
    }
}
