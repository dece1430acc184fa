/*
 * Draws one comment row, right to left: the avatar at the top right, a body holding the bold name
 * and text with a row of like count and reply under it, and a heart at the top left. setComment or
 * setCaption fills the row, and each one resets what the other changed, so a recycled view can
 * switch between the two. The reply and heart handlers read commentObject, parentObject and postId
 * as the last setComment left them. Once the caption is shown, commentObject is null and both
 * handlers do nothing.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoCommentObject;
import ir.velsavan.iptv.model.RubinoPostObject;
import ir.velsavan.iptv.model.RubinoProfileObject;

/**
 * A comment (or a reply, indented under its comment, or a post's caption): avatar, the writer's
 * name before the text, and under it the like count and "reply"; a heart likes the comment.
 */
public class CommentView extends FrameLayout {
    public interface OnReplyClickListener {
        void onReplyClick(RubinoCommentObject parent, RubinoCommentObject reply, int y);
    }

    /**
     * Null while a caption is shown; every handler and updateLikeCount checks it before use.
     */
    public RubinoCommentObject commentObject;
    /** The comment's text area; a tap or a long press on it opens the comment's menu. */
    public final LinearLayout bodyView;
    private final ImageView avatarView;
    private final TextView textView;
    private final TextView likeCountView;
    private final TextView replyView;
    private final ImageView likeView;
    /**
     * Null for a top-level comment; handed unchanged as the first argument of onReplyClick.
     */
    private RubinoCommentObject parentObject;
    /**
     * Sent with each like toggle so the repository knows which post the comment belongs to.
     */
    private String postId;
    private OnReplyClickListener onReplyClickListener;

    public CommentView(Context context) {
        super(context);
        avatarView = new ImageView(context);
        // A 32dp avatar with 12dp to the right edge fills the first 44dp from the right, the same
        // width a reply is indented by.
        addView(avatarView, LayoutHelper.createFrame(32, 32, Gravity.RIGHT | Gravity.TOP, 0, 10, 12, 0));

        bodyView = new LinearLayout(context);
        bodyView.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(Theme.getColor("rubinoBlackColor"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        bodyView.addView(textView);
        LinearLayout infoRow = new LinearLayout(context);
        likeCountView = new TextView(context);
        likeCountView.setTextColor(Theme.getColor("rubinoGrayColor"));
        infoRow.addView(likeCountView);
        replyView = new TextView(context);
        replyView.setTextColor(Theme.getColor("rubinoGrayColor"));
        replyView.setText(LocaleHelper.getString(R.string.rubinoReply));
        replyView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        replyView.setOnClickListener(v -> {
            // A comment with isLocal set offers no reply, and a caption (null commentObject)
            // offers none either.
            if (onReplyClickListener != null && commentObject != null && !commentObject.isLocal) {
                int[] location = new int[2];
                // The y passed on is this row's top in window coordinates, not its position in the
                // list.
                getLocationInWindow(location);
                onReplyClickListener.onReplyClick(parentObject, commentObject, location[1]);
            }
        });
        infoRow.addView(replyView);
        bodyView.addView(infoRow);
        // The body spans the width between 44dp on the left, which clears the 4dp inset and 36dp
        // heart, and 52dp on the right, which is the avatar's 12dp margin plus 32dp width plus an
        // 8dp gap.
        addView(bodyView, LayoutHelper.createFrame(-1, -2, Gravity.RIGHT | Gravity.TOP, 44, 8, 52, 8));
        // the menu listeners find this view through the tag of the view pressed
        bodyView.setTag(this);
        avatarView.setTag(this);

        likeView = new ImageView(context);
        likeView.setScaleType(ImageView.ScaleType.CENTER);
        likeView.setOnClickListener(v -> {
            if (commentObject != null && !commentObject.isLocal) {
                // The action is chosen from isLiked at the moment of the tap: Unlike when it is
                // set, Like otherwise. The heart and count are not redrawn here; setLikeIcon and
                // updateLikeCount must be called for that.
                RubinoRepository.getInstance().toggleCommentLike(commentObject, postId,
                        commentObject.isLiked ? Rubino.LikeActionTypeEnum.Unlike : Rubino.LikeActionTypeEnum.Like);
            }
        });
        addView(likeView, LayoutHelper.createFrame(36, 36, Gravity.LEFT | Gravity.TOP, 4, 8, 0, 0));
    }

    /** Shows a comment (parent null) or a reply to parent. */
    public void setComment(String postId, RubinoCommentObject parent, RubinoCommentObject comment, boolean divider) {
        this.postId = postId;
        this.parentObject = parent;
        this.commentObject = comment;
        // A reply gets 44dp of extra right padding, so its avatar sits just left of where its
        // parent's avatar ends.
        setPadding(0, 0, parent != null ? AndroidUtilities.dp(44) : 0, 0);
        RubinoProfileObject writer = comment.comment.profile;
        // With no profile the name is empty, so the text begins with the single space that setText
        // adds.
        setText(writer != null ? writer.getUsername() : "", comment.comment.content);
        ImageLoaderHelper.loadImage(getContext(), avatarView, writer != null ? writer.full_thumbnail_url : null, R.drawable.placeholder_avatar_man);
        // Both were hidden if this recycled view last showed a caption, so they are made visible
        // again here.
        replyView.setVisibility(VISIBLE);
        likeView.setVisibility(VISIBLE);
        updateLikeCount();
        setLikeIcon(true);
    }

    /** Shows the post's caption, as its writer's first comment. */
    public void setCaption(RubinoPostObject post, boolean divider) {
        // Clearing the comment turns off the reply and heart handlers, because both check for
        // null.
        this.commentObject = null;
        setPadding(0, 0, 0, 0);
        // Unlike setComment, the writer is used here without a null check, so the post must yield
        // a profile.
        RubinoProfileObject writer = post.getProfileTryFromMap();
        setText(writer.getUsername(), post.post.caption);
        ImageLoaderHelper.loadImage(getContext(), avatarView, writer.full_thumbnail_url, R.drawable.placeholder_avatar_man);
        likeCountView.setText("");
        replyView.setVisibility(GONE);
        likeView.setVisibility(GONE);
    }

    /**
     * Only the name is bold. For "sara" and "hi" the text is "sara hi", with the span covering
     * characters 0 to 4 and the space and content left plain.
     */
    private void setText(String username, String content) {
        SpannableStringBuilder text = new SpannableStringBuilder(username);
        text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, username.length(), 0);
        text.append(" ").append(content != null ? content : "");
        textView.setText(text);
    }

    public void updateLikeCount() {
        likeCountView.setText(commentObject != null ? commentObject.likeCountString : "");
    }

    /** The heart: red when the user likes the comment; otherwise dark on light, light on dark. */
    public void setLikeIcon(boolean light) {
        boolean liked = commentObject != null && commentObject.isLiked;
        likeView.setImageResource(liked ? R.drawable.rubino_like_red_background : R.drawable.rubino_notification_like_icon);
        likeView.setColorFilter(liked ? 0 : light ? Theme.getColor("rubinoBlackColor") : 0xffffffff, android.graphics.PorterDuff.Mode.SRC_ATOP);
        likeView.setContentDescription(liked ? "liked" : "like");
    }

    public void setOnReplyClick(OnReplyClickListener listener) {
        onReplyClickListener = listener;
    }

    /** A long press on the avatar also opens the comment's menu. */
    public void setonLongClick(View.OnLongClickListener listener) {
        avatarView.setOnLongClickListener(listener);
    }
}
