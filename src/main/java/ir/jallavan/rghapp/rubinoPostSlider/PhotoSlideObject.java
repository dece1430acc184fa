/*
 * Owns the list of slider photos and the index of the shown one.
 */
package ir.jallavan.rghapp.rubinoPostSlider;

import java.util.ArrayList;

/** A post's photo slider: its photos and the one shown. */
public class PhotoSlideObject {
    private final ArrayList<PhotoSlideItem> items = new ArrayList<>();
    private int currentIndex;

    /**
     * The live list is returned, so callers change the slider's photos through it.
     */
    public ArrayList<PhotoSlideItem> getItems() {
        return items;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
