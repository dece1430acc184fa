package ir.privator.core.customview;

import android.content.Context;
import android.graphics.Typeface;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/iran_sans_regular.ttf");
        if (typeface != null) {
            // Tabs made by the superclass are dropped, so tab strip child i matches tab i as it is
            // re-added below.
            this.removeAllTabs();

            // retrieve the TabLayout's tabStrip
            ViewGroup tabStrip = (ViewGroup) this.getChildAt(0);

            // retrieve the adapter to know how many tabs we have
            PagerAdapter tabsAdapter = viewPager.getAdapter();

            int tabsCount = tabsAdapter.getCount();

            // loop through all tabs and change the font
            for (int i = 0; i < tabsCount; i++) {
                // create a tab titled with the page title
                TabLayout.Tab tab = this.newTab().setText(tabsAdapter.getPageTitle(i));

                // add the tab
                this.addTab(tab);

                // retrieve the Views contained into the tab's layout
                ViewGroup tabViewGroup = (ViewGroup) tabStrip.getChildAt(i);

                // retrieve the TextView inside the tab
                AppCompatTextView tabTextView = (AppCompatTextView) tabViewGroup.getChildAt(1);
                // set the font!
                tabTextView.setTypeface(typeface, Typeface.NORMAL);
            }
        }
    }
}
