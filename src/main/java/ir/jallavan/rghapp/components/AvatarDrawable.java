package ir.jallavan.rghapp.components;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * The round placeholder drawn where an avatar has no picture.
 */
public class AvatarDrawable extends ShapeDrawable {
    public AvatarDrawable() {
        super(new OvalShape());
        getPaint().setColor(0xffbdbdbd);
    }
}
