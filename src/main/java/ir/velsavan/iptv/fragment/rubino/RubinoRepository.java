/*
 * Shared singleton that sits between screens and MessengerApi for posts, comments, profiles,
 * follow requests, explore topics and stories. Each request input is stamped with the current
 * profile id read from InstaAppPreferences, and each server reply is turned into view objects.
 * In-memory caches hold posts, profiles and relationship flags, and the override maps in them take
 * precedence over flags stored on profile objects through isBlocked, isFollowing and isRequested.
 * Fetch methods return Observables that the caller subscribes to, while like, bookmark, follow and
 * block update local state first, broadcast through NotificationCenter, and then subscribe
 * themselves, keeping one live request per id. Static helpers build the alert and confirm dialogs
 * on ApplicationLoader.mainActivity.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.rubinoPostSlider.PostSliderView;
import ir.jallavan.rghapp.rubinoPostSlider.VideoPlayerWrapper;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.LinearLayoutView;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.apiMessanger.MessangerApiException;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.dialog.CustomDialog;
import ir.velsavan.iptv.dialog.LoadingDialog;
import ir.velsavan.iptv.fragment.ListFragment;
import ir.velsavan.iptv.fragment.PostFragment;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.SpannableHelper;
import ir.velsavan.iptv.helper.StoryController;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.EmojiSliderResultObject;
import ir.velsavan.iptv.model.GetEmojiResultsInput;
import ir.velsavan.iptv.model.GetPollResultProfilesInput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoCommentObject;
import ir.velsavan.iptv.model.RubinoPostObject;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.useractions.LinkOpener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RubinoRepository {
    /**
     * Created by getInstance on its first call. clearCaches empties the state held by this
     * instance but does not replace the instance itself.
     */
    private static RubinoRepository instance;

    /**
     * releaseQueue drains this static queue, polling each player and releasing it if it is not
     * null. Nothing in this class adds players to it.
     */
    public static Queue<VideoPlayerWrapper> pendingSliders = new ArrayDeque<>();
    public static Queue<PostSliderView> pendingViewQueue = new ArrayDeque<>();
    /**
     * Holds the in-flight loadProfile subscription for each profile id, so a second load for the
     * same id is not started while one is still live. hasPendingProfileRequest reads this map. An
     * entry is removed on error or when the first result arrives.
     */
    public Map<String, DisposableObserver> profileRequests = new HashMap<>();
    /**
     * Maps profile id to profile. cacheProfile stamps each entry with lastUpdateTime, and
     * loadProfile and refreshProfiles treat entries older than 5000 ms as stale. toPostList and
     * updateProfile change these objects in place, so every holder of the same object sees the
     * edits.
     */
    public Map<String, RubinoProfileObject> profileCache = new HashMap<>();
    /**
     * This map and the four after it hold the live request for each target id. A newer toggle on
     * the same id disposes the older request before subscribing, and the entry is removed when its
     * request finishes.
     */
    private final Map<String, DisposableObserver> followRequests = new HashMap<>();
    private final Map<String, DisposableObserver> likeRequests = new HashMap<>();
    private final Map<String, DisposableObserver> commentLikeRequests = new HashMap<>();
    private final Map<String, DisposableObserver> bookmarkRequests = new HashMap<>();
    private final Map<String, DisposableObserver> blockRequests = new HashMap<>();
    /**
     * These three maps hold relationship overrides keyed by profile id. When an entry exists, even
     * one set to false, it wins over the flag on the profile object. The put helpers reset each
     * map once it holds more than 1000 entries.
     */
    private final Map<String, Boolean> blockedStates = new HashMap<>();
    private final Map<String, Boolean> followingStates = new HashMap<>();
    private final Map<String, Boolean> requestedStates = new HashMap<>();
    /**
     * Maps post id to post. getCachedPost treats entries stamped 300000 ms (five minutes) ago or
     * earlier as missing, but those entries stay in the map until it is reset.
     */
    final Map<String, RubinoPostObject> postCache = new HashMap<>();
    /**
     * Holds the action chosen for each follow-request id, recorded by sendActionOnRequest before
     * the server replies. hasPendingAction reads it. Entries stay until clearCaches runs or the
     * 1000-entry reset clears the map.
     */
    public Map<String, Rubino.ActionOnRequestTypeEnum> pendingActions = new HashMap<>();
    /**
     * Collects the subscriptions that this repository starts for itself. clearCaches disposes the
     * whole set and then swaps in a new one, because a disposed CompositeDisposable immediately
     * disposes anything added to it later.
     */
    CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Returns the shared instance, creating it with a plain null check on the first call.
     */
    public static RubinoRepository getInstance() {
        if (instance == null) {
            instance = new RubinoRepository();
        }
        return instance;
    }

    /**
     * The size check is a coarse reset, not an eviction. Once the map holds 1001 entries, the next
     * put clears it before storing, so every other profile falls back to its own isRequested flag.
     * For example, the 1002nd distinct id wipes the first 1001.
     */
    private void putRequestedState(String profileId, boolean requested) {
        if (requestedStates.size() > 1000) {
            requestedStates.clear();
        }
        requestedStates.put(profileId, requested);
    }

    /**
     * Applies the same 1000-entry reset as putRequestedState, here to the following overrides.
     */
    private void putFollowingState(String profileId, boolean following) {
        if (followingStates.size() > 1000) {
            followingStates.clear();
        }
        followingStates.put(profileId, following);
    }

    /**
     * Applies the same 1000-entry reset, here to the blocked overrides read by isBlocked.
     */
    private void putBlockedState(String profileId, boolean blocked) {
        if (blockedStates.size() > 1000) {
            blockedStates.clear();
        }
        blockedStates.put(profileId, blocked);
    }

    /**
     * Wraps one post in a list so it goes through the same path as a batch. cachePosts stamps
     * updateTime again, so the stamp set here is overwritten within the same call.
     */
    private void cachePost(RubinoPostObject postObject) {
        ArrayList<RubinoPostObject> posts = new ArrayList<>();
        posts.add(postObject);
        postObject.updateTime = System.currentTimeMillis();
        cachePosts(posts);
    }

    /**
     * Stamps every post with the current time and stores it under post.post.id, replacing any
     * older object for that id. The 1000-entry check runs only once before the loop, so one large
     * batch can push the map past 1000 entries until the next call.
     */
    private void cachePosts(ArrayList<RubinoPostObject> posts) {
        if (postCache.size() > 1000) {
            postCache.clear();
        }
        for (RubinoPostObject post : posts) {
            post.updateTime = System.currentTimeMillis();
            postCache.put(post.post.id, post);
        }
    }

    /**
     * Stamps lastUpdateTime and stores the profile under its id. A newer object for the same id
     * replaces the older one rather than being merged with it.
     */
    private void cacheProfile(RubinoProfileObject profile) {
        if (profileCache.size() > 1000) {
            profileCache.clear();
        }
        profile.lastUpdateTime = System.currentTimeMillis();
        profileCache.put(profile.id, profile);
    }

    // Fetching explore topics data from server
    private void loadExploreTopics() {
        // Used by getExploreTopics when nothing is stored yet. The filtered topics are written to
        // preferences on the computation scheduler, and then exploreTopicsLoaded is posted on the
        // main thread so that listeners re-read the stored copy. Errors are dropped, which leaves
        // the empty placeholder in use.
        Rubino.BaseInput input = new Rubino.BaseInput(InstaAppPreferences.getInstance().getMyProfile().id);

        DisposableObserver disposable = MessengerApi.getInstance().getExploreTopics(input)
                .observeOn(Schedulers.computation())
                // saving result in prefs
                .doOnNext(messangerOutput -> {
                    // Drops topics flagged is_main and stores the rest. For example, a reply with
                    // three topics, one of them main, stores two. A reply with no topic list
                    // stores nothing and keeps any older value.
                    if (messangerOutput != null && messangerOutput.data != null && messangerOutput.data.topics != null) {
                        Rubino.ExploreTopicsObject exploreTopicsObject = new Rubino.ExploreTopicsObject();
                        exploreTopicsObject.topics = new ArrayList<>();

                        for (Rubino.ExploreTopicObject exploreTopicObject : messangerOutput.data.topics) {
                            if (!exploreTopicObject.is_main)
                                exploreTopicsObject.topics.add(exploreTopicObject);
                        }
                        InstaAppPreferences.getInstance().setExploreTopics(exploreTopicsObject);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<Rubino.GetExploreTopicsOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<Rubino.GetExploreTopicsOutput> getExploreTopicsOutputMessangerOutput) {
                        // Repeats the null checks of the doOnNext step, so the notification is
                        // posted only after a reply that was actually stored.
                        if (getExploreTopicsOutputMessangerOutput != null && getExploreTopicsOutputMessangerOutput.data != null && getExploreTopicsOutputMessangerOutput.data.topics != null) {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.exploreTopicsLoaded);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // Added to the repository's own composite so that clearCaches can cancel it.
        disposables.add(disposable);
    }

    /**
     * Returns an Observable because it is called from inside flatMap. It expects the reply's data
     * to be present, because data.comment is read directly. isReply is copied onto the new comment
     * object so the UI can tell replies from top-level comments.
     */
    private Observable<Rubino.CommentOutput> toCommentOutput(MessangerOutput<Rubino.AddCommentOutput> addCommentOutputMessangerOutput, final boolean isReply) {

        Rubino.CommentOutput commentOutput = new Rubino.CommentOutput();
        commentOutput.comment = new RubinoCommentObject();
        Rubino.AddCommentOutput addCommentOutput = addCommentOutputMessangerOutput.data;

        commentOutput.comment.setComment(addCommentOutput.comment);
        commentOutput.comment.isReply = isReply;

        return Observable.just(commentOutput);
    }

    /**
     * Builds one view object for each server comment and sets isReply on every one. isLiked is set
     * when the comment id appears in liked_comments. A null data or null comments list gives an
     * empty list that is never null, so callers can iterate it without checking.
     */
    private Rubino.CommentListObject toCommentList(Rubino.GetCommentsOutput data, final boolean isReply) {
        Rubino.CommentListObject commentList = new Rubino.CommentListObject();
        RubinoCommentObject commentObject;
        commentList.commentObjects = new ArrayList<>();

        if (data != null && data.comments != null) {
            for (Rubino.CommentFromServer comment : data.comments) {
                commentObject = new RubinoCommentObject();
                commentObject.setComment(comment);
                commentObject.isReply = isReply;

                if (data.liked_comments != null && data.liked_comments.contains(comment.id)) {
                    commentObject.isLiked = true;
                }
                commentList.commentObjects.add(commentObject);
            }
        }

        return commentList;
    }

    /**
     * Computes each hashtag's post-count string before handing it out. The server hashtag objects
     * are reused, not copied. Null data or a null hash_tags list gives an empty list.
     */
    private Rubino.HashtagListObject toHashtagList(Rubino.GetHashtagListOutput data) {
        Rubino.HashtagListObject hashtagList = new Rubino.HashtagListObject();
        hashtagList.hashtags = new ArrayList<>();

        if (data != null && data.hash_tags != null) {
            for (Rubino.HashtagObject hashtag : data.hash_tags) {
                hashtag.createPostCountString();
                hashtagList.hashtags.add(hashtag);
            }
        }

        return hashtagList;
    }

    /**
     * Turns each follow request into a NewEventObject through setAsRequest. As a side effect, for
     * every owner it records whether the current user has requested them (i_request) or follows
     * them (following_list), so isRequested and isFollowing agree with the server without
     * reloading those profiles. A list missing from the reply leaves that override untouched.
     */
    private Rubino.NewEventsListObject toFollowRequestEvents(Rubino.GetFollowRequestsOutput getFollowRequestsOutputMessangerOutput) {
        Rubino.NewEventsListObject newEventsListObject = new Rubino.NewEventsListObject();
        newEventsListObject.events = new ArrayList<>();

        if (getFollowRequestsOutputMessangerOutput != null && getFollowRequestsOutputMessangerOutput.requests != null) {
            for (Rubino.NewEventFromServerObject requestFromServerObject : getFollowRequestsOutputMessangerOutput.requests) {
                Rubino.NewEventObject eventObject = new Rubino.NewEventObject();
                eventObject.setAsRequest(requestFromServerObject);

                newEventsListObject.events.add(eventObject);

                if (requestFromServerObject.owners != null && requestFromServerObject.owners.size() > 0) {
                    for (RubinoProfileObject owner : requestFromServerObject.owners) {
                        if (requestFromServerObject.i_request != null) {
                            // Writes to requestedStates directly instead of through
                            // putRequestedState, so the 1000-entry reset does not run here.
                            requestedStates.put(owner.id, requestFromServerObject.i_request.contains(owner.id));
                        }
                        if (requestFromServerObject.following_list != null) {
                            putFollowingState(owner.id, requestFromServerObject.following_list.contains(owner.id));
                        }
                    }
                }
            }
        }

        return newEventsListObject;
    }

    /**
     * Works like toFollowRequestEvents, but reads records and fills each event through setAsEvent.
     * The relationship overrides for owners are recorded the same way.
     */
    private Rubino.NewEventsListObject toNewEvents(Rubino.GetNewEventsOutput getNewEventsOutputMessangerOutput) {
        Rubino.NewEventsListObject newEventsListObject = new Rubino.NewEventsListObject();
        newEventsListObject.events = new ArrayList<>();

        if (getNewEventsOutputMessangerOutput != null && getNewEventsOutputMessangerOutput.records != null) {
            for (Rubino.NewEventFromServerObject recordFromServerObject : getNewEventsOutputMessangerOutput.records) {
                Rubino.NewEventObject eventObject = new Rubino.NewEventObject();
                eventObject.setAsEvent(recordFromServerObject);

                newEventsListObject.events.add(eventObject);

                if (recordFromServerObject.owners != null && recordFromServerObject.owners.size() > 0) {
                    for (RubinoProfileObject owner : recordFromServerObject.owners) {
                        if (recordFromServerObject.i_request != null) {
                            requestedStates.put(owner.id, recordFromServerObject.i_request.contains(owner.id));
                        }
                        if (recordFromServerObject.following_list != null) {
                            putFollowingState(owner.id, recordFromServerObject.following_list.contains(owner.id));
                        }
                    }
                }
            }
        }

        return newEventsListObject;
    }

    /**
     * Picks Block or Unblock from isBlocked, so the override map decides first and the profile
     * flag second. Unlike follow and like, nothing changes locally until the server answers. Then
     * onNext updates the profile and the override maps, and a block also sets following and
     * requested to false on both.
     */
    private void toggleBlock(RubinoProfileObject profile) {
        Rubino.BlockInput input = new Rubino.BlockInput(InstaAppPreferences.getInstance().getMyProfile().id);
        input.blocked_id = profile.id;

        if (isBlocked(profile)) {
            input.action = Rubino.BlockActionEnum.Unblock;
        } else {
            input.action = Rubino.BlockActionEnum.Block;
        }

        // A newer block request for the same profile replaces the older one. Disposing the older
        // one first keeps its result from arriving after this one.
        DisposableObserver existingRequest = blockRequests.get(profile.id);
        if (existingRequest != null) {
            existingRequest.dispose();
        }

        DisposableObserver disposable = MessengerApi.getInstance().setBlockProfile(input).subscribeWith(new DisposableObserver<MessangerOutput>() {
            @Override
            public void onNext(MessangerOutput messangerOutput) {
                profile.isBlocked = input.action == Rubino.BlockActionEnum.Block;
                putBlockedState(profile.id, profile.isBlocked);
                // Dropping the follow and request overrides means that after an unblock the
                // profile object's own flags decide again. After a block, both overrides are set
                // back to false just below.
                followingStates.remove(profile.id);
                requestedStates.remove(profile.id);

                if (input.action == Rubino.BlockActionEnum.Block) {
                    putFollowingState(profile.id, false);
                    putRequestedState(profile.id, false);
                    profile.isFollowed = false;
                    profile.isRequested = false;
                }

                // Listeners receive the profile id and the new blocked flag, so a screen can
                // update without reloading the profile.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileRelationChanged, profile.id, profile.isBlocked);
            }

            @Override
            public void onError(Throwable e) {
                blockRequests.remove(profile.id);
            }

            @Override
            public void onComplete() {
                blockRequests.remove(profile.id);
            }
        });

        blockRequests.put(profile.id, disposable);
        disposables.add(disposable);
    }

    /**
     * Maps one page of server posts to RubinoPostObjects. isLiked and isBookmarked come from the
     * id lists sent with the page, and next_start_id is copied for paging. Every resulting post is
     * cached, and it runs on whatever thread calls it, the computation scheduler in the fetch
     * methods.
     */
    private Rubino.PostObjectList toPostList(Rubino.GetPostsOutput posts) {
        Rubino.PostObjectList postList = new Rubino.PostObjectList();
        postList.posts = new ArrayList<>();

        if (posts != null) {
            postList.nextStartId = posts.next_start_id;

            if (posts.posts != null) {
                for (Rubino.PostObjectFromServer post : posts.posts) {
                    RubinoPostObject postObject = new RubinoPostObject();

                    // is liked
                    if (posts.liked_posts != null && posts.liked_posts.contains(post.id)) {
                        postObject.isLiked = true;
                    }

                    // is bookmarked
                    if (posts.bookmarked_posts != null && posts.bookmarked_posts.contains(post.id)) {
                        postObject.isBookmarked = true;
                    }

                    postObject.setPost(post);

                    // update corresponding user object
                    RubinoProfileObject author = getInstance().profileCache.get(post.profile_id);
                    if (author != null) {
                        author.full_thumbnail_url = post.full_post_profile_thumbnail_url;
                        author.username = post.post_profile_username.toLowerCase();
                    }

                    postList.posts.add(postObject);
                }
            }
        }
        // Runs even when posts is null. In that case it caches nothing and returns an empty,
        // non-null post list.
        cachePosts(postList.posts);
        return postList;
    }

    /**
     * Variant of toPostList for the related explore feed. selected_post, when present, becomes
     * selectedPost and is cached on its own. Related posts get no like or bookmark flags, only
     * following overrides for their authors when following_list is sent.
     */
    private Rubino.PostObjectList toRelatedPostList(Rubino.GetRelatedExplorePostsOutput getRelatedExplorePostsOutputMessangerOutput) {
        Rubino.PostObjectList postList = new Rubino.PostObjectList();
        if (getRelatedExplorePostsOutputMessangerOutput.selected_post != null) {
            RubinoPostObject relatedPost = new RubinoPostObject();
            relatedPost.setPost(getRelatedExplorePostsOutputMessangerOutput.selected_post);
            postList.selectedPost = relatedPost;
            cachePost(relatedPost);
        }

        postList.posts = new ArrayList<>();

        if (getRelatedExplorePostsOutputMessangerOutput != null) {
            postList.nextStartId = getRelatedExplorePostsOutputMessangerOutput.next_start_id;

            if (getRelatedExplorePostsOutputMessangerOutput.related_posts != null) {
                for (Rubino.PostObjectFromServer post : getRelatedExplorePostsOutputMessangerOutput.related_posts) {
                    RubinoPostObject postObject = new RubinoPostObject();

                    // is followed
                    boolean hasFollowingList = getRelatedExplorePostsOutputMessangerOutput.following_list != null;
                    // For example, with following_list [a] and posts by a and b, a is stored as
                    // followed and b as not followed. When the list is absent, neither author's
                    // override is touched.
                    boolean isFollowed = hasFollowingList && getRelatedExplorePostsOutputMessangerOutput.following_list.contains(post.profile_id);

                    postObject.setPost(post);

                    // update following state
                    if (hasFollowingList) {
                        putFollowingState(postObject.post.profile_id, isFollowed);
                    }

                    // update corresponding user object
                    RubinoProfileObject author = getInstance().profileCache.get(post.profile_id);
                    if (author != null) {
                        author.full_thumbnail_url = post.full_post_profile_thumbnail_url;
                        author.username = post.post_profile_username.toLowerCase();
                    }

                    postList.posts.add(postObject);
                }
            }
        }

        cachePosts(postList.posts);
        return postList;
    }

    /**
     * Copies the three relationship flags from the reply onto the profile and sets isMyProfile by
     * comparing its id with the stored current profile id. It prepares display data with makeData
     * and copies the flags into the override maps, so other objects for the same id show the same
     * state. Returns null when the reply has no profile.
     */
    private RubinoProfileObject toProfile(Rubino.GetProfileInfoOutput getProfileInfoOutputMessangerOutput) {
        if (getProfileInfoOutputMessangerOutput != null && getProfileInfoOutputMessangerOutput.profile != null) {
            RubinoProfileObject profile = getProfileInfoOutputMessangerOutput.profile;
            profile.username = profile.username.toLowerCase();
            profile.isRequested = getProfileInfoOutputMessangerOutput.i_request;
            profile.isFollowed = getProfileInfoOutputMessangerOutput.in_following_list;
            profile.isBlocked = getProfileInfoOutputMessangerOutput.in_blocked_list;
            profile.isMyProfile = profile.id.equals(InstaAppPreferences.getInstance().getMyProfile().id);
            profile.lastUpdateTime = System.currentTimeMillis();
            profile.makeData();

            requestedStates.put(profile.id, getProfileInfoOutputMessangerOutput.i_request);
            putFollowingState(profile.id, getProfileInfoOutputMessangerOutput.in_following_list);
            putBlockedState(profile.id, getProfileInfoOutputMessangerOutput.in_blocked_list);

            // Hands the whole reply to StoryController, so the profile's story state is refreshed
            // each time its info is loaded.
            StoryController.getInstance().updateProfileStoryState(getProfileInfoOutputMessangerOutput);

            return profile;
        }
        return null;
    }

    /**
     * Lowercases each username, builds its span, and records following, blocked and requested
     * overrides for each profile whose id list came in the reply. A list missing from the reply
     * leaves that kind of override untouched. Profile objects are passed through to the result,
     * not copied.
     */
    private Rubino.ProfileListObject toProfileList(Rubino.GetProfileListOutput data) {
        Rubino.ProfileListObject profileListObject = new Rubino.ProfileListObject();
        profileListObject.profiles = new ArrayList<>();

        if (data != null) {
            profileListObject.nextStartId = data.next_start_id;

            if (data.profiles != null) {
                for (RubinoProfileObject object : data.profiles) {
                    object.username = object.username != null ? object.username.toLowerCase() : null;
                    object.createUsernameSpan();

                    if (data.following_list != null) {
                        putFollowingState(object.id, data.following_list.contains(object.id));
                    }

                    if (data.i_blocked != null) {
                        putBlockedState(object.id, data.i_blocked.contains(object.id));
                    }

                    // Has the same effect as storing contains(object.id) directly. Like the other
                    // direct writes to requestedStates, it skips the 1000-entry reset.
                    if (data.i_request != null) {
                        if (data.i_request.contains(object.id)) {
                            requestedStates.put(object.id, true);
                        } else {
                            requestedStates.put(object.id, false);
                        }
                    }

                    profileListObject.profiles.add(object);
                }
            }
        }
        return profileListObject;
    }

    /**
     * Clears the locally stored unread counts, posts newEventsCountChanged, and opens the events
     * screen. The follow-request count is zeroed only when the current profile is not private, so
     * a private profile keeps its request count. Without a main activity, nothing happens,
     * including the count reset.
     */
    public static void clearNewCounts() {
        if (ApplicationLoader.mainActivity != null) {
            RubinoProfileObject me = InstaAppPreferences.getInstance().getMyProfile();
            if (!me.isPrivate())
                me.new_follow_request_count = 0;
            me.new_general_count = 0;
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.newEventsCountChanged);
            ApplicationLoader.mainActivity.presentFragment(new NewEventsFragment(NewEventsFragment.MODE_EVENTS));
        }
    }

    /**
     * Shows a one-item alert with no subtitle. The item's DeleteNewEventClickListener receives the
     * caller's CompositeDisposable, so the delete request is tracked there and not in the
     * repository's own composite.
     */
    public static void showDeleteNewEventAlert(Context context, CompositeDisposable disposables, String eventId, String ownerId) {
        ArrayList<Rubino.AlertItem> items = new ArrayList<>();
        items.add(new Rubino.AlertItem(LocaleHelper.getString(R.string.rubinoDeleteNewEventNotification), 0,
                new DeleteNewEventClickListener(disposables, eventId, ownerId)));
        showAlertItems(null, items);
    }

    /**
     * Shows the toast before the request is made. The result of the request is not passed back to
     * anyone.
     */
    private void sendReport(Rubino.ReportInput input) {
        if (ApplicationLoader.mainActivity != null) {
            ToastHelper.show(ApplicationLoader.mainActivity, "گزارش شما ارسال شد");
        }

        DisposableObserver disposable = MessengerApi.getInstance().reportRecord(input)
                .subscribeWith(new DisposableObserver<MessangerOutput>() {
                    @Override
                    public void onNext(MessangerOutput messangerOutput) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Builds a paged request for the current user's own posts. Null or empty min_id and max_id are
     * left unset rather than sent as empty strings. Parsing and caching run on the computation
     * scheduler, and the page is delivered on the main thread.
     */
    private Observable<Rubino.PostObjectList> fetchSortedPosts(String min_id, String max_id, int limit, Rubino.SortEnum sort) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = limit;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }
        if (min_id != null && !min_id.equals("")) {
            input.min_id = min_id;
        }

        input.sort = sort;

        Observable<Rubino.PostObjectList> callObservable = MessengerApi.getInstance().getMyProfilePosts(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetPostsOutput>, ObservableSource<Rubino.PostObjectList>>() {
                    @Override
                    public ObservableSource<Rubino.PostObjectList> apply(MessangerOutput<Rubino.GetPostsOutput> getPostsOutputMessangerOutput) throws Exception {
                        Rubino.PostObjectList zipItems = toPostList(getPostsOutputMessangerOutput.data);
                        return Observable.just(zipItems);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        return callObservable;
    }

    /**
     * Same flow as fetchSortedPosts, but it sets target_profile_id and calls getProfilePosts.
     * fetchPosts chooses between the two.
     */
    private Observable<Rubino.PostObjectList> fetchTargetProfilePosts(String target_profile_id, String min_id, String max_id, int limit, Rubino.SortEnum sort) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = limit;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }
        if (min_id != null && !min_id.equals("")) {
            input.min_id = min_id;
        }

        input.sort = sort;
        input.target_profile_id = target_profile_id;

        Observable<Rubino.PostObjectList> callObservable = MessengerApi.getInstance().getProfilePosts(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetPostsOutput>, ObservableSource<Rubino.PostObjectList>>() {
                    @Override
                    public ObservableSource<Rubino.PostObjectList> apply(MessangerOutput<Rubino.GetPostsOutput> getPostsOutputMessangerOutput) throws Exception {
                        Rubino.PostObjectList zipItems = toPostList(getPostsOutputMessangerOutput.data);
                        return Observable.just(zipItems);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        return callObservable;
    }

    /**
     * Records the action and posts followRequestAction before the call is made, so lists can
     * update immediately. The entry is not removed when the request finishes or fails, so
     * hasPendingAction stays true for that id until clearCaches runs or the map passes 1000
     * entries.
     */
    private void sendActionOnRequest(String request_id, Rubino.ActionOnRequestTypeEnum action) {
        if (pendingActions.size() > 1000) {
            pendingActions.clear();
        }
        pendingActions.put(request_id, action);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.followRequestAction, request_id);

        Rubino.ActionOnRequestInput input = new Rubino.ActionOnRequestInput(InstaAppPreferences.getInstance().getMyProfile().id);
        input.request_id = request_id;
        input.action = action;

        DisposableObserver disposable = MessengerApi.getInstance().actionOnRequest(input)
                .subscribeWith(new DisposableObserver<MessangerOutput>() {
                    @Override
                    public void onNext(MessangerOutput messangerOutput) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Returns a single empty PostObjectList and does not read any of its arguments.
     */
    public Observable<Rubino.PostObjectList> emptyPostList(boolean initialRequest, String
            target_profile_id, String min_id, String max_id, int limit, Rubino.SortEnum sort) {
        return Observable.just(new Rubino.PostObjectList());
    }

    /**
     * An override entry wins even when it is false. For example, after toggleBlock unblocks id X,
     * blockedStates holds X=false, so an older object for X that still has isBlocked true reports
     * not blocked.
     */
    public boolean isBlocked(RubinoProfileObject profile) {
        Boolean state = blockedStates.get(profile.id);
        return state != null ? state : profile.isBlocked;
    }

    /**
     * Same lookup order as isBlocked. Unlike isFollowing, it reads profile.id without a null
     * check, so the profile must not be null.
     */
    public boolean isRequested(RubinoProfileObject profile) {
        Boolean state = requestedStates.get(profile.id);
        return state != null ? state : profile.isRequested;
    }

    /**
     * Returns false for a null profile. Otherwise the following override wins, and the profile's
     * isFollowed flag is used only when there is no override.
     */
    public boolean isFollowing(RubinoProfileObject profile) {
        if (profile == null) {
            return false;
        }
        Boolean state = followingStates.get(profile.id);
        return state != null ? state : profile.isFollowed;
    }

    /**
     * True only while a loadProfile subscription for this id is stored and not yet disposed.
     */
    public boolean hasPendingProfileRequest(String profileId) {
        DisposableObserver disposable = profileRequests.get(profileId);
        return disposable != null && !disposable.isDisposed();
    }

    public boolean hasPendingAction(String requestId) {
        return pendingActions.containsKey(requestId);
    }

    /**
     * Disposes everything in the repository's own composite, then empties every cache and override
     * map. The new composite is needed because adding work to the disposed one would cancel it at
     * once. Subscriptions placed in callers' composites, such as those from editPost, loadProfile
     * and sharePost, keep running.
     */
    public void clearCaches() {
        try {
            disposables.dispose();
            disposables = new CompositeDisposable();
            profileCache.clear();
            followRequests.clear();
            likeRequests.clear();
            blockRequests.clear();
            commentLikeRequests.clear();
            bookmarkRequests.clear();
            requestedStates.clear();
            followingStates.clear();
            blockedStates.clear();
            profileRequests.clear();
            postCache.clear();
            pendingActions.clear();
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds an https link from the host-name string resource and the username, then passes it to
     * LinkOpener.shareLink. Profiles with a null or empty username are ignored.
     */
    public void openProfileLink(RubinoProfileObject profile) {
        if (profile.getUsername() != null && !profile.getUsername().isEmpty()) {
            LinkOpener linkOpener = new LinkOpener();
            linkOpener.shareLink("https://" + LocaleHelper.getString(R.string.appHostDomainPlain) + "/" + profile.getUsername());
        }
    }

    /**
     * Builds the same link as openProfileLink and copies it instead of sharing it.
     */
    public void copyProfileLink(RubinoProfileObject profile) {
        if (profile.getUsername() != null && !profile.getUsername().isEmpty()) {
            LinkOpener linkOpener = new LinkOpener();
            linkOpener.copyLink("https://" + LocaleHelper.getString(R.string.appHostDomainPlain) + "/" + profile.getUsername());
        }
    }

    /**
     * The delete itself runs in DeletePostClickListener, which receives this repository and the
     * post. Without a main activity it returns early, because the dialog is built on that
     * activity.
     */
    public void confirmDeletePost(final RubinoPostObject post) {
        if (ApplicationLoader.mainActivity == null) {
            return;
        }

        SpannableString message = SpannableHelper.createColoredText(LocaleHelper.getString(R.string.rubinoDeletePostQuestion), Theme.getColor("rubinoBlackColor"), 1.5f);
        String confirmText = LocaleHelper.getString(R.string.rubinoDeletePost);
        showConfirmDialog(true, message, confirmText, new DeletePostClickListener(this, post));
    }

    /**
     * Shows a two-paragraph confirmation with the page's username in the question. On confirm, it
     * removes the profile on the server, posts profileDeleted, removes the page from the stored
     * profile list, and opens the stored link if there is one.
     */
    public void confirmDeletePage(RubinoProfileObject profile) {
        if (ApplicationLoader.mainActivity == null) {
            return;
        }

        String firstSection = (String) LocaleHelper.getFormattedString(R.string.rubinoDeletePageQuestion, profile.username);
        String secondSection = LocaleHelper.getString(R.string.rubinoDeletePageQuestionInfo);

        StringBuilder builder = new StringBuilder();
        builder.append(firstSection)
                .append("\n\n")
                .append(secondSection);

        SpannableString message = new SpannableString(builder.toString());
        // The range 0 to firstSection.length() covers only the question. The info paragraph after
        // the blank line keeps the dialog's gray text.
        SpannableHelper.colorizeRange(message, 0, firstSection.length(), Theme.getColor("rubinoBlackColor"), 1.5f);

        String confirmText = LocaleHelper.getString(R.string.rubinoDeletePage);
        showConfirmDialog(true, message, confirmText, view -> {
            Rubino.RemoveRecordInput input = Rubino.RemoveRecordInput.setInputForProfile(InstaAppPreferences.getInstance().getMyProfile().id, profile.id);
            DisposableObserver disposable = MessengerApi.getInstance().removeRecord(input)
                    .subscribeWith(new DisposableObserver<MessangerOutput<Rubino.RemoveRecordOutput>>() {
                        @Override
                        public void onNext(MessangerOutput<Rubino.RemoveRecordOutput> output) {
                            // Listeners are told first. Then the stored profile list loses the
                            // deleted page and is saved back, so later readers of the list no
                            // longer see it.
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileDeleted, profile.id);

                            // update profiles cache
                            if (InstaAppPreferences.getInstance().getProfileList() != null && InstaAppPreferences.getInstance().getProfileList().profiles != null) {
                                Rubino.GetProfileListOutput data = InstaAppPreferences.getInstance().getProfileList();

                                // break follows the removal at once, so the for-each iterator is
                                // never advanced after the list has been changed.
                                for (RubinoProfileObject item : data.profiles) {
                                    if (item.id != null && item.id.equals(profile.id)) {
                                        data.profiles.remove(item);
                                        break;
                                    }
                                }

                                InstaAppPreferences.getInstance().setProfileList(data);
                            }

                            if (InstaAppPreferences.getInstance().getRubinoLink() != null) {
                                LinkOpener linkOpener = new LinkOpener();
                                linkOpener.openLink(InstaAppPreferences.getInstance().getRubinoLink());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            disposables.add(disposable);
        });
    }

    /**
     * Always sends Block and updates only the override maps, because it has no profile object to
     * change. It shares blockRequests with toggleBlock, so a call from either one disposes the
     * other's pending request for the same id.
     */
    public void blockProfileById(String profileId) {
        Rubino.BlockInput input = new Rubino.BlockInput(InstaAppPreferences.getInstance().getMyProfile().id);
        input.blocked_id = profileId;
        input.action = Rubino.BlockActionEnum.Block;

        DisposableObserver existingRequest = blockRequests.get(profileId);
        if (existingRequest != null) {
            existingRequest.dispose();
        }

        DisposableObserver disposable = MessengerApi.getInstance().setBlockProfile(input).subscribeWith(new DisposableObserver<MessangerOutput>() {
            @Override
            public void onNext(MessangerOutput messangerOutput) {
                putBlockedState(profileId, input.action == Rubino.BlockActionEnum.Block);
                followingStates.remove(profileId);
                requestedStates.remove(profileId);

                if (input.action == Rubino.BlockActionEnum.Block) {
                    putFollowingState(profileId, false);
                    putRequestedState(profileId, false);
                }

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileRelationChanged, profileId, input.action == Rubino.BlockActionEnum.Block);
            }

            @Override
            public void onError(Throwable e) {
                blockRequests.remove(profileId);
            }

            @Override
            public void onComplete() {
                blockRequests.remove(profileId);
            }
        });

        blockRequests.put(profileId, disposable);
        disposables.add(disposable);
    }

    /**
     * A pending request counts the same as following. So toggling a profile that is only requested
     * sends Unfollow, which withdraws the request.
     */
    public void toggleFollow(RubinoProfileObject profileObject) {
        Rubino.FollowActionTypeEnum f_type = isRequested(profileObject) || isFollowing(profileObject)
                ? Rubino.FollowActionTypeEnum.Unfollow : Rubino.FollowActionTypeEnum.Follow;

        requestFollow(profileObject, f_type);
    }

    /**
     * Writes the expected state to the profile and the override maps and broadcasts it before the
     * call is made. Following a private profile becomes a request (requested true, following
     * false), following a public one becomes a follow at once, and Unfollow clears both flags. On
     * error the opposite outcome is written back under the same private/public rule.
     */
    public void requestFollow(final RubinoProfileObject profile, Rubino.FollowActionTypeEnum f_type) {
        final Rubino.FollowActionTypeEnum followAction = f_type;
        Rubino.RequestFollowInput requestFollowInput = new Rubino.RequestFollowInput(InstaAppPreferences.getInstance().getMyProfile().id);
        requestFollowInput.followee_id = profile.id;
        requestFollowInput.f_type = followAction;

        if (followAction == Rubino.FollowActionTypeEnum.Unfollow) {
            profile.isFollowed = false;
            profile.isRequested = false;
            putFollowingState(profile.id, false);
            putRequestedState(profile.id, false);
        } else {
            if (profile.isPrivate()) {
                profile.isRequested = true;
                profile.isFollowed = false;
                putRequestedState(profile.id, true);
                putFollowingState(profile.id, false);
            } else {
                profile.isRequested = false;
                profile.isFollowed = true;
                putRequestedState(profile.id, false);
                putFollowingState(profile.id, true);
            }
        }

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileRelationChanged, profile.id);

        // Disposing the earlier call for this profile means only the latest toggle can still roll
        // state back.
        if (followRequests.containsKey(profile.id)) {
            followRequests.get(profile.id).dispose();
        }

        DisposableObserver disposable = MessengerApi.getInstance().requestFollow(requestFollowInput).subscribeWith(new DisposableObserver<MessangerOutput>() {
            @Override
            public void onError(Throwable e) {
                followRequests.remove(profile.id);

                // A failed Follow clears both flags. A failed Unfollow re-applies the follow
                // outcome, so a private profile comes back as requested even if it had been
                // followed before.
                if (followAction == Rubino.FollowActionTypeEnum.Follow) {
                    profile.isFollowed = false;
                    profile.isRequested = false;
                    putFollowingState(profile.id, false);
                    putRequestedState(profile.id, false);
                } else {
                    if (profile.isPrivate()) {
                        profile.isRequested = true;
                        profile.isFollowed = false;
                        putRequestedState(profile.id, true);
                        putFollowingState(profile.id, false);
                    } else {
                        profile.isRequested = false;
                        profile.isFollowed = true;
                        putRequestedState(profile.id, false);
                        putFollowingState(profile.id, true);
                    }
                }

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileRelationChanged, profile.id);
            }

            @Override
            public void onNext(MessangerOutput messangerOutput) {
                // Only the tracking entry is removed here, because the local state already shows
                // the action.
                followRequests.remove(profile.id);
            }

            @Override
            public void onComplete() {
            }
        });

        followRequests.put(profile.id, disposable);
        disposables.add(disposable);
    }

    /**
     * Sends the edited caption and sale fields and posts postEdited or postEditFailed on the main
     * thread. On success, the returned post replaces the cached one on the computation thread and
     * is marked isMyPost. The subscription goes into the caller's composite, not the repository's.
     */
    public void editPost(CompositeDisposable disposables, final String postId, String caption,
                         Boolean allowShowComment, Boolean isForSale, String salePrice, String[] producttags) {
        Rubino.EditPostInput editPostInput = new Rubino.EditPostInput(InstaAppPreferences.getInstance().getMyProfile().id);
        editPostInput.post_id = postId;
        editPostInput.caption = caption;

        editPostInput.allow_show_comment = allowShowComment;
        editPostInput.is_for_sale = isForSale;
        editPostInput.sale_price = salePrice;
        editPostInput.product_types = producttags;

        DisposableObserver disposable = MessengerApi.getInstance().editPost(editPostInput)
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<MessangerOutput<Rubino.EditPostOutput>>() {
                    @Override
                    public void accept(MessangerOutput<Rubino.EditPostOutput> editPostOutputMessangerOutput) throws Exception {
                        if (editPostOutputMessangerOutput.data.post != null) {
                            RubinoPostObject postObject = new RubinoPostObject();
                            postObject.setPost(editPostOutputMessangerOutput.data.post);
                            // The new object is built from the server post alone, so isLiked and
                            // isBookmarked are carried over from the cached copy. getCachedPost
                            // returns null for entries five minutes old or older, and in that case
                            // the flags are not carried over.
                            RubinoPostObject cachedObject = getCachedPost(postId);
                            if (cachedObject != null) {
                                postObject.isLiked = cachedObject.isLiked;
                                postObject.isBookmarked = cachedObject.isBookmarked;
                            }
                            postObject.isMyPost = true;
                            cachePost(postObject);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<MessangerOutput<Rubino.EditPostOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<Rubino.EditPostOutput> messangerOutput) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.postEdited, postId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.postEditFailed, postId);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        disposables.add(disposable);
    }

    // Increases the cached post's comment count, replaces the local comment with the given rnd and adds the new comment
    public void addLocalComment(String postId, RubinoCommentObject comment, Integer rnd) {
        // Nothing happens, including the count change and the notification, when the post is not
        // cached or its cache entry is five minutes old or older.
        RubinoPostObject postObject = getCachedPost(postId);

        if (postObject != null) {
            postObject.post.comment_count = NumberFormatHelper.incrementCount(postObject.post.comment_count);
            postObject.createCommentCountSpan();

            // remove local comment with same rnd
            if (rnd != null) {
                // rnd pairs a local placeholder comment with its server result. Only the first
                // match is removed, and break stops the loop before the iterator could touch the
                // changed list.
                for (RubinoCommentObject item : postObject.myComments) {
                    if (item.isLocal && item.rnd == rnd.intValue()) {
                        postObject.myComments.remove(item);
                        break;
                    }
                }
            }

            // addReply passes null here, so a reply only raises the post's comment count and adds
            // no entry to myComments.
            if (comment != null) {
                postObject.myComments.add(comment);
            }

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.commentCountChanged, postId, postObject.post.comment_count);
        }
    }

    /**
     * Sends a top-level comment tagged with rnd, the number the caller gave its local placeholder.
     * On error the placeholder is removed from the cached post's myComments. On success,
     * addLocalComment swaps in the server comment on the main thread and raises comment_count. The
     * caller subscribes and owns the subscription.
     */
    public Observable<Rubino.CommentOutput> addComment(final String postProfileId, final String postId, String text, final int rnd) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;
        Rubino.AddCommentInput input = new Rubino.AddCommentInput(user_id);
        input.setForComment(postProfileId, postId, text, rnd);

        return MessengerApi.getInstance().addComment(input)
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // remove local comment with same rnd
                        RubinoPostObject postObject = getCachedPost(postId);
                        if (postObject != null) {
                            for (RubinoCommentObject item : postObject.myComments) {
                                if (item.isLocal && rnd == item.rnd) {
                                    postObject.myComments.remove(item);
                                    break;
                                }
                            }
                        }
                    }
                })
                .flatMap(new Function<MessangerOutput<Rubino.AddCommentOutput>, ObservableSource<Rubino.CommentOutput>>() {
                    @Override
                    public ObservableSource<Rubino.CommentOutput> apply(MessangerOutput<Rubino.AddCommentOutput> addCommentOutputMessangerOutput) throws Exception {
                        return toCommentOutput(addCommentOutputMessangerOutput, false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Rubino.CommentOutput>() {
                    @Override
                    public void accept(Rubino.CommentOutput commentOutput) throws Exception {
                        addLocalComment(postId, commentOutput.comment, rnd);
                    }
                });
    }

    /**
     * Like addComment, but the result is marked isReply and only the cached post's comment count
     * is raised. No placeholder is removed on error or on success.
     */
    public Observable<Rubino.CommentOutput> addReply(String postProfileId, String postId, String commentId, String text, final int rnd) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;
        Rubino.AddCommentInput input = new Rubino.AddCommentInput(user_id);
        input.setForReply(postProfileId, postId, text, rnd, commentId);

        return MessengerApi.getInstance().addReply(input)
                .flatMap(new Function<MessangerOutput<Rubino.AddCommentOutput>, ObservableSource<Rubino.CommentOutput>>() {
                    @Override
                    public ObservableSource<Rubino.CommentOutput> apply(MessangerOutput<Rubino.AddCommentOutput> addCommentOutputMessangerOutput) throws Exception {
                        return toCommentOutput(addCommentOutputMessangerOutput, true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Rubino.CommentOutput>() {
                    @Override
                    public void accept(Rubino.CommentOutput commentOutput) throws Exception {
                        addLocalComment(postId, null, null);
                    }
                });
    }

    /**
     * Accepts the request through sendActionOnRequest, which marks the id as pending and
     * broadcasts before the server replies.
     */
    public void acceptRequest(String id) {
        sendActionOnRequest(id, Rubino.ActionOnRequestTypeEnum.Accept);
    }

    /**
     * Raises the cached profile's post_count by one and rebuilds its count string. Profiles that
     * are not in the cache are left alone.
     */
    public void increaseProfilePostCount(Rubino.PostObjectFromServer post, String profileId) {
        RubinoProfileObject profileObject = profileCache.get(profileId);
        if (profileObject != null) {
            profileObject.post_count = NumberFormatHelper.incrementCount(profileObject.post_count);
            profileObject.createCountString();
        }
    }

    /**
     * Pages the current user's blocked list. Null or empty max_id is left unset. Every returned
     * profile is marked blocked, both on the object and in blockedStates. The page is not switched
     * back to the main thread, so subscribers receive it on the computation scheduler unless they
     * add observeOn.
     */
    public Observable<Rubino.ProfileListObject> fetchBlockedProfiles(String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = limit;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        Observable<Rubino.ProfileListObject> callObservable = MessengerApi.getInstance().getBlockedProfiles(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetProfileListOutput>, ObservableSource<Rubino.ProfileListObject>>() {
                    @Override
                    public ObservableSource<Rubino.ProfileListObject> apply(MessangerOutput<Rubino.GetProfileListOutput> getProfileListOutputMessangerOutput) throws Exception {
                        Rubino.ProfileListObject profileListObject = toProfileList(getProfileListOutputMessangerOutput.data);
                        return Observable.just(profileListObject)
                                .flatMap(new Function<Rubino.ProfileListObject, ObservableSource<Rubino.ProfileListObject>>() {
                                    @Override
                                    public ObservableSource<Rubino.ProfileListObject> apply(Rubino.ProfileListObject profileListObject) throws Exception {
                                        // Runs on the same computation thread as the outer
                                        // flatMap, because Observable.just emits at once during
                                        // subscription.
                                        if (profileListObject.profiles != null) {
                                            for (RubinoProfileObject profile : profileListObject.profiles) {
                                                profile.isBlocked = true;
                                                putBlockedState(profile.id, true);
                                            }
                                        }

                                        return Observable.just(profileListObject);
                                    }
                                });
                    }
                });

        return callObservable;
    }

    /**
     * Picks block or unblock wording from isBlocked and tints the question part. indexOfUsername
     * is 0 here, because the combined text starts with the question. Confirming calls toggleBlock,
     * which reads isBlocked again to decide the action, and then dismisses the caller's dialog if
     * one was given.
     */
    public void showBlockDialog(final RubinoProfileObject profile, final Dialog dialog) {
        String firstPartOfConfirm;
        String confirmMessage;
        String firstPartOfMessage;
        String secondPartOfMessage;
        String finalMessage;

        if (isBlocked(profile)) {
            firstPartOfConfirm = LocaleHelper.getString(R.string.rubinoUnBlock);
            confirmMessage = firstPartOfConfirm + " " + profile.getUsername() + " ؟";
            firstPartOfMessage = confirmMessage;
            secondPartOfMessage = LocaleHelper.getString(R.string.rubinoUnblockAlert);
            finalMessage = firstPartOfMessage + "\n\n" + secondPartOfMessage;
        } else {
            firstPartOfConfirm = LocaleHelper.getString(R.string.rubinoBlock);
            confirmMessage = firstPartOfConfirm + " " + profile.getUsername() + " ؟";
            firstPartOfMessage = confirmMessage;
            secondPartOfMessage = LocaleHelper.getString(R.string.rubinoBlockAlert);
            finalMessage = firstPartOfMessage + "\n\n" + secondPartOfMessage;
        }

        int indexOfUsername = finalMessage.indexOf(confirmMessage);
        if (ApplicationLoader.mainActivity != null) {
            SpannableString message = new SpannableString(finalMessage);
            SpannableHelper.colorizeRange(message, indexOfUsername, indexOfUsername + confirmMessage.length(), Theme.getColor("rubinoBlackColor"), 1.5f);

            showConfirmDialog(true, message, firstPartOfConfirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleBlock(profile);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Pages bookmarked posts with sort FromMax. After toPostList, every returned post is marked
     * bookmarked, whatever bookmarked_posts said. These are the same objects toPostList just
     * cached, so the cache agrees.
     */
    public Observable<Rubino.PostObjectList> fetchBookmarks(final String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = limit;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        input.sort = Rubino.SortEnum.FromMax;

        Observable<Rubino.PostObjectList> callObservable = MessengerApi.getInstance().getBookmarkedPosts(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetPostsOutput>, ObservableSource<Rubino.PostObjectList>>() {
                    @Override
                    public ObservableSource<Rubino.PostObjectList> apply(MessangerOutput<Rubino.GetPostsOutput> getPostsOutputMessangerOutput) throws Exception {
                        Rubino.PostObjectList zipItems = toPostList(getPostsOutputMessangerOutput.data);
                        return Observable.just(zipItems)
                                .flatMap(new Function<Rubino.PostObjectList, ObservableSource<Rubino.PostObjectList>>() {
                                    @Override
                                    public ObservableSource<Rubino.PostObjectList> apply(Rubino.PostObjectList postObjectList) throws Exception {
                                        if (postObjectList != null && postObjectList.posts != null) {
                                            for (RubinoPostObject post : postObjectList.posts) {
                                                post.isBookmarked = true;
                                            }
                                        }

                                        return Observable.just(postObjectList);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        return callObservable;
    }

    /**
     * Sets the flag on the given post and on the cached post for the same id, which may be a
     * different object. It then broadcasts postBookmarkChanged and only after that sends the
     * request. On failure, the flag is set to the opposite of the requested action and broadcast
     * again.
     */
    public void toggleBookmark(final RubinoPostObject postObject, final Rubino.BookMarkActionEnum action) {
        Rubino.BookmarkActionInput bookMarkInput = new Rubino.BookmarkActionInput(InstaAppPreferences.getInstance().getMyProfile().id);
        bookMarkInput.post_profile_id = postObject.post.profile_id;
        bookMarkInput.post_id = postObject.post.id;
        bookMarkInput.action_type = action;

        // Any action other than Unbookmark counts as bookmarking.
        postObject.isBookmarked = action != Rubino.BookMarkActionEnum.Unbookmark;

        RubinoPostObject cachedPost = postCache.get(postObject.post.id);
        if (cachedPost != null) {
            cachedPost.isBookmarked = postObject.isBookmarked;
        }

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.postBookmarkChanged, postObject.post.id, postObject.isBookmarked);

        if (bookmarkRequests.containsKey(postObject.post.id)) {
            bookmarkRequests.get(postObject.post.id).dispose();
        }

        DisposableObserver disposable = MessengerApi.getInstance().bookmarkAction(bookMarkInput).subscribeWith(new DisposableObserver<MessangerOutput>() {
            @Override
            public void onError(Throwable e) {
                // A MessangerApiException returns here, before the rollback and before the
                // tracking entry is removed.
                if (e instanceof MessangerApiException) {
                    return;
                }
                bookmarkRequests.remove(postObject.post.id);

                // For example, a failed Bookmark leaves isBookmarked false, and a failed
                // Unbookmark leaves it true.
                postObject.isBookmarked = action == Rubino.BookMarkActionEnum.Unbookmark;

                RubinoPostObject cachedPost = postCache.get(postObject.post.id);
                if (cachedPost != null) {
                    cachedPost.isBookmarked = postObject.isBookmarked;
                }

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.postBookmarkChanged, postObject.post.id, postObject.isBookmarked);
            }

            @Override
            public void onNext(MessangerOutput messangerOutput) {
            }

            @Override
            public void onComplete() {
                bookmarkRequests.remove(postObject.post.id);
            }
        });

        bookmarkRequests.put(postObject.post.id, disposable);
        disposables.add(disposable);
    }

    /**
     * Copies the stored profile list into a new list before showing the chooser. context is cast
     * to Activity, so it must be one.
     */
    public ChangeProfileDialog createProfileChooser(Context context) {
        ArrayList<RubinoProfileObject> users = new ArrayList<>();
        final Rubino.GetProfileListOutput profileListOutput = InstaAppPreferences.getInstance().getProfileList();
        if (profileListOutput != null && profileListOutput.profiles != null) {
            users.addAll(profileListOutput.profiles);
        }

        return ChangeProfileDialog.show((Activity) context, users);
    }

    /**
     * Declines the request through sendActionOnRequest, which marks the id as pending before the
     * server replies.
     */
    public void declineRequest(String id) {
        sendActionOnRequest(id, Rubino.ActionOnRequestTypeEnum.Decline);
    }

    /**
     * Runs a two-step refresh that emits a single 1 when done. Step one reloads the profile list
     * only if listRedundancyAllowed is set or nothing usable is stored. Step two reloads the
     * current profile's info if forced, uncached, or cached more than 5000 ms ago. That result is
     * cached, saved as my profile, and announced with profileInfoLoaded.
     */
    public Observable<Integer> refreshProfiles(final boolean profileRedundancyAllowed, final boolean listRedundancyAllowed) {
        // Starting from just(1) puts the preference checks inside flatMap, so they run when the
        // caller subscribes rather than when this method is called.
        return Observable.just(1).flatMap(new Function<Integer, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(Integer integer) throws Exception {

                if (listRedundancyAllowed || (InstaAppPreferences.getInstance().getProfileList() == null || InstaAppPreferences.getInstance().getProfileList().profiles == null || InstaAppPreferences.getInstance().getProfileList().profiles.size() <= 0)) {
                    // Uses a null profile id and a limit of 10, the same as fetchMyProfiles and
                    // reloadMyProfiles.
                    Rubino.GetListInput input = new Rubino.GetListInput(null);
                    input.limit = 10;
                    return MessengerApi.getInstance().getMyProfiles(input).observeOn(Schedulers.computation())
                            // first saving data to local storage
                            .doOnNext(new Consumer<MessangerOutput<Rubino.GetProfileListOutput>>() {
                                @Override
                                public void accept(MessangerOutput<Rubino.GetProfileListOutput> getProfileListOutputMessangerOutput) throws Exception {
                                    if (getProfileListOutputMessangerOutput != null && getProfileListOutputMessangerOutput.data != null && getProfileListOutputMessangerOutput.data.profiles != null) {
                                        InstaAppPreferences.getInstance().setProfileList(getProfileListOutputMessangerOutput.data);

                                        NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.profileListLoaded);
                                    }
                                }
                            })
                            .flatMap(new Function<MessangerOutput<Rubino.GetProfileListOutput>, ObservableSource<Integer>>() {
                                @Override
                                public ObservableSource<Integer> apply(MessangerOutput<Rubino.GetProfileListOutput> getProfileListOutputMessangerOutput) throws Exception {
                                    return Observable.just(1);
                                }
                            });
                } else
                    return Observable.just(1);
            }
        }).flatMap(new Function<Integer, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(Integer integer) throws Exception {
                String currentProfileId = InstaAppPreferences.getInstance().getMyProfile().id;

                if (currentProfileId == null || currentProfileId.isEmpty()) {
                    // Turns a missing current profile id into an onError for the subscriber, so no
                    // request is made with an empty id.
                    throw new Exception();
                }

                RubinoProfileObject cachedProfile = profileCache.get(currentProfileId);
                // For example, a profile cached 3 seconds ago is reused unless
                // profileRedundancyAllowed is set, while one cached 6 seconds ago is fetched
                // again.
                if (profileRedundancyAllowed || cachedProfile == null || System.currentTimeMillis() - cachedProfile.lastUpdateTime > 5000) {

                    Rubino.GetProfileInfoInput input = new Rubino.GetProfileInfoInput(currentProfileId);
                    return MessengerApi.getInstance().getMyProfileInfo(input).observeOn(Schedulers.computation())
                            // first saving data to local storage
                            .doOnNext(new Consumer<MessangerOutput<Rubino.GetProfileInfoOutput>>() {
                                @Override
                                public void accept(MessangerOutput<Rubino.GetProfileInfoOutput> getProfileInfoOutputMessangerOutput) throws Exception {
                                    RubinoProfileObject profileObject = toProfile(getProfileInfoOutputMessangerOutput.data);
                                    cacheProfile(profileObject);
                                    InstaAppPreferences.getInstance().setMyProfile(profileObject);
                                    NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.profileInfoLoaded, profileObject.id);
                                }
                            })
                            .doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // An INVALID_INPUT reply opens the stored link if there is
                                    // one. doOnError does not consume the error, so it still
                                    // reaches the subscriber.
                                    if (throwable instanceof MessangerApiException && ((MessangerApiException) throwable).statusDet == MessangerOutput.EnumStatusDet.INVALID_INPUT) {
                                        if (InstaAppPreferences.getInstance().getRubinoLink() != null) {
                                            LinkOpener linkOpener = new LinkOpener();
                                            linkOpener.openLink(InstaAppPreferences.getInstance().getRubinoLink());
                                        }
                                    }
                                }
                            })
                            .flatMap(new Function<MessangerOutput<Rubino.GetProfileInfoOutput>, ObservableSource<Integer>>() {
                                @Override
                                public ObservableSource<Integer> apply(MessangerOutput<Rubino.GetProfileInfoOutput> getProfileInfoOutputMessangerOutput) throws Exception {
                                    return Observable.just(1);
                                }
                            });
                } else {
                    return Observable.just(1);
                }
            }
        });
    }

    /**
     * Pushes a PostFragment for this post onto the given fragment's stack.
     */
    public void openPostFragment(BaseFragment fragment, RubinoPostObject postObject) {
        PostFragment postFragment = new PostFragment(postObject);
        fragment.presentFragment(postFragment);
    }

    /**
     * Pages the profiles that liked a comment. Null or empty max_id is left unset. toProfileList
     * records their follow, block and request overrides. The page is delivered on the computation
     * scheduler.
     */
    public Observable<Rubino.ProfileListObject> fetchCommentLikers(final String post_id, final String comment_id, final String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.post_id = post_id;
        input.comment_id = comment_id;
        input.limit = limit;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        Observable<Rubino.ProfileListObject> callObservable = MessengerApi.getInstance().getCommentLikes(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetProfileListOutput>, ObservableSource<Rubino.ProfileListObject>>() {
                    @Override
                    public ObservableSource<Rubino.ProfileListObject> apply(MessangerOutput<Rubino.GetProfileListOutput> getProfileListOutputMessangerOutput) throws Exception {
                        Rubino.ProfileListObject profileListObject = toProfileList(getProfileListOutputMessangerOutput.data);
                        return Observable.just(profileListObject);
                    }
                });

        return callObservable;
    }

    /**
     * Handles a follow-button tap. Nothing happens for your own profile, and a blocked profile
     * shows a toast. A followed or requested profile opens a sheet with block and unfollow items,
     * and any other profile starts a follow at once. Only the sheet case returns a dialog; every
     * other path returns null.
     */
    public Dialog showProfileOptions(RubinoProfileObject profile) {
        if (profile.isMyProfile) {
            return null;
        }

        if (isBlocked(profile)) {
            if (ApplicationLoader.mainActivity != null) {
                ToastHelper.show(ApplicationLoader.mainActivity, LocaleHelper.getString(R.string.rubinoFollowBlockedProfileAlert));
            }
            return null;
        } else if (isRequested(profile) || isFollowing(profile)) {
            if (ApplicationLoader.mainActivity != null) {
                ArrayList<Rubino.AlertItem> items = new ArrayList<>();
                // The items take the sheet as their parent, so the sheet is created first with the
                // empty list, and the list is filled before show is called.
                RubinoBottomUpAlert bottomUpAlert = RubinoBottomUpAlert.create(ApplicationLoader.mainActivity.getLastFragment(), profile.getUsername(), items);
                items.add(new Rubino.AlertBlockItem(profile, bottomUpAlert));
                items.add(new Rubino.AlertUnFollowItem(profile, bottomUpAlert));
                bottomUpAlert.show();
                return bottomUpAlert;
            }
        } else {
            requestFollow(profile, Rubino.FollowActionTypeEnum.Follow);
        }
        return null;
    }

    /**
     * Calls getCommentReplies and marks every result isReply, so it pages the replies under
     * comment_id. The page is delivered on the computation scheduler.
     */
    public Observable<Rubino.CommentListObject> fetchComments(final String post_id, final String comment_id, final String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.post_id = post_id;
        input.comment_id = comment_id;
        input.limit = limit;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        Observable<Rubino.CommentListObject> callObservable = MessengerApi.getInstance().getCommentReplies(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetCommentsOutput>, ObservableSource<Rubino.CommentListObject>>() {
                    @Override
                    public ObservableSource<Rubino.CommentListObject> apply(MessangerOutput<Rubino.GetCommentsOutput> getCommentsOutputMessangerOutput) throws Exception {
                        Rubino.CommentListObject commentList = toCommentList(getCommentsOutputMessangerOutput.data, true);
                        return Observable.just(commentList);
                    }
                });

        return callObservable;
    }

    /**
     * Moves likes_count one step, rebuilds the count string, sets isLiked and posts
     * commentLikeChanged before sending the request. A failure other than MessangerApiException
     * flips isLiked back and moves the count one step the other way. For example, liking a comment
     * at 4 shows 5, and a network failure then shows 4 again with isLiked false.
     */
    public void toggleCommentLike(final RubinoCommentObject commentObject, String post_id, final Rubino.LikeActionTypeEnum action) {
        if (commentObject == null || commentObject.comment == null || action == null) {
            return;
        }

        Rubino.LikeActionInput likeInput = new Rubino.LikeActionInput(InstaAppPreferences.getInstance().getMyProfile().id);
        likeInput.post_id = post_id;
        likeInput.comment_id = commentObject.comment.id;
        if (action == Rubino.LikeActionTypeEnum.Unlike) {
            likeInput.action_type = Rubino.LikeActionTypeEnum.Unlike;
            commentObject.comment.likes_count = NumberFormatHelper.decrementCount(commentObject.comment.likes_count);
        } else {
            likeInput.action_type = Rubino.LikeActionTypeEnum.Like;
            commentObject.comment.likes_count = NumberFormatHelper.incrementCount(commentObject.comment.likes_count);
        }
        commentObject.createLikeCountString();
        commentObject.isLiked = action == Rubino.LikeActionTypeEnum.Like;

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.commentLikeChanged, commentObject.comment.id, commentObject.isLiked, commentObject.comment.likes_count);

        // Only the newest like request per comment stays live, so an older reply cannot arrive
        // after a newer toggle.
        if (commentLikeRequests.containsKey(commentObject.comment.id)) {
            commentLikeRequests.get(commentObject.comment.id).dispose();
        }

        DisposableObserver disposable = MessengerApi.getInstance().likeCommentAction(likeInput).subscribeWith(new DisposableObserver<MessangerOutput>() {
            @Override
            public void onError(Throwable e) {
                if (e instanceof MessangerApiException) {
                    return;
                }
                commentLikeRequests.remove(commentObject.comment.id);
                commentObject.isLiked = action != Rubino.LikeActionTypeEnum.Like;
                if (commentObject.isLiked) {
                    commentObject.comment.likes_count = NumberFormatHelper.incrementCount(commentObject.comment.likes_count);
                } else {
                    commentObject.comment.likes_count = NumberFormatHelper.decrementCount(commentObject.comment.likes_count);
                }
                commentObject.createLikeCountString();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.commentLikeChanged, commentObject.comment.id, commentObject.isLiked, commentObject.comment.likes_count);
            }

            @Override
            public void onNext(MessangerOutput messangerOutput) {
            }

            @Override
            public void onComplete() {
                commentLikeRequests.remove(commentObject.comment.id);
            }
        });

        commentLikeRequests.put(commentObject.comment.id, disposable);
        disposables.add(disposable);
    }

    /**
     * Pages the top-level comments of a post. Each comment is marked isLiked when its id is in
     * liked_comments. The page is delivered on the computation scheduler.
     */
    public Observable<Rubino.CommentListObject> fetchPostComments(final String post_id, final String post_profile_id, final String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.post_id = post_id;
        input.post_profile_id = post_profile_id;
        input.limit = limit;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        Observable<Rubino.CommentListObject> callObservable = MessengerApi.getInstance().getComments(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetCommentsOutput>, ObservableSource<Rubino.CommentListObject>>() {
                    @Override
                    public ObservableSource<Rubino.CommentListObject> apply(MessangerOutput<Rubino.GetCommentsOutput> getCommentsOutputMessangerOutput) throws Exception {
                        Rubino.CommentListObject commentList = toCommentList(getCommentsOutputMessangerOutput.data, false);
                        return Observable.just(commentList);
                    }
                });

        return callObservable;
    }

    /**
     * Follows the same pattern as toggleCommentLike for posts. It also copies isLiked and
     * likes_count into the cached post for the id and rebuilds that post's like span, because the
     * cached object can differ from the one on screen.
     */
    public void togglePostLike(final RubinoPostObject postObject, final Rubino.LikeActionTypeEnum action) {
        if (postObject == null || postObject.post == null || action == null) {
            return;
        }

        Rubino.LikeActionInput likeInput = new Rubino.LikeActionInput(InstaAppPreferences.getInstance().getMyProfile().id);
        likeInput.post_profile_id = postObject.post.profile_id;
        likeInput.post_id = postObject.post.id;
        if (action == Rubino.LikeActionTypeEnum.Unlike) {
            likeInput.action_type = Rubino.LikeActionTypeEnum.Unlike;
            postObject.post.likes_count = NumberFormatHelper.decrementCount(postObject.post.likes_count);
        } else {
            likeInput.action_type = Rubino.LikeActionTypeEnum.Like;
            postObject.post.likes_count = NumberFormatHelper.incrementCount(postObject.post.likes_count);
        }
        postObject.createLikeCountSpan();
        postObject.isLiked = action == Rubino.LikeActionTypeEnum.Like;

        RubinoPostObject cachedPost = postCache.get(postObject.post.id);
        if (cachedPost != null) {
            cachedPost.isLiked = postObject.isLiked;
            cachedPost.post.likes_count = postObject.post.likes_count;
            cachedPost.createLikeCountSpan();
        }

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.postLikeChanged, postObject.post.id, postObject.isLiked, postObject.post.likes_count);

        // Disposing the previous request for this post means only the latest like or unlike can
        // still roll back.
        if (likeRequests.containsKey(postObject.post.id)) {
            likeRequests.get(postObject.post.id).dispose();
        }

        DisposableObserver disposable = MessengerApi.getInstance().likePostAction(likeInput).subscribeWith(new DisposableObserver<MessangerOutput>() {
            @Override
            public void onError(Throwable e) {
                if (e instanceof MessangerApiException) {
                    return;
                }
                likeRequests.remove(postObject.post.id);
                postObject.isLiked = action != Rubino.LikeActionTypeEnum.Like;
                if (postObject.isLiked) {
                    postObject.post.likes_count = NumberFormatHelper.incrementCount(postObject.post.likes_count);
                } else {
                    postObject.post.likes_count = NumberFormatHelper.decrementCount(postObject.post.likes_count);
                }
                postObject.createLikeCountSpan();

                RubinoPostObject cachedPost = postCache.get(postObject.post.id);
                if (cachedPost != null) {
                    cachedPost.isLiked = postObject.isLiked;
                    cachedPost.post.likes_count = postObject.post.likes_count;
                    cachedPost.createCaptionSpan();
                }

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.postLikeChanged, postObject.post.id, postObject.isLiked, postObject.post.likes_count);
            }

            @Override
            public void onNext(MessangerOutput messangerOutput) {
            }

            @Override
            public void onComplete() {
                likeRequests.remove(postObject.post.id);
            }
        });

        likeRequests.put(postObject.post.id, disposable);
        disposables.add(disposable);
    }

    /**
     * Removes the comment on the server. When the reply arrives on the main thread,
     * removeLocalComment lowers the cached post's count and drops the matching own comment. The
     * caller subscribes and owns the subscription.
     */
    public Observable<MessangerOutput<Rubino.RemoveRecordOutput>> deleteComment(final RubinoCommentObject commentObject) {
        Rubino.RemoveRecordInput input = Rubino.RemoveRecordInput.setInputForComment(InstaAppPreferences.getInstance().getMyProfile().id, commentObject.comment.id, commentObject.comment.post_id);

        return MessengerApi.getInstance().removeRecord(input)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<MessangerOutput<Rubino.RemoveRecordOutput>>() {
                    @Override
                    public void accept(MessangerOutput<Rubino.RemoveRecordOutput> removeRecordOutputMessangerOutput) throws Exception {
                        removeLocalComment(commentObject.comment.post_id, commentObject);
                    }
                });
    }

    // Decreases the cached post's comment count and removes the matching comment from its own comments
    public void removeLocalComment(String postId, RubinoCommentObject comment) {
        // Nothing happens, including the count change and the notification, when the post is not
        // cached or its cache entry is five minutes old or older.
        RubinoPostObject postObject = getCachedPost(postId);

        if (postObject != null) {
            postObject.post.comment_count = NumberFormatHelper.decrementCount(postObject.post.comment_count);
            postObject.createCommentCountSpan();

            if (comment != null) {
                for (RubinoCommentObject item : postObject.myComments) {
                    // Local placeholders are matched by rnd and server comments by id. A local
                    // comment and a server comment never match each other, because each test
                    // requires both sides to have the same isLocal value.
                    boolean sameLocal = comment.isLocal && item.isLocal && comment.rnd == item.rnd;
                    boolean sameRemote = !comment.isLocal && !item.isLocal && item.comment.id.equals(comment.comment.id);
                    if (sameLocal || sameRemote) {
                        postObject.myComments.remove(item);
                        break;
                    }
                }
            }

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.commentCountChanged, postId, postObject.post.comment_count);
        }
    }

    /**
     * With updatedFields null, the given object replaces the cached one and is flagged
     * isMyProfile. Otherwise only the listed fields are copied into the cached object, and their
     * display spans are rebuilt. In both cases it saves my profile when the id matches, replaces
     * the entry in the stored profile list, and posts profileUpdated.
     */
    public void updateProfile(RubinoProfileObject profile, Set<RubinoProfileObject.UpdatedParameterEnum> updatedFields) {
        if (profile != null) {
            // update the cache
            RubinoProfileObject cachedProfile = profileCache.get(profile.id);
            if (cachedProfile != null) {
                // A null set means replace everything, not that nothing changed. The cache step is
                // skipped when the id is not cached at all.
                if (updatedFields == null) {
                    profile.isMyProfile = true;
                    cacheProfile(profile);
                } else {
                    cachedProfile.lastUpdateTime = System.currentTimeMillis();

                    if (updatedFields.contains(RubinoProfileObject.UpdatedParameterEnum.username)) {
                        cachedProfile.username = profile.username.toLowerCase();
                        cachedProfile.createUsernameSpan();
                    }
                    if (updatedFields.contains(RubinoProfileObject.UpdatedParameterEnum.name)) {
                        cachedProfile.name = profile.name;
                    }
                    if (updatedFields.contains(RubinoProfileObject.UpdatedParameterEnum.bio)) {
                        cachedProfile.bio = profile.bio;
                        cachedProfile.createBioSpan();
                        cachedProfile.createShortBioSpan();
                    }
                    if (updatedFields.contains(RubinoProfileObject.UpdatedParameterEnum.email)) {
                        cachedProfile.email = profile.email;
                        // email, phone and website each rebuild the shared contact info right
                        // after their own copy, so any combination of the three ends up
                        // consistent.
                        cachedProfile.updateContactInfo();
                    }
                    if (updatedFields.contains(RubinoProfileObject.UpdatedParameterEnum.phone)) {
                        cachedProfile.phone = profile.phone;
                        cachedProfile.updateContactInfo();
                    }
                    if (updatedFields.contains(RubinoProfileObject.UpdatedParameterEnum.website)) {
                        cachedProfile.website = profile.website;
                        cachedProfile.updateContactInfo();
                    }
                    if (updatedFields.contains(RubinoProfileObject.UpdatedParameterEnum.avatar)) {
                        cachedProfile.full_thumbnail_url = profile.full_thumbnail_url;
                        cachedProfile.full_photo_url = profile.full_photo_url;
                    }
                    if (updatedFields.contains(RubinoProfileObject.UpdatedParameterEnum.is_message_allowed)) {
                        cachedProfile.is_message_allowed = profile.is_message_allowed;
                    }
                    if (updatedFields.contains(RubinoProfileObject.UpdatedParameterEnum.is_mute)) {
                        cachedProfile.is_mute = profile.is_mute;
                    }
                    if (updatedFields.contains(RubinoProfileObject.UpdatedParameterEnum.status)) {
                        cachedProfile.profile_status = profile.profile_status;
                    }
                }
            }

            // update self profile cache if necessary
            if (profile.id.equals(InstaAppPreferences.getInstance().getMyProfile().id)) {
                InstaAppPreferences.getInstance().setMyProfile(profile);
            }

            // update the stored profiles list
            Rubino.GetProfileListOutput list = InstaAppPreferences.getInstance().getProfileList();

            if (list != null && list.profiles != null) {
                for (int i = 0; i < list.profiles.size(); i++) {
                    if (list.profiles.get(i).id.equals(profile.id)) {
                        // The caller's object replaces the stored list entry as a whole, not only
                        // the changed fields.
                        list.profiles.set(i, profile);

                        InstaAppPreferences.getInstance().setProfileList(list);
                        break;
                    }
                }
            }

            NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileUpdated, profile.id);
        }
    }

    /**
     * Pages emoji slider results for a story from start_id. makeData runs for each result on the
     * computation scheduler, and the page is delivered on the main thread.
     */
    public Observable<Rubino.GetEmojiResultsOutput> fetchEmojiResults(String story_id,
                                                                      String start_id,
                                                                      int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        GetEmojiResultsInput input = new GetEmojiResultsInput(user_id);
        input.story_id = story_id;
        input.limit = limit;

        if (start_id != null && !start_id.equals("")) {
            input.start_id = start_id;
        }

        Observable<Rubino.GetEmojiResultsOutput> callObservable = MessengerApi.getInstance().getEmojiSliderResults(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetEmojiResultsOutput>, ObservableSource<Rubino.GetEmojiResultsOutput>>() {
                    @Override
                    public ObservableSource<Rubino.GetEmojiResultsOutput> apply(MessangerOutput<Rubino.GetEmojiResultsOutput> getEmojiResultsOutputMessangerOutput) throws Exception {
                        if (getEmojiResultsOutputMessangerOutput == null || getEmojiResultsOutputMessangerOutput.data == null) {
                            return null;
                        }
                        if (getEmojiResultsOutputMessangerOutput.data.emoji_slider_results != null) {
                            for (EmojiSliderResultObject slide : getEmojiResultsOutputMessangerOutput.data.emoji_slider_results) {
                                slide.makeData();
                            }
                        }
                        return Observable.just(getEmojiResultsOutputMessangerOutput.data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        return callObservable;
    }

    /**
     * Opens a list screen for the post's sale entries, but only when a main activity exists.
     */
    public void openPostSale(String postId) {
        if (ApplicationLoader.mainActivity != null) {
            ListInput input = new ListInput(ListInput.ItemType.instaPostSale);
            input.post_id = postId;
            ApplicationLoader.mainActivity.presentFragment(new ListFragment(input));
        }
    }

    /**
     * Polls each player off the static queue before releasing it, so this loop releases each
     * queued player once and leaves the queue empty.
     */
    public void releaseQueue() {
        while (!RubinoRepository.pendingSliders.isEmpty()) {
            VideoPlayerWrapper player = RubinoRepository.pendingSliders.poll();
            if (player != null) {
                player.release();
            }
        }
    }

    /**
     * Returns the stored topics if they were updated less than 3600000 ms (one hour) ago.
     * Otherwise it fetches the topics, drops those marked is_main, stores the rest, and emits the
     * value preferences now hold. A reply without topics emits whatever was stored before.
     */
    public Observable<Rubino.ExploreTopicsObject> fetchExploreTopics() {
        final Rubino.ExploreTopicsObject exploreTopicsObject = InstaAppPreferences.getInstance().getExploreTopics();
        // For example, topics saved 40 minutes ago are emitted without a request, while topics
        // saved 61 minutes ago are fetched again.
        if (exploreTopicsObject != null && System.currentTimeMillis() - exploreTopicsObject.lastUpdatedTime < 3600_000) {
            return Observable.just(exploreTopicsObject);
        }

        Rubino.BaseInput input = new Rubino.BaseInput(InstaAppPreferences.getInstance().getMyProfile().id);

        return MessengerApi.getInstance().getExploreTopics(input)
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<MessangerOutput<Rubino.GetExploreTopicsOutput>>() {
                    @Override
                    public void accept(MessangerOutput<Rubino.GetExploreTopicsOutput> getExploreTopicsOutputMessangerOutput) throws Exception {

                    }
                })
                .flatMap(new Function<MessangerOutput<Rubino.GetExploreTopicsOutput>, ObservableSource<Rubino.ExploreTopicsObject>>() {
                    @Override
                    public ObservableSource<Rubino.ExploreTopicsObject> apply(MessangerOutput<Rubino.GetExploreTopicsOutput> getExploreTopicsOutputMessangerOutput) throws Exception {
                        if (getExploreTopicsOutputMessangerOutput != null && getExploreTopicsOutputMessangerOutput.data != null && getExploreTopicsOutputMessangerOutput.data.topics != null) {
                            Rubino.ExploreTopicsObject exploreTopicsObject = new Rubino.ExploreTopicsObject();
                            exploreTopicsObject.topics = new ArrayList<>();

                            for (Rubino.ExploreTopicObject exploreTopicObject : getExploreTopicsOutputMessangerOutput.data.topics) {
                                if (!exploreTopicObject.is_main)
                                    exploreTopicsObject.topics.add(exploreTopicObject);
                            }
                            InstaAppPreferences.getInstance().setExploreTopics(exploreTopicsObject);
                        }

                        // Reads back from preferences instead of emitting the local object, so
                        // what is emitted is whatever setExploreTopics stored.
                        return Observable.just(InstaAppPreferences.getInstance().getExploreTopics());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pages the posts of an explore topic with sort FromMax. Each post's profile is marked Public,
     * both on post.profile and on the object returned by getProfileTryFromMap.
     */
    public Observable<Rubino.PostObjectList> fetchTopicPosts(String topic_id, final String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = limit;
        input.sort = Rubino.SortEnum.FromMax;
        input.topic_id = topic_id;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        Observable<Rubino.PostObjectList> callObservable = MessengerApi.getInstance().getExploreTopicPosts(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetPostsOutput>, ObservableSource<Rubino.PostObjectList>>() {
                    @Override
                    public ObservableSource<Rubino.PostObjectList> apply(MessangerOutput<Rubino.GetPostsOutput> getPostsOutputMessangerOutput) throws Exception {
                        Rubino.PostObjectList zipItems = toPostList(getPostsOutputMessangerOutput.data);
                        return Observable.just(zipItems)
                                .flatMap(new Function<Rubino.PostObjectList, ObservableSource<Rubino.PostObjectList>>() {
                                    @Override
                                    public ObservableSource<Rubino.PostObjectList> apply(Rubino.PostObjectList postObjectList) throws Exception {
                                        if (postObjectList != null && postObjectList.posts != null) {

                                            for (RubinoPostObject post : postObjectList.posts) {
                                                post.profile.profile_status = RubinoProfileObject.ProfileStatusEnum.Public;
                                                post.getProfileTryFromMap().profile_status = RubinoProfileObject.ProfileStatusEnum.Public;
                                            }
                                        }

                                        return Observable.just(postObjectList);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        return callObservable;
    }

    /**
     * Returns the stored topics at once, whatever their age. When nothing is stored, it starts
     * loadExploreTopics and returns an empty placeholder, and the real data is announced later
     * with exploreTopicsLoaded.
     */
    public Rubino.ExploreTopicsObject getExploreTopics() {
        Rubino.ExploreTopicsObject exploreTopicsObject = InstaAppPreferences.getInstance().getExploreTopics();
        if (exploreTopicsObject == null) {
            // fetching and Saving the data locally
            loadExploreTopics();
            exploreTopicsObject = new Rubino.ExploreTopicsObject();
            exploreTopicsObject.topics = new ArrayList<>();
        }
        return exploreTopicsObject;
    }

    /**
     * Builds a list of text buttons in a CustomDialog, with an optional subtitle and separator
     * above them. Each button runs its item's listener, then dismisses the item's parentDialog if
     * there is one, and then this dialog. Nothing is shown when there is no main activity or no
     * items.
     */
    public static void showAlertItems(SpannableString subtitle, final ArrayList<Rubino.AlertItem> items) {
        final MainActivity act = ApplicationLoader.mainActivity;
        if (act == null) {
            return;
        }

        if (items == null || items.size() == 0) {
            return;
        }

        final LinearLayoutView linearLayoutView = new LinearLayoutView();
        linearLayoutView.createView(act);
        final CustomDialog alertDialog = new CustomDialog(act, linearLayoutView.rootView);

        linearLayoutView.contentLayout.setBackgroundColor(Theme.getColor("dialogBackground"));
        linearLayoutView.contentLayout.removeAllViews();
        linearLayoutView.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The width is the smaller of dp(300) and 0.73333335 of the screen width. For example, if
        // dp(300) is 600 and the screen is 720 wide, 528 is used.
        linearLayoutView.contentLayout.getLayoutParams().width = (int) Math.min(AndroidUtilities.dp(300), ScreenUtils.getScreenWidth(act) * 0.73333335f);

        // add subtitle if not empty
        if (subtitle != null && !subtitle.toString().isEmpty()) {
            TextView subtitleTextView = new TextView(act);
            subtitleTextView.setTextColor(Theme.getColor("rubinoGrayColor"));
            subtitleTextView.setTypeface(Theme.getTypeface());
            subtitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            subtitleTextView.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(8), AndroidUtilities.dp(20), AndroidUtilities.dp(16));
            subtitleTextView.setText(subtitle);
            linearLayoutView.contentLayout.addView(subtitleTextView);

            // add separator after subtitle
            FrameLayout separator = new FrameLayout(act);
            separator.setBackgroundColor(Theme.getColor("rubinoGrayColor"));
            separator.setAlpha(0.5f);
            linearLayoutView.contentLayout.addView(separator, LayoutHelper.createLinear(-1, 1));
        }

        // add all buttons
        TypedValue typedValue = new TypedValue();
        // The platform's selectableItemBackground is resolved once and reused as every button's
        // background, which gives the standard touch feedback.
        ApplicationLoader.mainActivity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);

        for (final Rubino.AlertItem item : items) {
            final TextView button = new TextView(act);
            button.setTextColor(Theme.getColor("rubinoBlackColor"));
            button.setTypeface(Theme.getTypeface());
            button.setGravity(Gravity.RIGHT);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(14), AndroidUtilities.dp(16), AndroidUtilities.dp(14));
            button.setText(item.getText());
            button.setBackgroundResource(typedValue.resourceId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getOnClickListener() != null) {
                        item.getOnClickListener().onClick(view);
                    }

                    // dismiss alerts
                    if (item.parentDialog != null) {
                        item.parentDialog.dismiss();
                    }

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });

            linearLayoutView.contentLayout.addView(button);
        }

        alertDialog.show();
    }

    /**
     * Confirm dialog without an avatar. positiveCenter is passed on as the mirror flag, which
     * decides whether a cancel button is added.
     */
    public static void showConfirmDialog(boolean positiveCenter, final SpannableString message, String positiveButton, final View.OnClickListener listener) {
        showProfileConfirmDialog(false, positiveCenter, null, message, positiveButton, listener);
    }

    /**
     * Fills in the cancel text, a fixed ARGB color for the positive button, and the theme's black
     * for cancel. listener runs only for the positive button, and cancel just dismisses.
     */
    public static void showProfileConfirmDialog(boolean showProfile, boolean positiveCenter,
                                                final RubinoProfileObject profile,
                                                final SpannableString message, String positiveButton,
                                                final View.OnClickListener listener) {
        showCustomDialog(showProfile, positiveCenter, profile, message, positiveButton,
                LocaleHelper.getString(R.string.cancel2),
                0xff0494f5, Theme.getColor("rubinoBlackColor"), listener, null);
    }

    /**
     * Builds an optional 100 by 100 avatar, the message, a separator and the positive button. When
     * mirror is true, it adds a second separator and the negative button. Each button dismisses
     * the dialog before running its listener, and profile must not be null when showProfile is
     * true.
     */
    public static void showCustomDialog(boolean showProfile, boolean mirror,
                                        final RubinoProfileObject profile,
                                        final SpannableString message,
                                        String positiveMessage,
                                        String negativeMessage,
                                        int positiveColor,
                                        int negativeColor,
                                        final View.OnClickListener positiveListener,
                                        final View.OnClickListener negativeListener) {
        final MainActivity act = ApplicationLoader.mainActivity;
        if (act == null) {
            return;
        }

        final LinearLayoutView linearLayoutView = new LinearLayoutView();
        linearLayoutView.createView(act);
        final CustomDialog alertDialog = new CustomDialog(act, linearLayoutView.rootView);

        linearLayoutView.contentLayout.setBackgroundColor(Theme.getColor("dialogBackground"));
        linearLayoutView.contentLayout.removeAllViews();
        linearLayoutView.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayoutView.contentLayout.getLayoutParams().width = (int) Math.min(AndroidUtilities.dp(300), ScreenUtils.getScreenWidth(act) * 0.73333335f);

        // add profile
        if (showProfile) {
            ImageView imageView = new ImageView(act);
            ImageLoaderHelper.loadImage(act, imageView, profile.full_thumbnail_url, R.drawable.placeholder_avatar_man);
            linearLayoutView.contentLayout.addView(imageView, LayoutHelper.createLinear(100, 100, Gravity.CENTER_HORIZONTAL, 8f, 28f, 8f, 12f));
        }

        // add message
        TextView subtitleTextView = new TextView(act);
        subtitleTextView.setTextColor(Theme.getColor("rubinoGrayColor"));
        subtitleTextView.setTypeface(Theme.getTypeface());
        subtitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subtitleTextView.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(16), AndroidUtilities.dp(20), AndroidUtilities.dp(16));
        subtitleTextView.setText(message);
        linearLayoutView.contentLayout.addView(subtitleTextView);

        // add separator
        FrameLayout separator = new FrameLayout(act);
        separator.setBackgroundColor(Theme.getColor("rubinoGrayColor"));
        separator.setAlpha(0.5f);
        linearLayoutView.contentLayout.addView(separator, LayoutHelper.createLinear(-1, 1));

        // add buttons
        final TextView positiveButton = new TextView(act);
        positiveButton.setTextColor(positiveColor);
        // Only the positive button is bold.
        positiveButton.setTypeface(Theme.getTypeface(), Typeface.BOLD);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        positiveButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(14), AndroidUtilities.dp(16), AndroidUtilities.dp(14));
        positiveButton.setText(positiveMessage);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

                if (positiveListener != null) {
                    positiveListener.onClick(view);
                }
            }
        });
        linearLayoutView.contentLayout.addView(positiveButton);

        if (mirror) {
            separator = new FrameLayout(act);
            separator.setBackgroundColor(Theme.getColor("rubinoGrayColor"));
            separator.setAlpha(0.5f);
            linearLayoutView.contentLayout.addView(separator, LayoutHelper.createLinear(-1, 1));

            final TextView negativeButton = new TextView(act);
            negativeButton.setTextColor(negativeColor);
            negativeButton.setTypeface(Theme.getTypeface());
            negativeButton.setGravity(Gravity.CENTER_HORIZONTAL);
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            negativeButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(14), AndroidUtilities.dp(16), AndroidUtilities.dp(14));
            negativeButton.setText(negativeMessage);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                    if (negativeListener != null) {
                        negativeListener.onClick(view);
                    }
                }
            });
            linearLayoutView.contentLayout.addView(negativeButton);
        }

        alertDialog.show();
    }

    /**
     * isFollowers selects Follower or Following for target_profile_id. Null or empty max_id is
     * left unset. toProfileList refreshes the overrides of listed profiles, and the page is
     * delivered on the computation scheduler.
     */
    public Observable<Rubino.ProfileListObject> fetchFollowList(final String target_profile_id, final boolean isFollowers, String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.target_profile_id = target_profile_id;
        input.limit = limit;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        if (isFollowers) {
            input.f_type = Rubino.FollowingTypeEnum.Follower;
        } else {
            input.f_type = Rubino.FollowingTypeEnum.Following;
        }

        Observable<Rubino.ProfileListObject> callObservable = MessengerApi.getInstance().getProfileFollowList(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetProfileListOutput>, ObservableSource<Rubino.ProfileListObject>>() {
                    @Override
                    public ObservableSource<Rubino.ProfileListObject> apply(MessangerOutput<Rubino.GetProfileListOutput> getProfileListOutputMessangerOutput) throws Exception {
                        Rubino.ProfileListObject profileListObject = toProfileList(getProfileListOutputMessangerOutput.data);
                        return Observable.just(profileListObject);
                    }
                });

        return callObservable;
    }

    /**
     * Reports a comment with the given reason and description through sendReport, which shows its
     * toast first.
     */
    public void reportComment(final RubinoCommentObject commentObject, String description, int reasonType) {
        Rubino.ReportInput input = new Rubino.ReportInput(InstaAppPreferences.getInstance().getMyProfile().id);
        input.setForComment(commentObject.comment.id, description, reasonType);
        sendReport(input);
    }

    /**
     * Returns the post only if it was stamped less than 300000 ms ago. For example, a post cached
     * at t and read at t+299 s is returned, and at t+300 s this returns null while the entry stays
     * in the map.
     */
    public RubinoPostObject getCachedPost(String postId) {
        RubinoPostObject cachedPost = postCache.get(postId);
        if (cachedPost != null && System.currentTimeMillis() - cachedPost.updateTime < 300_000) {
            return cachedPost;
        }
        return null;
    }

    /**
     * Reports a live item by post and profile id through sendReport.
     */
    public void reportLive(String postId, String profileId, int reasonType) {
        Rubino.ReportInput input = new Rubino.ReportInput(InstaAppPreferences.getInstance().getMyProfile().id);
        input.setForLive(profileId, postId, reasonType);
        sendReport(input);
    }

    /**
     * Searches posts by free text sent as content, with sort FromMax. Results go through
     * toPostList, so they are cached and flagged like any feed page.
     */
    public Observable<Rubino.PostObjectList> searchPosts(String query, String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = limit;
        input.sort = Rubino.SortEnum.FromMax;
        input.content = query;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        Observable<Rubino.PostObjectList> callObservable = MessengerApi.getInstance().searchPosts(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetPostsOutput>, ObservableSource<Rubino.PostObjectList>>() {
                    @Override
                    public ObservableSource<Rubino.PostObjectList> apply(MessangerOutput<Rubino.GetPostsOutput> getPostsOutputMessangerOutput) throws Exception {
                        Rubino.PostObjectList zipItems = toPostList(getPostsOutputMessangerOutput.data);
                        return Observable.just(zipItems);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        return callObservable;
    }

    /**
     * Posts postReported before sending, so screens can react to the report at once.
     */
    public void reportPost(final RubinoPostObject postObject, int reasonType) {
        Rubino.ReportInput input = new Rubino.ReportInput(InstaAppPreferences.getInstance().getMyProfile().id);
        input.setForPost(postObject.post.id, postObject.post.profile_id, reasonType);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.postReported, postObject.post.id, postObject.post.profile_id);
        sendReport(input);
    }

    /**
     * Pages hashtags with sort FromMax. Null or empty max_id is left unset, and each item gets its
     * count string from toHashtagList.
     */
    public Observable<Rubino.HashtagListObject> fetchHashtags(String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = limit;
        input.sort = Rubino.SortEnum.FromMax;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        Observable<Rubino.HashtagListObject> callObservable = MessengerApi.getInstance().getHashtags(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetHashtagListOutput>, ObservableSource<Rubino.HashtagListObject>>() {
                    @Override
                    public ObservableSource<Rubino.HashtagListObject> apply(MessangerOutput<Rubino.GetHashtagListOutput> getHashtagListOutputMessangerOutput) throws Exception {
                        Rubino.HashtagListObject hashtagList = toHashtagList(getHashtagListOutputMessangerOutput.data);
                        return Observable.just(hashtagList);
                    }
                });

        return callObservable;
    }

    /**
     * Reports a profile by id through sendReport.
     */
    public void reportProfile(final RubinoProfileObject profile, int reasonType) {
        Rubino.ReportInput input = new Rubino.ReportInput(InstaAppPreferences.getInstance().getMyProfile().id);
        input.setForProfile(profile.id, reasonType);
        sendReport(input);
    }

    /**
     * Verified takes precedence over for-sale, so a profile that is both gets only the tinted
     * verified icon. The drawable is mutated before tinting so the shared resource keeps its color
     * elsewhere. Returns null when neither flag is set, and it reads mainActivity's resources, so
     * a main activity must exist.
     */
    public ImageSpan createVerifiedSpan(boolean isVerified, boolean isForSale, final int sizeInDp, int alignment) {
        Drawable drawable = null;
        if (isVerified) {
            drawable = ApplicationLoader.mainActivity.getResources().getDrawable(R.drawable.rubino_verified_profile).mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(
                    ApplicationLoader.mainActivity.getResources().getColor(R.color.blue_500),
                    PorterDuff.Mode.SRC_ATOP));
        } else if (isForSale) {
            drawable = ApplicationLoader.mainActivity.getResources().getDrawable(R.drawable.ic_sale_permission).mutate();
        }

        if (drawable != null) {
            // Square bounds of dp(sizeInDp) on each side.
            int size = AndroidUtilities.dp(sizeInDp);
            drawable.setBounds(0, 0, size, size);
            return new ImageSpan(drawable, alignment);
        }
        return null;
    }

    /**
     * share is checked first, then tryQuote, to pick between sharing the link, sending the post to
     * a chat, or copying the link. Without a stored share_url it first asks the server. The URL it
     * gets back is saved on the post, so the next call skips the request.
     */
    public void sharePost(boolean share, boolean tryQuote, CompositeDisposable disposables, final RubinoPostObject postObject) {
        String share_url = postObject.post.share_url;
        if (share_url != null && !share_url.isEmpty()) {
            if (share) {
                new LinkOpener().shareLink(postObject.post.share_url);
            } else if (tryQuote) {
                new LinkOpener().sendPostToChat(postObject);
            } else {
                new LinkOpener().copyLink(postObject.post.share_url);
            }
        } else {
            final LoadingDialog loadingDialog = new LoadingDialog(ApplicationLoader.mainActivity);
            Rubino.GetPostShareLinkInput input = new Rubino.GetPostShareLinkInput(InstaAppPreferences.getInstance().getMyProfile().id);
            input.post_id = postObject.post.id;
            input.post_profile_id = postObject.post.profile_id;

            final DisposableObserver disposable = MessengerApi.getInstance().getPostShareLink(input)
                    .subscribeWith(new DisposableObserver<MessangerOutput<Rubino.GetPostShareLinkOutput>>() {
                        @Override
                        public void onNext(MessangerOutput<Rubino.GetPostShareLinkOutput> output) {
                            if (output.data.share_url != null) {
                                postObject.post.share_url = output.data.share_url;
                                if (share) {
                                    new LinkOpener().shareLink(postObject.post.share_url);
                                } else if (tryQuote) {
                                    new LinkOpener().sendPostToChat(postObject);
                                } else {
                                    new LinkOpener().copyLink(postObject.post.share_url);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.dismiss();
                        }
                    });

            disposables.add(disposable);
            // Cancelling the loading dialog disposes the link request, so no action runs after the
            // user backs out.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    disposable.dispose();
                }
            });
        }
    }

    /**
     * Returns the cached profile at once, even if it is null or stale. A background refresh starts
     * when it is forced, missing, or older than 5000 ms, unless a live request for the id already
     * exists. The refresh is delayed 400 ms when forced and 10 ms otherwise, and it posts
     * profileInfoLoaded or profileInfoLoadFailed on the main thread.
     */
    public RubinoProfileObject loadProfile(CompositeDisposable disposables, final boolean isMyProfile, final String profileId, boolean forceReload) {
        RubinoProfileObject cachedProfile = profileCache.get(profileId);
        if (forceReload || cachedProfile == null || System.currentTimeMillis() - cachedProfile.lastUpdateTime > 5000) {
            DisposableObserver pendingRequest = profileRequests.get(profileId);
            if (pendingRequest == null || pendingRequest.isDisposed()) {
                final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

                Observable<MessangerOutput<Rubino.GetProfileInfoOutput>> callObservable;
                if (isMyProfile) {
                    Rubino.GetProfileInfoInput input = new Rubino.GetProfileInfoInput(user_id);
                    callObservable = MessengerApi.getInstance().getMyProfileInfo(input);
                } else {
                    Rubino.GetProfileInfoInput input = new Rubino.GetProfileInfoInput(user_id, profileId);
                    callObservable = MessengerApi.getInstance().getProfileInfo(input);
                }

                DisposableObserver<MessangerOutput<Rubino.GetProfileInfoOutput>> disposable = callObservable
                        .delay(forceReload ? 400L : 10L, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.computation())
                        .doOnNext(new Consumer<MessangerOutput<Rubino.GetProfileInfoOutput>>() {
                            @Override
                            public void accept(MessangerOutput<Rubino.GetProfileInfoOutput> getProfileInfoOutputMessangerOutput) throws Exception {
                                RubinoProfileObject profileObject = toProfile(getProfileInfoOutputMessangerOutput.data);
                                cacheProfile(profileObject);
                                // Only an own-profile load whose id matches the stored current id
                                // overwrites the saved my-profile.
                                if (isMyProfile && profileObject.id.equals(InstaAppPreferences.getInstance().getMyProfile().id)) {
                                    InstaAppPreferences.getInstance().setMyProfile(profileObject);
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<MessangerOutput<Rubino.GetProfileInfoOutput>>() {
                            @Override
                            public void onError(Throwable e) {
                                profileRequests.remove(profileId);
                                // INVALID_INPUT for the current profile id opens the stored link
                                // instead of reporting a failure. All other errors post
                                // profileInfoLoadFailed with the requested id.
                                if (e instanceof MessangerApiException && ((MessangerApiException) e).statusDet == MessangerOutput.EnumStatusDet.INVALID_INPUT
                                        && profileId.equals(InstaAppPreferences.getInstance().getMyProfile().id)) {
                                    if (InstaAppPreferences.getInstance().getRubinoLink() != null) {
                                        new LinkOpener().openLink(InstaAppPreferences.getInstance().getRubinoLink());
                                    }
                                } else {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileInfoLoadFailed, profileId);
                                }
                            }

                            @Override
                            public void onNext(MessangerOutput<Rubino.GetProfileInfoOutput> output) {
                                profileRequests.remove(output.data.profile.id);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.profileInfoLoaded, output.data.profile.id);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

                // The subscription belongs to the caller's composite, while profileRequests keeps
                // a reference to it until it finishes.
                disposables.add(disposable);
                profileRequests.put(profileId, disposable);
            }
        }
        return cachedProfile;
    }

    /**
     * Saves the account's profile list without posting any notification. The reply is observed on
     * whatever thread the API emits on. reloadMyProfiles also posts profileListLoaded.
     */
    public void fetchMyProfiles() {
        Rubino.GetListInput input = new Rubino.GetListInput(null);
        input.limit = 10;

        DisposableObserver disposable = MessengerApi.getInstance().getMyProfiles(input)
                .subscribeWith(new DisposableObserver<MessangerOutput<Rubino.GetProfileListOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<Rubino.GetProfileListOutput> output) {
                        if (output != null && output.data != null && output.data.profiles != null) {
                            InstaAppPreferences.getInstance().setProfileList(output.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Saves the profile list on the computation scheduler and posts profileListLoaded through the
     * UI-thread variant, so listeners run on the main thread.
     */
    public void reloadMyProfiles() {
        Rubino.GetListInput input = new Rubino.GetListInput(null);
        input.limit = 10;

        DisposableObserver disposable = MessengerApi.getInstance().getMyProfiles(input)
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<MessangerOutput<Rubino.GetProfileListOutput>>() {
                    @Override
                    public void accept(MessangerOutput<Rubino.GetProfileListOutput> output) throws Exception {
                        if (output != null && output.data != null && output.data.profiles != null) {
                            InstaAppPreferences.getInstance().setProfileList(output.data);
                            NotificationCenter.getInstance().postNotificationNameOnUIThread(NotificationCenter.profileListLoaded);
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<MessangerOutput<Rubino.GetProfileListOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<Rubino.GetProfileListOutput> output) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Pages activity events. toNewEvents also records relationship overrides for the event owners,
     * and the page is delivered on the computation scheduler.
     */
    public Observable<Rubino.NewEventsListObject> fetchNewEvents(String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = limit;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        return MessengerApi.getInstance().getNewEvents(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetNewEventsOutput>, ObservableSource<Rubino.NewEventsListObject>>() {
                    @Override
                    public ObservableSource<Rubino.NewEventsListObject> apply(MessangerOutput<Rubino.GetNewEventsOutput> output) throws Exception {
                        return Observable.just(toNewEvents(output.data));
                    }
                });
    }

    /**
     * Pages incoming follow requests. toFollowRequestEvents records overrides for the requesters,
     * and the page is delivered on the computation scheduler.
     */
    public Observable<Rubino.NewEventsListObject> fetchFollowRequests(String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = limit;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        return MessengerApi.getInstance().getFollowRequests(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetFollowRequestsOutput>, ObservableSource<Rubino.NewEventsListObject>>() {
                    @Override
                    public ObservableSource<Rubino.NewEventsListObject> apply(MessangerOutput<Rubino.GetFollowRequestsOutput> output) throws Exception {
                        return Observable.just(toFollowRequestEvents(output.data));
                    }
                });
    }

    /**
     * Serves a fresh cached post unless forceReload is set. Otherwise it asks the profile's post
     * list for exactly this post, by setting min_id and max_id to its id with equal true and limit
     * 1. The reply goes through toPostList, so later calls find it in the cache.
     */
    public Observable<Rubino.PostObjectList> fetchPost(String target_profile_id, String postId, boolean forceReload) {
        RubinoPostObject cachedPost = getCachedPost(postId);
        if (!forceReload && cachedPost != null) {
            Rubino.PostObjectList postList = new Rubino.PostObjectList();
            postList.posts = new ArrayList<>();
            postList.posts.add(cachedPost);
            return Observable.just(postList);
        }

        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = 1;
        input.max_id = postId;
        input.min_id = postId;
        input.equal = true;
        input.sort = Rubino.SortEnum.FromMax;
        input.target_profile_id = target_profile_id;

        return MessengerApi.getInstance().getProfilePosts(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetPostsOutput>, ObservableSource<Rubino.PostObjectList>>() {
                    @Override
                    public ObservableSource<Rubino.PostObjectList> apply(MessangerOutput<Rubino.GetPostsOutput> output) throws Exception {
                        return Observable.just(toPostList(output.data));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pages the profiles that picked choice_number in a story poll. start_id is the paging cursor
     * and is left unset when null or empty.
     */
    public Observable<Rubino.ProfileListObject> fetchPollResultProfiles(String story_id, int choice_number, String start_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        GetPollResultProfilesInput input = new GetPollResultProfilesInput(user_id);
        input.choice_number = choice_number;
        input.story_id = story_id;
        input.limit = limit;

        if (start_id != null && !start_id.equals("")) {
            input.start_id = start_id;
        }

        return MessengerApi.getInstance().getPollResultProfiles(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetProfileListOutput>, ObservableSource<Rubino.ProfileListObject>>() {
                    @Override
                    public ObservableSource<Rubino.ProfileListObject> apply(MessangerOutput<Rubino.GetProfileListOutput> output) throws Exception {
                        return Observable.just(toProfileList(output.data));
                    }
                });
    }

    /**
     * Pages the profiles that liked a post. toProfileList records their overrides, and the page is
     * delivered on the computation scheduler.
     */
    public Observable<Rubino.ProfileListObject> fetchPostLikers(String post_id, String post_profile_id, String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.post_id = post_id;
        input.post_profile_id = post_profile_id;
        input.limit = limit;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        return MessengerApi.getInstance().getPostLikes(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetProfileListOutput>, ObservableSource<Rubino.ProfileListObject>>() {
                    @Override
                    public ObservableSource<Rubino.ProfileListObject> apply(MessangerOutput<Rubino.GetProfileListOutput> output) throws Exception {
                        return Observable.just(toProfileList(output.data));
                    }
                });
    }

    /**
     * Private profiles get a confirmation whose text depends on whether the profile is requested
     * or followed. Public profiles are unfollowed without a dialog. In the private case, the
     * caller's dialog is dismissed only after the user confirms.
     */
    public void showUnfollowDialog(final RubinoProfileObject profile, final Dialog dialog) {
        if (profile == null) {
            return;
        }

        String confirmText = LocaleHelper.getString(getInstance().isRequested(profile) ? R.string.rubinoCancelRequest
                : R.string.rubinoUnfollow);

        if (profile.isPrivate()) {
            if (ApplicationLoader.mainActivity != null) {
                // Stays empty when the profile is private but neither requested nor followed.
                SpannableString message = new SpannableString("");
                if (getInstance().isRequested(profile)) {
                    message = new SpannableString(LocaleHelper.getString(R.string.rubinoCancelFollowRequestAlert));
                } else if (getInstance().isFollowing(profile)) {
                    String username = "@" + profile.getUsername();
                    String text = (String) LocaleHelper.getFormattedString(R.string.rubinoUnfollowAlert, username);
                    int indexOfUsername = text.indexOf(username);
                    message = new SpannableString(text);
                    // Colors only the @username inside the formatted text, using its first
                    // occurrence found by indexOf.
                    SpannableHelper.setColorSpan(message, null, indexOfUsername, username.length() + indexOfUsername, Theme.getColor("rubinoGrayColor"));
                }

                showProfileConfirmDialog(true, true, profile, message, confirmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RubinoRepository.getInstance().requestFollow(profile, Rubino.FollowActionTypeEnum.Unfollow);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        } else {
            getInstance().requestFollow(profile, Rubino.FollowActionTypeEnum.Unfollow);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Resolves a share link and acts on it on the main thread. With no reply it shows a toast.
     * Without access it opens the owner's profile with a toast, or shows a toast alone when no
     * profile is known. With access and a post, it caches the post and opens it. With an empty
     * current id it opens login and returns null, so callers must check for null.
     */
    public Observable<MessangerOutput<Rubino.GetPostByShareLinkOutput>> fetchPostByShareLink(String shareLink, final boolean openFlag) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;
        if (user_id.isEmpty()) {
            new LinkOpener().openLogin();
            return null;
        }

        return MessengerApi.getInstance().getPostByShareLink(new Rubino.GetPostByShareLinkInput(user_id, shareLink))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<MessangerOutput<Rubino.GetPostByShareLinkOutput>>() {
                    @Override
                    public void accept(MessangerOutput<Rubino.GetPostByShareLinkOutput> output) throws Exception {
                        if (ApplicationLoader.mainActivity != null) {
                            if (output == null) {
                                ToastHelper.show(ApplicationLoader.mainActivity,
                                        "\u067e\u0633\u062a\u06cc \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a");
                            } else {
                                Rubino.GetPostByShareLinkOutput data = output.data;
                                if (!data.has_access) {
                                    if (data.profile != null) {
                                        new LinkOpener().openProfile(output.data.profile);
                                        ToastHelper.show(ApplicationLoader.mainActivity,
                                                "\u0628\u0631\u0627\u06cc \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0627\u06cc\u0646 \u067e\u0633\u062a \u0627\u0628\u062a\u062f\u0627 \u06a9\u0627\u0631\u0628\u0631 \u0631\u0627 \u062f\u0646\u0628\u0627\u0644 \u06a9\u0646\u06cc\u062f");
                                    } else {
                                        ToastHelper.show(ApplicationLoader.mainActivity,
                                                "\u0634\u0645\u0627 \u0628\u0647 \u0627\u06cc\u0646 \u067e\u0633\u062a \u062f\u0633\u062a\u0631\u0633\u06cc \u0646\u062f\u0627\u0631\u06cc\u062f");
                                    }
                                } else if (data.has_access) {
                                    if (data.post == null) {
                                        ToastHelper.show(ApplicationLoader.mainActivity,
                                                "\u067e\u0633\u062a\u06cc \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a");
                                    } else {
                                        RubinoPostObject postObject = new RubinoPostObject();
                                        postObject.setPost(output.data.post);
                                        cachePost(postObject);
                                        new LinkOpener().openPost(postObject, openFlag);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Routes own-profile loads to fetchSortedPosts and all others to fetchTargetProfilePosts, with
     * the same paging arguments.
     */
    public Observable<Rubino.PostObjectList> fetchPosts(boolean isMyProfile, String target_profile_id, String min_id, String max_id, int limit, Rubino.SortEnum sort) {
        if (isMyProfile) {
            return fetchSortedPosts(min_id, max_id, limit, sort);
        }
        return fetchTargetProfilePosts(target_profile_id, min_id, max_id, limit, sort);
    }

    /**
     * Pages recent posts from followed profiles. When profile_story_status is sent, it is passed
     * to StoryController once for each post's author. The page is delivered on the computation
     * scheduler.
     */
    public Observable<Rubino.PostObjectList> fetchFollowingPosts(String min_id, String max_id, int limit, Rubino.SortEnum sort) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = limit;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }
        if (min_id != null && !min_id.equals("")) {
            input.min_id = min_id;
        }

        input.sort = sort;

        return MessengerApi.getInstance().getRecentFollowingPosts(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetPostsOutput>, ObservableSource<Rubino.PostObjectList>>() {
                    @Override
                    public ObservableSource<Rubino.PostObjectList> apply(final MessangerOutput<Rubino.GetPostsOutput> output) throws Exception {
                        return Observable.just(toPostList(output.data))
                                .flatMap(new Function<Rubino.PostObjectList, ObservableSource<Rubino.PostObjectList>>() {
                                    @Override
                                    public ObservableSource<Rubino.PostObjectList> apply(Rubino.PostObjectList postObjectList) throws Exception {
                                        if (postObjectList != null && postObjectList.posts != null) {
                                            for (RubinoPostObject post : postObjectList.posts) {
                                                if (output.data.profile_story_status != null) {
                                                    StoryController.getInstance().setProfileStoryStatus(output.data.profile_story_status, post.post.profile_id);
                                                }
                                            }
                                        }

                                        return Observable.just(postObjectList);
                                    }
                                });
                    }
                });
    }

    /**
     * Pages posts related to a chosen post through toRelatedPostList, marks each author Public,
     * and forwards story status as fetchFollowingPosts does. Unlike max_id elsewhere, start_id is
     * set as given, even when null or empty.
     */
    public Observable<Rubino.PostObjectList> fetchRelatedExplorePosts(String post_id, String post_profile_id, String start_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = limit;
        input.start_id = start_id;
        input.post_id = post_id;
        input.post_profile_id = post_profile_id;

        return MessengerApi.getInstance().getRelatedExplorePosts(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetRelatedExplorePostsOutput>, ObservableSource<Rubino.PostObjectList>>() {
                    @Override
                    public ObservableSource<Rubino.PostObjectList> apply(final MessangerOutput<Rubino.GetRelatedExplorePostsOutput> output) throws Exception {
                        return Observable.just(toRelatedPostList(output.data))
                                .flatMap(new Function<Rubino.PostObjectList, ObservableSource<Rubino.PostObjectList>>() {
                                    @Override
                                    public ObservableSource<Rubino.PostObjectList> apply(Rubino.PostObjectList postObjectList) throws Exception {
                                        if (postObjectList != null && postObjectList.posts != null) {
                                            for (RubinoPostObject post : postObjectList.posts) {
                                                post.profile.profile_status = RubinoProfileObject.ProfileStatusEnum.Public;
                                                post.getProfileTryFromMap().profile_status = RubinoProfileObject.ProfileStatusEnum.Public;
                                                if (output.data.profile_story_status != null) {
                                                    StoryController.getInstance().setProfileStoryStatus(output.data.profile_story_status, post.post.profile_id);
                                                }
                                            }
                                        }

                                        return Observable.just(postObjectList);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Rubino.ProfileListObject> searchFollowProfiles(String target_profile_id, String username, Rubino.FollowingTypeEnum search_type,
                                                                     String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.username = username != null ? username.replace("@", "") : null;
        input.limit = limit;
        input.search_type = search_type;
        input.target_profile_id = target_profile_id;
        input.sort = Rubino.SortEnum.FromMax;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        return MessengerApi.getInstance().searchFollowProfiles(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetProfileListOutput>, ObservableSource<Rubino.ProfileListObject>>() {
                    @Override
                    public ObservableSource<Rubino.ProfileListObject> apply(MessangerOutput<Rubino.GetProfileListOutput> output) throws Exception {
                        return Observable.just(toProfileList(output.data));
                    }
                });
    }

    /**
     * Strips every # from the query, so "#a#b" is sent as "ab". The sort is FromMax and null or
     * empty max_id is left unset.
     */
    public Observable<Rubino.HashtagListObject> searchHashtags(String query, String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.content = query != null ? query.replace("#", "") : null;
        input.limit = limit;
        input.sort = Rubino.SortEnum.FromMax;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        return MessengerApi.getInstance().searchHashtags(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetHashtagListOutput>, ObservableSource<Rubino.HashtagListObject>>() {
                    @Override
                    public ObservableSource<Rubino.HashtagListObject> apply(MessangerOutput<Rubino.GetHashtagListOutput> output) throws Exception {
                        return Observable.just(toHashtagList(output.data));
                    }
                });
    }

    /**
     * Strips every @ from the query before searching all profiles. toProfileList records overrides
     * for each result.
     */
    public Observable<Rubino.ProfileListObject> searchProfiles(String username, String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.username = username != null ? username.replace("@", "") : null;
        input.limit = limit;
        input.sort = Rubino.SortEnum.FromMax;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        return MessengerApi.getInstance().searchProfiles(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetProfileListOutput>, ObservableSource<Rubino.ProfileListObject>>() {
                    @Override
                    public ObservableSource<Rubino.ProfileListObject> apply(MessangerOutput<Rubino.GetProfileListOutput> output) throws Exception {
                        return Observable.just(toProfileList(output.data));
                    }
                });
    }

    /**
     * Pages profiles with sort FromMax. The page is delivered on the computation scheduler after
     * toProfileList records overrides.
     */
    public Observable<Rubino.ProfileListObject> fetchProfileList(String max_id, int limit) {
        final String user_id = InstaAppPreferences.getInstance().getMyProfile().id;

        Rubino.GetListInput input = new Rubino.GetListInput(user_id);
        input.limit = limit;
        input.sort = Rubino.SortEnum.FromMax;

        if (max_id != null && !max_id.equals("")) {
            input.max_id = max_id;
        }

        return MessengerApi.getInstance().getProfileList(input)
                .observeOn(Schedulers.computation())
                .flatMap(new Function<MessangerOutput<Rubino.GetProfileListOutput>, ObservableSource<Rubino.ProfileListObject>>() {
                    @Override
                    public ObservableSource<Rubino.ProfileListObject> apply(MessangerOutput<Rubino.GetProfileListOutput> output) throws Exception {
                        return Observable.just(toProfileList(output.data));
                    }
                });
    }
}
