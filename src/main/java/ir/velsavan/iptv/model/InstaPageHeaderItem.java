/*
 * Holds a profile header's user, counts, body text and following flag, and reports the
 * InstaProfileHeader presenter type.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;

public class InstaPageHeaderItem extends BaseItem {
    /**
     * The type is fixed, so every instance maps to the same presenter whatever its field values.
     */
    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.InstaProfileHeader;
    }

    public UserObject userObject;
    public int followingNum;
    public int followerNum;
    public int postNum;
    public String body;
    public boolean isFollowing;
}
