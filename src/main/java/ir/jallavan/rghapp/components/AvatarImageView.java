package ir.jallavan.rghapp.components;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import ir.jallavan.rghapp.ImageReceiver;
import ir.velsavan.iptv.model.FileInlineObject;

/**
 * An avatar: a picture clipped to a rounded shape.
 */
public class AvatarImageView extends ImageView {
    private final ImageReceiver imageReceiver = new ImageReceiver(this);
    private int roundRadius;

    public AvatarImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setRoundRadius(int value) {
        roundRadius = value;
        invalidateOutline();
    }

    /**
     * Shows the file's picture, the placeholder until it is in. Messenger files are fetched by the
     * file loader, which is not in the build yet, so the placeholder stays.
     */
    public void setImage(FileInlineObject file, String filter, Drawable placeholder) {
        setImageDrawable(placeholder);
    }

    public ImageReceiver getImageReceiver() {
        return imageReceiver;
    }
}
