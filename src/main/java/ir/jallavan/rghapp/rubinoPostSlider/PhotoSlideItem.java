/*
 * Holds the immutable file behind one slider photo.
 */
package ir.jallavan.rghapp.rubinoPostSlider;

import java.io.File;

/** One photo of a post's slider, as the file it was loaded into. */
public class PhotoSlideItem {
    private final File file;

    public PhotoSlideItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
