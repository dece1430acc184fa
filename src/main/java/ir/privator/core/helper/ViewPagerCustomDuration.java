package ir.privator.core.helper;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * Class extends from ViewPager and add method for setting duration page scrolling ViewPager
 */
public class ViewPagerCustomDuration extends ViewPager {

    private DurationScroller scroller = null;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        initScroller();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    // Replaces the pager's private scroller field with a DurationScroller that reuses its static interpolator
    private void initScroller() {
        try {
            // The fields are looked up by name, so a different ViewPager build without these names
            // fails the lookup.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // Reading the interpolator with get(null) requires that field to be static.
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // When initScroller failed, the factor is silently ignored.
        if (scroller != null) {
            scroller.setScrollDurationFactor(scrollFactor);
        }
    }
}
