/*
 * A BaseItem holding one URL, set by the constructor. Its presenter type sends it to the presenter
 * that draws an ImageObject.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * An image to show whole (ImageObjectPresenter), by its URL.
 */
public class ImageObject extends BaseItem {
    public String url;

    public ImageObject(String url) {
        this.url = url;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.ImageObject;
    }
}
