package ir.velsavan.iptv.UIView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A page's avatar, where a ring tells about the page's stories.
 */
public class InsStoryAvatarView extends AppCompatImageView {
    public InsStoryAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
