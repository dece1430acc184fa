/*
 * Shows one intro page per image resource returned by AppConstants.getIntroImages(). Each page
 * inflates item_intro and loads its image through ImageLoaderHelper. The page view is itself the
 * key object, so instantiateItem, isViewFromObject and destroyItem all work on that same view.
 */
package ir.velsavan.iptv.loginIntro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;

public class IntroPagerAdapter extends PagerAdapter {

    int[] introImages = new int[0];
    LayoutInflater inflater;
    Context context;

    public IntroPagerAdapter(Context context) {
        this.context = context;
        introImages = AppConstants.getIntroImages();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ViewGroup) object);
    }

    @Override
    public int getCount() {
        // The page count is fixed by the array read in the constructor, so an empty array gives a
        // pager with no pages.
        return introImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with attachToRoot false, so it comes back unattached and is added
        // to the container explicitly below.
        View viewLayout = inflater.inflate(R.layout.item_intro, container,
                false);

        ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imageView);
        imgDisplay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoaderHelper.loadImage(viewLayout.getContext(),imgDisplay,introImages[position]);

        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
