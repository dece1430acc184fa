/*
 * Inflates the toolbar image layout and sets the given drawable resource. rootView and imageView
 * are replaced on each call.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import ir.velsavan.iptv.R;

public class ToolbarImageView {
    public View rootView;
    public ImageView imageView;
    public View createImage(Activity activity, int image_res_id){
        rootView = activity.getLayoutInflater().inflate(R.layout.toolbar_image_view, null);
        imageView = (ImageView) rootView.findViewById(R.id.imageView);

        if (imageView != null){
            imageView.setImageResource(image_res_id);
        }
        return rootView;
    }
}
