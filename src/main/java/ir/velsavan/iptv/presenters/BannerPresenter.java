/*
 * Sizes and fills banner cells that show a single image. getBannerHeight decides the cell height,
 * and createViewHolder derives a 16:9 width from that height for each inflated view.
 * bindViewHolder only loads the model's image URL into the view, with white as the placeholder
 * color.
 */
package ir.velsavan.iptv.presenters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.iptv.output.BannerAbsOutput;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class BannerPresenter extends BaseItemPresenter<BannerAbsOutput, BannerPresenter.BannerHolder> {
    private Context context;
    public float maxWidthDp = 450;
    public boolean isSmallBanner = false;

    public BannerPresenter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the height in pixels. A small banner takes its height straight from a dimension
     * resource. Otherwise maxWidthDp is turned into pixels, capped at 80% of the screen width, and
     * scaled by 9/16. For example, 900 px on a 1080 px screen is capped at 864 px, which gives
     * 486. The context must be an Activity in the non-small case, since it is cast to get the
     * screen width.
     */
    public int getBannerHeight() {
        float maxWidthPixel;
        if (isSmallBanner) {
            maxWidthPixel = context.getResources().getDimension(R.dimen.cell_small_banner_height);
        } else {
            maxWidthPixel = AndroidUtilities.dp(maxWidthDp);
            if (maxWidthPixel > ScreenUtils.getScreenWidth((Activity) context)*.8f)
                maxWidthPixel = ScreenUtils.getScreenWidth((Activity) context)*.8f;
            maxWidthPixel = maxWidthPixel * 9 / 16;
        }
        return (int) (maxWidthPixel);
    }

    @Override
    public void bindViewHolder(final BannerHolder holder, BannerAbsOutput model) {
        super.bindViewHolder(holder, model);

        ImageLoaderHelper.loadImage(context, holder.imageView, model.image_url, R.color.white);

    }


    @Override
    public BannerHolder createViewHolder(final ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View v = li.inflate(R.layout.item_banner, parent, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (getBannerHeight() * 16f / 9f), getBannerHeight());
        v.setLayoutParams(layoutParams);
        return new BannerHolder(v);
    }


    public class BannerHolder extends BaseItemPresenter.BaseViewHolder<BannerAbsOutput> {
        public ImageView imageView;

        public BannerHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewBanner);
        }
    }

}
