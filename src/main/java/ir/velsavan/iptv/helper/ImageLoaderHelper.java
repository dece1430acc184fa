package ir.velsavan.iptv.helper;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoaderHelper {
    public static void loadImage(Context context, ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
