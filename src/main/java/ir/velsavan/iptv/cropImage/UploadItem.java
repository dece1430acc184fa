/*
 * A base list item that adds an upload progress value, starting at zero, and an uploading flag.
 */
package ir.velsavan.iptv.cropImage;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

public class UploadItem extends PresenterItem {
    public int progress = 0;
    public boolean isUploading = false;
}
