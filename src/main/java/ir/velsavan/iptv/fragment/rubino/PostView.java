/*
 * Shows one post's thumbnail, cropped to fill the cell over a gray background, and reports taps on
 * a bound post to its delegate.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.widget.ImageView;

import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.RubinoPostObject;

/**
 * A post's square in a grid: its picture; a tap tells the delegate.
 */
public class PostView extends ImageView {
    public interface Delegate {
        void onPostClick(PostView postView, RubinoPostObject postObject);
    }

    /**
     * Null when the cell is empty; a tap then does nothing.
     */
    public RubinoPostObject post;
    private Delegate delegate;

    public PostView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setBackgroundColor(Theme.getColor("dialogBackgroundGray"));
        setOnClickListener(v -> {
            if (delegate != null && post != null) {
                delegate.onPostClick(this, post);
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Shows the post, or nothing for null; the caption describes it. */
    public void setPost(RubinoPostObject post) {
        this.post = post;
        // INVISIBLE rather than GONE, so an empty cell still keeps its share of the row. A null
        // post keeps its old image, hidden.
        setVisibility(post != null ? VISIBLE : INVISIBLE);
        if (post != null) {
            setContentDescription(post.post.caption);
            // The transparent placeholder lets the gray background show until the thumbnail loads.
            ImageLoaderHelper.loadImage(getContext(), this, post.post.full_thumbnail_url, R.drawable.transparent);
        }
    }
}
