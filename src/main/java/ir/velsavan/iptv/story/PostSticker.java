/*
 * Builds a vertical white rounded card with a fixed square, centre-cropped image above a centred
 * author line. It then fills both from the RubinoPostObject it holds. refreshPost reads that
 * object again at any time, so changes made to the object later show up only after another call.
 */
package ir.velsavan.iptv.story;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.RubinoPostObject;

/** A Rubino post shared to a story: a white card with the post's picture and its author. */
public class PostSticker extends LinearLayout {
    private static final int IMAGE_SIZE_DP = 200;

    private final RubinoPostObject postObject;
    private final ImageView imageView;
    private final TextView authorView;

    public PostSticker(Context context, RubinoPostObject postObject) {
        super(context);
        this.postObject = postObject;
        setOrientation(VERTICAL);
        int padding = AndroidUtilities.dp(8);
        setPadding(padding, padding, padding, padding);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(AndroidUtilities.dp(12));
        setBackground(card);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, LayoutHelper.createLinear(IMAGE_SIZE_DP, IMAGE_SIZE_DP));
        authorView = new TextView(context);
        authorView.setTextColor(Color.BLACK);
        authorView.setGravity(Gravity.CENTER);
        addView(authorView, LayoutHelper.createLinear(-1, -2));
        // The child views are created before this call, because refreshPost writes into them.
        refreshPost();
    }

    /** Shows the post again as it is now. */
    public void refreshPost() {
        // With no post the card keeps whatever it showed before, which is blank on the first call.
        if (postObject == null || postObject.post == null) {
            return;
        }
        // The username gets an "@" prefix. A null username clears the text instead of showing
        // "@null".
        authorView.setText(postObject.post.post_profile_username != null ? "@" + postObject.post.post_profile_username : "");
        // A grey placeholder colour shows until the thumbnail loads.
        ImageLoaderHelper.loadImage(getContext(), imageView, postObject.post.full_thumbnail_url, ir.velsavan.iptv.R.color.grey_800);
    }
}
