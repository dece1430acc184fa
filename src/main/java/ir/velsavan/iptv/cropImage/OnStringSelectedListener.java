/*
 * Receives the crop dialog's result: a file path on success, or a cancel notice.
 */
package ir.velsavan.iptv.cropImage;

public interface OnStringSelectedListener {
    void onStringSelect(String path);

    void onCancel();
}
