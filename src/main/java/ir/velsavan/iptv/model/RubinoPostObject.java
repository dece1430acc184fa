/*
 * Wraps a server post with the user's own state and ready-made display texts. setPost must run
 * first: it stores the post, builds a slim author profile from the post's own fields, decides
 * ownership against the stored current profile and fills every spannable text. The create*Span
 * methods can be called again to refresh one text after the post's counts or caption change.
 * getProfileTryFromMap prefers the repository's profile cache, keyed by the post's profile id.
 */
package ir.velsavan.iptv.model;

import android.text.SpannableString;

import java.util.ArrayList;

import ir.velsavan.iptv.fragment.rubino.RubinoRepository;

/**
 * A post as the server sends it, with its author, the user's like and bookmark, the comments the
 * user wrote here, when it was cached, and the texts made for showing it.
 */
public class RubinoPostObject {
    public Rubino.PostObjectFromServer post;
    /** The author as far as the post tells: id, username and thumbnail. */
    public RubinoProfileObject profile;
    public boolean isLiked;
    public boolean isBookmarked;
    public boolean isMyPost;
    public ArrayList<RubinoCommentObject> myComments = new ArrayList<>();
    public long updateTime;
    public SpannableString likeCountSpannableString;
    public SpannableString viewCountSpannableString;
    public SpannableString commentCountSpannableString;
    public SpannableString captionSpannableString;
    /** The post's photos as its slider shows them, once loaded. */
    public transient ir.jallavan.rghapp.rubinoPostSlider.PhotoSlideObject photoSlideObject;

    public void setPost(Rubino.PostObjectFromServer post) {
        this.post = post;
        profile = new RubinoProfileObject();
        profile.id = post.profile_id;
        // Lower-cased; a missing username stays null instead of failing.
        profile.username = post.post_profile_username != null ? post.post_profile_username.toLowerCase() : null;
        profile.full_thumbnail_url = post.full_post_profile_thumbnail_url;
        RubinoProfileObject me = ir.velsavan.iptv.helper.InstaAppPreferences.getInstance().getMyProfile();
        // False when no profile is stored or the post has no profile id, so two missing ids never
        // mark a post as mine.
        isMyPost = me != null && post.profile_id != null && post.profile_id.equals(me.id);
        createLikeCountSpan();
        createCommentCountSpan();
        createCaptionSpan();
        // The view text is built only here; unlike the likes, comments and caption it has no
        // separate refresh method.
        viewCountSpannableString = new SpannableString(post.video_view_count + " views");
    }

    /** The author's fuller copy from the profile cache when there is one, else the post's. */
    public RubinoProfileObject getProfileTryFromMap() {
        // Needs setPost first, since post is dereferenced. The lookup runs on every call, so a
        // cache entry added later is picked up.
        RubinoProfileObject cached = RubinoRepository.getInstance().profileCache.get(post.profile_id);
        return cached != null ? cached : profile;
    }

    public void createLikeCountSpan() {
        likeCountSpannableString = new SpannableString(post.likes_count + " likes");
    }

    public void createCommentCountSpan() {
        commentCountSpannableString = new SpannableString(post.comment_count + " comments");
    }

    public void createCaptionSpan() {
        captionSpannableString = new SpannableString(post.caption != null ? post.caption : "");
    }
}
