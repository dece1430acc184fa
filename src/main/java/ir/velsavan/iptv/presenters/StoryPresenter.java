/*
 * Draws a story as a thumbnail with a seen-count badge, building its views in code rather than
 * from a layout. createViewHolder places an ImageView in a FrameLayout, adds a bottom-centred row
 * with an eye icon and text over it, and tags the frame with its holder. bindViewHolder picks the
 * image URL, loads it, applies an optional fixed size and fills in the seen count.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.StoryObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class StoryPresenter extends BaseItemPresenter<StoryObject, StoryPresenter.StoryViewHolder> {
    /**
     * -1 means the size is not set. Binding forces the thumbnail size only when both width and
     * height are above zero, so a width of 200 with a height of 0 leaves the layout params
     * unchanged.
     */
    public int width = -1;
    public int height = -1;


    public StoryPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(StoryViewHolder holder, StoryObject storyObject) {
        super.bindViewHolder(holder, storyObject);
        // The thumbnail URL comes first. For a picture story without a thumbnail the full file is
        // used as the image; for other story types without one, loadImage receives a null URL.
        String url=storyObject.full_thumbnail_url;
        if (url==null&&storyObject.story_type== StoryObject.StoryTypeEnum.Picture && storyObject.full_file_url != null)
            url = storyObject.full_file_url;
        ImageLoaderHelper.loadImage(context, holder.thumbnail,url,R.color.grey_900);
        if (width > 0 && height > 0) {
            // The sizes are written into the thumbnail's existing layout params object.
            holder.thumbnail.getLayoutParams().width = width;
            holder.thumbnail.getLayoutParams().height = height;
        }
        holder.seenCountText.setText(storyObject.getSeenCountString());
    }

    @Override
    public StoryViewHolder createViewHolder(ViewGroup parent) {

        FrameLayout frameLayout = new FrameLayout(context);

        ImageView imageView = new ImageView(context);
        frameLayout.addView(imageView);

        LinearLayout seenLayout = new LinearLayout(context);
        seenLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView seenIconImage = new ImageView(context);
        seenIconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rubino_eye_white_outline_44));
        // Width 24 is passed to LayoutHelper; -1 and -2 are the numeric values of MATCH_PARENT and
        // WRAP_CONTENT in Android layout params.
        seenLayout.addView(seenIconImage, LayoutHelper.createLinear(24, -1, Gravity.CENTER_VERTICAL));

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(Color.WHITE);
        // The shadow has a 2dp radius and a 1dp offset down and to the right in black with alpha
        // 0x99 (153 of 255), which keeps the white text readable on bright thumbnails.
        textView.setShadowLayer(AndroidUtilities.dp(2), AndroidUtilities.dp(1), AndroidUtilities.dp(1), 0x99000000);
        textView.setTypeface(AndroidUtilities.getTypeface("fonts/iranyekanwebbold.ttf"));
        textView.setPadding(AndroidUtilities.dp(2), AndroidUtilities.dp(2), AndroidUtilities.dp(2), AndroidUtilities.dp(2));
        seenLayout.addView(textView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL));

        // Added after the image, so the badge is drawn on top of it, centred along the bottom
        // edge.
        frameLayout.addView(seenLayout, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

        StoryViewHolder viewHolder = new StoryViewHolder(frameLayout);
        viewHolder.thumbnail = imageView;
        viewHolder.seenCountText = textView;

        // The tag lets code that holds only the frame get the holder back through getTag().
        frameLayout.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * This holder is static, so it holds no reference to the presenter, and createViewHolder fills
     * its fields instead of the constructor.
     */
    public static class StoryViewHolder extends BaseItemPresenter.BaseViewHolder<StoryObject> {
        ImageView thumbnail;
        TextView seenCountText;

        public StoryViewHolder(View view) {
            super(view);

        }
    }
}
