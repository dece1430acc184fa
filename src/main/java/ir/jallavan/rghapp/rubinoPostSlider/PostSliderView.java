package ir.jallavan.rghapp.rubinoPostSlider;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The swipeable media of a multi-file post.
 */
public class PostSliderView extends FrameLayout {
    public PostSliderView(Context context) {
        super(context);
    }
}
