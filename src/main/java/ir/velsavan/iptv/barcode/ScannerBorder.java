/*
 * Immutable pair read by RGHViewfinderView: widthDp becomes the stroke width in pixels and
 * colorRes the paint colour.
 */
package ir.velsavan.iptv.barcode;

/**
 * The frame drawn around the scan window: its line width in dp and its colour resource.
 */
public class ScannerBorder {
    final int widthDp;
    final int colorRes;

    public ScannerBorder(int widthDp, int colorRes) {
        this.widthDp = widthDp;
        this.colorRes = colorRes;
    }
}
