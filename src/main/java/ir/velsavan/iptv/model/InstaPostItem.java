/*
 * Holds one post's text, media list, author, counters and liked or bookmarked flags, and reports
 * the InstaPost presenter type.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;

import java.util.ArrayList;
import java.util.HashSet;

public class InstaPostItem extends BaseItem {
    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.InstaPost;
    }

    public String id;
    public String description;
    public TagObject comments;
    /**
     * Kept as a String, unlike the int counts in the profile header, so callers must parse it
     * themselves.
     */
    public String likeCount;
    public boolean isLiked;
    public boolean isBookmarked;
    public ArrayList<MediaObject> media;
    public UserObject userObject;
    public HashSet<String> liked_messages;
    public String commentCont;
}
