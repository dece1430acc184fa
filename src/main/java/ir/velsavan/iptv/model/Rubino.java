/*
 * Collects the Rubino request and response shapes as nested classes, plus client-side wrappers and
 * alert rows. Most inputs extend BaseInput, whose constructor takes the acting profile id. Their
 * other fields are then set directly or through setFor… helpers, each filling the fields one
 * target kind needs. Server objects are held by client list objects; NewEventObject builds display
 * strings from an event. Alert items pair a label with a click action, and the block and unfollow
 * items read RubinoRepository state only once, when they are built.
 */
package ir.velsavan.iptv.model;

import android.app.Dialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import java.util.ArrayList;

import ir.velsavan.iptv.fragment.rubino.RubinoRepository;

/**
 * The Rubino API's inputs and outputs, and the client-side lists and alert items built from them.
 * Every input names the profile it acts as ("profile_id").
 */
public class Rubino {
    /**
     * Sort direction for paged lists, carried by GetListInput.sort.
     */
    public enum SortEnum {FromMax, FromMin}

    public enum FileTypeEnum {Picture, Video}

    /**
     * Kinds of activity event; NewEventFromServerObject.model holds one, and setAsRequest fills in
     * Request when it is missing.
     */
    public enum NotifEnum {Request, FollowingYou, LikePost, LikeComment, Comment, Reply, Mention}

    public enum FollowingTypeEnum {Follower, Following}

    public enum FollowActionTypeEnum {Follow, Unfollow}

    public enum BlockActionEnum {Block, Unblock}

    public enum LikeActionTypeEnum {Like, Unlike}

    public enum BookMarkActionEnum {Bookmark, Unbookmark}

    public enum ActionOnRequestTypeEnum {Accept, Decline}

    /**
     * Subclass constructors take only the profile id; every other field starts at its Java default
     * and is set afterwards.
     */
    public static class BaseInput {
        public String profile_id;

        public BaseInput(String profileId) {
            profile_id = profileId;
        }
    }

    public static class ActionOnRequestInput extends BaseInput {
        public String request_id;
        public ActionOnRequestTypeEnum action;

        public ActionOnRequestInput(String profileId) {
            super(profileId);
        }
    }

    /**
     * rnd is the number a locally shown comment is known by until the server confirms it (see
     * RubinoCommentObject.isLocal).
     */
    public static class AddCommentInput extends BaseInput {
        public String post_id;
        public String post_profile_id;
        public String content;
        public int rnd;
        public String reply_to_comment_id;

        public AddCommentInput(String profileId) {
            super(profileId);
        }

        /**
         * Sets the post and the text; reply_to_comment_id is left alone, so it is null on a fresh
         * input and otherwise keeps any earlier value.
         */
        public void setForComment(String postProfileId, String postId, String text, int rnd) {
            post_profile_id = postProfileId;
            post_id = postId;
            content = text;
            this.rnd = rnd;
        }

        /**
         * Fills the comment fields through setForComment first, then adds the id of the comment
         * being replied to.
         */
        public void setForReply(String postProfileId, String postId, String text, int rnd, String commentId) {
            setForComment(postProfileId, postId, text, rnd);
            reply_to_comment_id = commentId;
        }
    }

    public static class AddCommentOutput {
        public CommentFromServer comment;
    }

    public static class AddFilePostInput {
    }

    /** A new post of one uploaded file. */
    public static class AddPostInput extends BaseInput {
        public String file_id;
        public String hash_file_receive;
        public FileTypeEnum post_type;
        public String caption;
        public boolean allow_show_comment;
        /**
         * Starts as an empty list, not null, so tagged profiles can be appended at once.
         */
        public ArrayList<String> tagged_profiles = new ArrayList<>();

        public AddPostInput(String profileId) {
            super(profileId);
        }
    }

    public static class AddPostOutput {
        public PostObjectFromServer post;
    }

    public static class AddPostViewCountInput {
    }

    /**
     * blocked_id is the profile acted on; action picks block or unblock.
     */
    public static class BlockInput extends BaseInput {
        public String blocked_id;
        public BlockActionEnum action;

        public BlockInput(String profileId) {
            super(profileId);
        }
    }

    public static class BookmarkActionInput extends BaseInput {
        public String post_id;
        public String post_profile_id;
        public BookMarkActionEnum action_type;

        public BookmarkActionInput(String profileId) {
            super(profileId);
        }
    }

    /**
     * Extends nothing, so unlike most inputs it carries no profile_id.
     */
    public static class CreateProfileInput {
        public String username;
        public String name;
    }

    public static class EditPostInput extends BaseInput {
        public String post_id;
        public String caption;
        /**
         * The Boolean fields are boxed, so each can be left null, which is distinct from false.
         */
        public Boolean allow_show_comment;
        public Boolean is_for_sale;
        public String sale_price;
        public String[] product_types;

        public EditPostInput(String profileId) {
            super(profileId);
        }
    }

    public static class EditPostOutput {
        public PostObjectFromServer post;
    }

    public static class GetCommentsOutput {
        public ArrayList<CommentFromServer> comments;
        public ArrayList<String> liked_comments;
    }

    public static class GetEmojiResultsOutput {
        public ArrayList<EmojiSliderResultObject> emoji_slider_results;
    }

    public static class GetExploreTopicsOutput {
        public ArrayList<ExploreTopicObject> topics;
    }

    public static class GetFollowRequestsOutput {
        public ArrayList<NewEventFromServerObject> requests;
    }

    public static class GetHashtagListOutput {
        public ArrayList<HashtagObject> hash_tags;
    }

    /**
     * One input shape shared by many list requests, each filling only the fields it uses. limit is
     * a primitive int, so it is 0 unless set, while the paging ids, equal and the enums stay null.
     */
    public static class GetListInput extends BaseInput {
        public int limit;
        public String max_id;
        public String min_id;
        public String start_id;
        public Boolean equal;
        public SortEnum sort;
        public String target_profile_id;
        public String post_id;
        public String post_profile_id;
        public String comment_id;
        public String topic_id;
        public String content;
        public String username;
        public FollowingTypeEnum search_type;
        public FollowingTypeEnum f_type;

        public GetListInput(String profileId) {
            super(profileId);
        }
    }

    public static class GetNewEventsOutput {
        public ArrayList<NewEventFromServerObject> records;
    }

    public static class GetPostByShareLinkInput extends BaseInput {
        public String share_string;

        /**
         * Wraps the shared link string for a lookup made as the acting profile.
         */
        public GetPostByShareLinkInput(String profileId, String shareLink) {
            super(profileId);
            share_string = shareLink;
        }
    }

    public static class GetPostByShareLinkOutput {
        public boolean has_access;
        public RubinoProfileObject profile;
        public PostObjectFromServer post;
    }

    public static class GetPostShareLinkInput extends BaseInput {
        public String post_id;
        public String post_profile_id;

        public GetPostShareLinkInput(String profileId) {
            super(profileId);
        }
    }

    public static class GetPostShareLinkOutput {
        public String share_url;
    }

    public static class GetPostsOutput {
        public ArrayList<PostObjectFromServer> posts;
        public String next_start_id;
        public ArrayList<String> liked_posts;
        public ArrayList<String> bookmarked_posts;
        public java.util.Map<String, String> profile_story_status;
    }

    public static class GetProfileInfoInput extends BaseInput {
        public String target_profile_id;

        public GetProfileInfoInput(String profileId) {
            super(profileId);
        }

        /**
         * Sets the target directly; the one-argument constructor leaves target_profile_id null.
         */
        public GetProfileInfoInput(String profileId, String targetProfileId) {
            super(profileId);
            target_profile_id = targetProfileId;
        }
    }

    public static class GetProfileInfoOutput {
        public RubinoProfileObject profile;
        public boolean i_request;
        public boolean in_following_list;
        public boolean in_blocked_list;
        public String profile_story_status;
    }

    public static class GetProfileListOutput {
        public ArrayList<RubinoProfileObject> profiles;
        public String next_start_id;
        public ArrayList<String> following_list;
        public ArrayList<String> i_blocked;
        public ArrayList<String> i_request;
    }

    public static class GetRelatedExplorePostsOutput {
        public PostObjectFromServer selected_post;
        public ArrayList<PostObjectFromServer> related_posts;
        public String next_start_id;
        public ArrayList<String> following_list;
        public java.util.Map<String, String> profile_story_status;
    }

    /**
     * Extends nothing, so no profile_id is sent with a username check.
     */
    public static class IsExistUsernameInput {
        public String username;
    }

    /** Whether a page has the username, and that page. */
    public static class IsExistUsernameOutput {
        public boolean exist;
        /**
         * profile is an InstaProfileObject, not the RubinoProfileObject the other outputs use.
         */
        public InstaProfileObject profile;
    }

    public static class LikeActionInput extends BaseInput {
        public String post_id;
        public String post_profile_id;
        public String comment_id;
        public LikeActionTypeEnum action_type;

        public LikeActionInput(String profileId) {
            super(profileId);
        }
    }

    public static class PublishPostInput {
    }

    public static class RemoveNotificationInput extends BaseInput {
        public String notification_id;

        public RemoveNotificationInput(String profileId) {
            super(profileId);
        }
    }

    /**
     * The static factories below set model to the record kind's name and record_id to the id.
     */
    public static class RemoveRecordInput extends BaseInput {
        public String model;
        public String record_id;
        public String post_id;

        public RemoveRecordInput(String profileId) {
            super(profileId);
        }

        /**
         * Builds the removal of a profile; post_id stays null.
         */
        public static RemoveRecordInput setInputForProfile(String profileId, String removedProfileId) {
            RemoveRecordInput input = new RemoveRecordInput(profileId);
            input.model = "Profile";
            input.record_id = removedProfileId;
            return input;
        }

        /**
         * Builds the removal of a comment, also carrying the id of its post.
         */
        public static RemoveRecordInput setInputForComment(String profileId, String commentId, String postId) {
            RemoveRecordInput input = new RemoveRecordInput(profileId);
            input.model = "Comment";
            input.record_id = commentId;
            input.post_id = postId;
            return input;
        }
    }

    public static class RemoveRecordOutput {
    }

    /**
     * Each setFor… writes only its own fields, so an input used again keeps values from an earlier
     * call; on a fresh input, unset strings are null and reason is 0.
     */
    public static class ReportInput extends BaseInput {
        public String model;
        public String record_id;
        public String post_profile_id;
        public String description;
        public int reason;

        public ReportInput(String profileId) {
            super(profileId);
        }

        public void setForPost(String postId, String postProfileId, int reason) {
            model = "Post";
            record_id = postId;
            post_profile_id = postProfileId;
            this.reason = reason;
        }

        /**
         * profileId here is the reported profile and goes to record_id; the inherited profile_id
         * set by the constructor is untouched.
         */
        public void setForProfile(String profileId, int reason) {
            model = "Profile";
            record_id = profileId;
            this.reason = reason;
        }

        public void setForComment(String commentId, String description, int reason) {
            model = "Comment";
            record_id = commentId;
            this.description = description;
            this.reason = reason;
        }

        /**
         * Sets no reason, so reason stays 0 on a fresh input, or keeps whatever an earlier call
         * left.
         */
        public void setForStory(String storyId, String storyProfileId) {
            model = "Story";
            record_id = storyId;
            post_profile_id = storyProfileId;
        }

        /**
         * profileId here is the live's owner and is written to post_profile_id; postId becomes
         * record_id.
         */
        public void setForLive(String profileId, String postId, int reason) {
            model = "Live";
            record_id = postId;
            post_profile_id = profileId;
            this.reason = reason;
        }
    }

    /**
     * followee_id is the profile to follow or unfollow; f_type picks which.
     */
    public static class RequestFollowInput extends BaseInput {
        public String followee_id;
        public FollowActionTypeEnum f_type;

        public RequestFollowInput(String profileId) {
            super(profileId);
        }
    }

    /**
     * Follows a username or hashtag link in the text view at (x, y), in the text's own
     * coordinates; false when nothing there is a link.
     */
    public static boolean checkUserNameOrHashtagClick(android.widget.TextView textView, float x, float y) {
        // getLayout is null before the view is laid out, so no position can be mapped yet.
        android.text.Layout layout = textView.getLayout();
        if (layout == null || !(textView.getText() instanceof android.text.Spanned)) {
            return false;
        }
        // Maps y to a line, then x to the nearest character offset on that line; a tap past a
        // line's end maps to its last offset.
        int line = layout.getLineForVertical((int) y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-width range at offset returns every ClickableSpan that includes or borders that
        // character; only the first is used.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) textView.getText())
                .getSpans(offset, offset, android.text.style.ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        // Runs the span's own action with this text view; returning true tells the caller the tap
        // was handled.
        links[0].onClick(textView);
        return true;
    }

    // ---- objects from the server ----

    public static class PostObjectFromServer {
        public String id;
        public String profile_id;
        public String post_profile_username;
        public String full_post_profile_thumbnail_url;
        public String full_thumbnail_url;
        public String caption;
        public String share_url;
        public int likes_count;
        public int comment_count;
        public int video_view_count;
        public FileTypeEnum file_type;
        public boolean is_multi_file;
        public boolean is_for_sale;
        /**
         * Starts true, so a post built without this value allows comments.
         */
        public boolean allow_show_comment = true;
        public int size;
    }

    public static class CommentFromServer {
        public String id;
        public String post_id;
        public String profile_id;
        public String content;
        public int likes_count;
        /**
         * Seconds since the epoch; setLocalComment fills it as currentTimeMillis divided by 1000.
         */
        public long create_time;
        public int reply_count;
        public RubinoProfileObject profile;
    }

    public static class HashtagObject {
        public String id;
        public String content;
        public int post_count;
        /**
         * Display form of post_count; null until createPostCountString runs.
         */
        public String postCountString;

        /**
         * Joins the count with a space and a fixed word, e.g. 12 gives "12" and that word; call it
         * again after post_count changes.
         */
        public void createPostCountString() {
            postCountString = post_count + " پست";
        }
    }

    public static class ExploreTopicObject {
        public String id;
        public String topic;
        public boolean is_main;
    }

    public static class NewEventFromServerObject {
        public String id;
        public String profile_id;
        public String request_id;
        public NotifEnum model;
        /**
         * NewEventObject reads the first owner for the name and picture, and the second for a
         * second picture.
         */
        public ArrayList<RubinoProfileObject> owners;
        public int count_owners;
        public ArrayList<String> i_request;
        public ArrayList<String> following_list;
        public String full_post_thumbnail_url;
        public PostObjectFromServer post;
        public String text;
        /**
         * Seconds since the epoch, since getSpannableTime divides currentTimeMillis by 1000 before
         * subtracting it.
         */
        public long create_time;
    }

    // ---- client-side lists ----

    public static class PostObjectList {
        public ArrayList<RubinoPostObject> posts;
        public String nextStartId;
        public RubinoPostObject selectedPost;
    }

    public static class ProfileListObject {
        public ArrayList<RubinoProfileObject> profiles;
        public String nextStartId;
    }

    public static class CommentListObject {
        public ArrayList<RubinoCommentObject> commentObjects;
    }

    public static class CommentOutput {
        public RubinoCommentObject comment;
    }

    public static class HashtagListObject {
        public ArrayList<HashtagObject> hashtags;
    }

    public static class ExploreTopicsObject {
        public ArrayList<ExploreTopicObject> topics;
        public long lastUpdatedTime;
    }

    /**
     * Wraps one server event with a prebuilt styled line; call setAsEvent or setAsRequest before
     * any getter, because every getter reads event.
     */
    public static class NewEventObject {
        public NewEventFromServerObject event;
        public SpannableString spannableEvent;

        /** An event: the first owner's name in bold, then what happened. */
        public void setAsEvent(NewEventFromServerObject event) {
            this.event = event;
            // Falls back to an empty name when there are no owners or the first has no username,
            // and the bold span below then covers nothing.
            String owner = event.owners != null && !event.owners.isEmpty() && event.owners.get(0).username != null
                    ? event.owners.get(0).username : "";
            String text = event.text != null ? event.text : "";
            // Example: owner "page1" and text "liked your post" give "page1 liked your post", with
            // characters 0 to 4 in bold.
            spannableEvent = new SpannableString(owner + " " + text);
            spannableEvent.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, owner.length(), 0);
        }

        /** A follow request: the requester's name, asking to follow. */
        public void setAsRequest(NewEventFromServerObject request) {
            // Changes the passed object itself; an existing model is kept.
            if (request.model == null) {
                request.model = NotifEnum.Request;
            }
            setAsEvent(request);
        }

        /** The page the event came from (its first owner); null for none. */
        public RubinoProfileObject getUserProfile() {
            return event.owners != null && !event.owners.isEmpty() ? event.owners.get(0) : null;
        }

        public String getUserImageUrl() {
            // Null when there is no first owner, as getUserProfile then returns null.
            return getUserProfile() != null ? getUserProfile().full_thumbnail_url : null;
        }

        /** The second owner's picture; null for none. */
        public String getUserImageUrl2() {
            return event.owners != null && event.owners.size() > 1 ? event.owners.get(1).full_thumbnail_url : null;
        }

        /** The post's picture; "" for an event with none. */
        public String getPostImageUrl() {
            return event.full_post_thumbnail_url != null ? event.full_post_thumbnail_url : "";
        }

        /** When the event happened, as a list shows a time. */
        public String getPersianDate() {
            // Leaves the formatting of the seconds value to TimeFormatter.formatTime.
            return ir.jallavan.rghapp.TimeFormatter.formatTime(event.create_time);
        }

        /** How long ago the event happened, in the event text's grey. */
        public SpannableString getSpannableTime() {
            // Age in whole minutes, worked out from seconds; Math.max turns a create_time in the
            // future into 0.
            long minutes = Math.max(0, (System.currentTimeMillis() / 1000 - event.create_time) / 60);
            // Under 60 minutes shows minutes, under 1440 (one day) whole hours, else whole days;
            // e.g. 90 gives "1h" and 3000 gives "2d".
            String time = minutes < 60 ? minutes + "m" : minutes < 1440 ? minutes / 60 + "h" : minutes / 1440 + "d";
            // The leading space keeps the age apart from whatever text it is placed after.
            SpannableString s = new SpannableString(" " + time);
            s.setSpan(new ForegroundColorSpan(0xff9e9e9e), 0, s.length(), 0);
            return s;
        }
    }

    public static class NewEventsListObject {
        public ArrayList<NewEventObject> events;
    }

    // ---- alert items ----

    /** One row of an alert: its text, icon (0 for none) and action; parentDialog closes after it. */
    public static class AlertItem {
        public String text;
        public int iconId;
        public View.OnClickListener onClickListener;
        /**
         * No constructor here sets it, so it is null until assigned.
         */
        public Dialog parentDialog;

        public AlertItem(String text, int iconId, View.OnClickListener onClickListener) {
            this.text = text;
            this.iconId = iconId;
            this.onClickListener = onClickListener;
        }

        public String getText() {
            return text;
        }

        public int getIconId() {
            return iconId;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }
    }

    /** A title row in bold; it does nothing when tapped. */
    public static class AlertBoldItem extends AlertItem {
        /**
         * Passes icon 0 and a null listener.
         */
        public AlertBoldItem(String text) {
            super(text, 0, null);
        }
    }

    /** A row with a title and a value under it, e.g. a contact's e-mail. */
    public static class AlertTextValueItem extends AlertItem {
        public String value;

        public AlertTextValueItem(String text, String value, View.OnClickListener onClickListener) {
            super(text, 0, onClickListener);
            this.value = value;
        }
    }

    /** Blocks or unblocks the profile, after asking. */
    public static class AlertBlockItem extends AlertItem {
        /**
         * The label picks unblock or block from RubinoRepository once, when built; a tap opens the
         * block dialog for this profile and passes alert along.
         */
        public AlertBlockItem(RubinoProfileObject profile, Dialog alert) {
            super(ir.jallavan.messenger.LocaleHelper.getString(RubinoRepository.getInstance().isBlocked(profile)
                            ? ir.velsavan.iptv.R.string.rubinoUnBlock : ir.velsavan.iptv.R.string.rubinoBlock), 0,
                    v -> RubinoRepository.getInstance().showBlockDialog(profile, alert));
        }
    }

    /** Unfollows the profile or cancels the follow request. */
    public static class AlertUnFollowItem extends AlertItem {
        /**
         * The label is rubinoCancelRequest while a follow request is pending, else rubinoUnfollow,
         * fixed when built; a tap shows the unfollow dialog.
         */
        public AlertUnFollowItem(RubinoProfileObject profile, Dialog alert) {
            super(ir.jallavan.messenger.LocaleHelper.getString(RubinoRepository.getInstance().isRequested(profile)
                            ? ir.velsavan.iptv.R.string.rubinoCancelRequest : ir.velsavan.iptv.R.string.rubinoUnfollow), 0,
                    v -> RubinoRepository.getInstance().showUnfollowDialog(profile, alert));
        }
    }
}
