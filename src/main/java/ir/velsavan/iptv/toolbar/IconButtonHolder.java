/*
 * Inflates the toolbar icon-button layout and sets its image. The image is tinted with SRC_ATOP
 * when a color is given, and left as drawn when the color is null. rootView and imageView are
 * replaced on each call, so they point at the most recently created button.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import ir.velsavan.iptv.R;

public class IconButtonHolder {
    public View rootView;
    public ImageView imageView;
    public View createIconButton(Activity activity,int icon_res_id){
        return createTintedIconButton(activity,icon_res_id,null);
    }
    public View createTintedIconButton(final Activity activity, int icon_res_id, Integer colorFilter){
        rootView = activity.getLayoutInflater().inflate(R.layout.toolbar_image_view_button, null);
        imageView = (ImageView) rootView.findViewById(R.id.imageView);

        if (imageView != null){
            imageView.setImageResource(icon_res_id);

            if (colorFilter != null) {
                imageView.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
            }
        }
        return rootView;
    }


}
