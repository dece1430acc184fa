/*
 * A BaseItem for one hashtag. getPresenterType returns instaHashTag, so a list draws it with the
 * hashtag presenter.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A hashtag found by a search, without its "#".
 */
public class InstaHashTagObject extends BaseItem {
    public String content;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.instaHashTag;
    }
}
