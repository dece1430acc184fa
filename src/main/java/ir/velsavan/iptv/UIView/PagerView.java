/*
 * Builds a ViewPager inside a FrameLayout, backed by an adapter of pageCount * REPEATS blank views
 * that are added and removed as the pager asks. It starts on the middle position, so the user can
 * swipe a long way in either direction. Page selection and scroll progress go straight to the
 * listener as raw positions, so turning a position into one of the pageCount items is the
 * listener's job. selected holds the last chosen position, so onPageSelected can tell whether it
 * moved.
 */
package ir.velsavan.iptv.UIView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A swipeable strip of empty pages behind the story editor: the pages repeat pageCount items
 * (the filters) both ways, so swiping never ends; it reports the page chosen and the swipe's
 * progress.
 */
public class PagerView {
    public interface PageListener {
        /** pos: the page; itsChanged: whether it differs from the page chosen before. */
        void onPageSelected(int pos, boolean itsChanged);

        void onPageScrolled(int position, float offset);
    }

    /**
     * Number of copies of the pageCount items: with 5 items the adapter has 5000 positions.
     */
    private static final int REPEATS = 1000;

    public FrameLayout rootView;
    public ViewPager pager;
    /** Whether the pager may move on by itself; the editor stops it before a jump. */
    public boolean autoAdvance;
    /**
     * Position last selected; it starts at the middle position.
     */
    private int selected;

    public void createView(Activity activity, int pageCount, PageListener listener) {
        rootView = new FrameLayout(activity);
        pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A pageCount of 0 gives an empty adapter.
                return pageCount * REPEATS;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key, since instantiateItem returns the same view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // pageCount * 1000 / 2 is always a multiple of pageCount, so the start maps to item 0:
        // with 5 items it is 2500, and 2500 % 5 is 0.
        selected = pageCount * REPEATS / 2;
        // Set without animation and before the change listener is attached, so this first jump
        // reports nothing.
        pager.setCurrentItem(selected, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // false when the pager reports the position that was already selected.
                boolean changed = position != selected;
                selected = position;
                listener.onPageSelected(position, changed);
            }
        });
        // -1 is MATCH_PARENT, so the pager fills the root in both directions.
        rootView.addView(pager, new FrameLayout.LayoutParams(-1, -1));
    }
}
