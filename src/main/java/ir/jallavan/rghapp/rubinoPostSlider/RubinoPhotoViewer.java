/*
 * Holds one frame, made when the viewer is built, for a host screen to add and show.
 */
package ir.jallavan.rghapp.rubinoPostSlider;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The Rubino photo viewer's view: containerView, which the screen hosting it shows full screen.
 * Nothing in the app hands it a photo yet, so it stays empty.
 */
public class RubinoPhotoViewer {
    public final FrameLayout containerView;

    public RubinoPhotoViewer(Context context) {
        containerView = new FrameLayout(context);
    }
}
