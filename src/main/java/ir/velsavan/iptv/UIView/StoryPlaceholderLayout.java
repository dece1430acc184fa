package ir.velsavan.iptv.UIView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

/** A round translucent button frame of the story editor's sticker tools. */
public class StoryPlaceholderLayout extends FrameLayout {
    public StoryPlaceholderLayout(Context context) {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x66000000);
        setBackground(circle);
    }
}
