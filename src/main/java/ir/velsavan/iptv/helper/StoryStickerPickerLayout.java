/*
 * A sheet that starts gone and is shown or hidden on demand, with a full-size background view
 * added first so the sheet's other children draw above it. show and hide also tell an optional
 * listener whether the story underneath is visible: false when the sheet opens, true when it
 * closes. reset closes it silently.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The story editor's sticker sheet (layout story_sticker_picker_layout): a dimmed background over
 * the story and the sticker pages in containerFrameLayout. It starts hidden; show and hide tell
 * the scroll listener whether the story under the sheet is in view again.
 */
public class StoryStickerPickerLayout extends FrameLayout {
    public interface ScrollListener {
        void onVisibilityChanged(boolean visible);
    }

    public final View backgroundView;
    private ScrollListener scrollListener;

    public StoryStickerPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundView = new View(context);
        // Added at index 0 in the constructor, before any inflated children, so it stays the
        // bottom-most child.
        addView(backgroundView, 0, new LayoutParams(-1, -1));
        setVisibility(GONE);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public boolean isHidden() {
        // INVISIBLE counts as hidden too, not only GONE.
        return getVisibility() != VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
        if (scrollListener != null) {
            scrollListener.onVisibilityChanged(false);
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (scrollListener != null) {
            scrollListener.onVisibilityChanged(true);
        }
    }

    /** Closes the sheet without telling the listener, as when another tool takes over. */
    public void reset() {
        setVisibility(GONE);
    }
}
