/*
 * Holds one image slot for the upload list: either a remote URL with a placeholder resource or a
 * locally cropped bitmap. It reports the ImageUpload presenter type so the matching presenter
 * draws it.
 */
package ir.velsavan.iptv.cropImage;

import android.graphics.Bitmap;

import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class ImageUploadItem extends UploadItem {
    public String image_url;
    public int placeholderID;
    public Bitmap bitmap;
    public boolean isEditable = true;

    public ImageUploadItem() {
    }

    public ImageUploadItem(String image_url, int placeholderID) {
        this.image_url = image_url;
        this.placeholderID = placeholderID;
    }

    @Override
    public  PresenterItemType getPresenterType(){
        return PresenterItemType.ImageUpload;
    }

}
