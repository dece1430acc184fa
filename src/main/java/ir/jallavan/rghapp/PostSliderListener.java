/*
 * Receives three colours a preview sampled under its colour pin.
 */
package ir.jallavan.rghapp;

/** Hears the colours a media preview sampled under the colour pin. */
public interface PostSliderListener {
    void onColorPickerResult(int colorOnTop, int colorPrimary, int colorSecondary);
}
