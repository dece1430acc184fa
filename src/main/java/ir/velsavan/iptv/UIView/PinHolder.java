/*
 * Wraps a PinView. createView builds the pin and sets where its tip sits inside it; the colour
 * methods pass straight through to the pin, so createView must be called first.
 */
package ir.velsavan.iptv.UIView;

import android.app.Activity;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * The eyedropper pin as the editor holds it: the pin view, where its tip is inside it (anchorX,
 * anchorY) and the colour last sampled there.
 */
public class PinHolder {
    public ColorPicker.PinView rootView;
    public float anchorX;
    public float anchorY;

    public void createView(Activity activity) {
        rootView = new ColorPicker.PinView(activity);
        // The tip sits half of AndroidUtilities.dp(90) across and AndroidUtilities.dp(120) down.
        // PinView draws its line to its bottom centre, so these match only when the pin is given
        // that size.
        anchorX = AndroidUtilities.dp(90) / 2f;
        anchorY = AndroidUtilities.dp(120);
    }

    public void setColor(int color) {
        rootView.setColor(color);
    }

    public int getSelectedColor() {
        return rootView.getColor();
    }
}
