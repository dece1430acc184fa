/*
 * Builds the header block of a Rubino profile screen: the avatar with its story ring, the name,
 * the bio, the post, follower and following counts, and a row of action buttons. The constructor
 * inflates the layout, styles the texts with Theme colors and typefaces, wires the click
 * listeners, then calls refresh. refresh runs bindHeader, updateButtons, updateCounts and
 * updateStoryStatus against the current profile. Button labels and counts also read
 * RubinoRepository's profile cache and pending-request state, so a profile still loading with
 * nothing cached shows a loading label and blank counts. Avatar taps branch on StoryController
 * state into a live broadcast, the story viewer (loading stories first when none are cached), the
 * own profile page or a full-size photo viewer, mostly through the shared
 * ApplicationLoader.mainActivity.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BottomSheet;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.ProgressViews;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.InsStoryAvatarView;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.ImageViewerFragment;
import ir.velsavan.iptv.fragment.InstaEditProfileFragment;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.fragment.StoryFragment;
import ir.velsavan.iptv.fragment.messanger.LiveBroadCastActivity;
import ir.velsavan.iptv.fragment.messanger.ProfileTabFragment;
import ir.velsavan.iptv.fragment.messanger.PrivacySettingsFragment2;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.ReadMoreSpan;
import ir.velsavan.iptv.helper.StoryController;
import ir.velsavan.iptv.helper.StoryUtils;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.useractions.LinkOpener;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.ImageObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.StoryListOfAProfileObject;
import ir.velsavan.iptv.presenters.ImageObjectPresenter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A FrameLayout whose single child is the inflated header layout; all shown state lives in the
 * profile field and the child views found in the constructor.
 */
public class RubinoProfileHeaderView extends FrameLayout {
    /**
     * Replaced by setProfile without touching any view; the views only change on the next refresh
     * or update call.
     */
    private RubinoProfileObject profile;
    private Context context;
    private TextView postCountText, leftNumberText, rightNumberText, userNameText, bioText, moreInfoText;
    private View headerView;
    private InsStoryAvatarView avatarView;
    private View leftButton, messageButton, settingButton, contactButton;
    private TextView leftButtonText, messageButtonText, contactButtonText, settingButtonText;
    private TextView postText, leftText, rightText;
    private FrameLayout progressBarFrame;
    /**
     * Built lazily the first time the following state is shown, then reused, so its color filter
     * and bounds are set only once per header.
     */
    private Drawable arrowDrawable;
    /**
     * With more than one contact item, shows a bottom sheet and sets each item's parentDialog to
     * that sheet before showing it. With exactly one item it runs that item's own listener
     * directly, passing the tapped view. With none, the tap does nothing.
     */
    View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list is rebuilt on every tap, so the branches here match the label choice in
            // updateButtons as long as the profile has not changed since the last bind.
            ArrayList<Rubino.AlertItem> items = profile.getContactInfoArray();
            if (items.size() > 1) {
                BottomSheet alert = RubinoBottomUpAlert.create(ApplicationLoader.mainActivity.getLastFragment(), LocaleHelper.getString(R.string.rubinoContact), items);
                for (Rubino.AlertItem alertItem : items) {
                    alertItem.parentDialog = alert;
                }
                alert.show();
            } else if (items.size() > 0) {
                items.get(0).onClickListener.onClick(v);
            }
        }
    };
    /**
     * Opens privacy settings for the signed-in user's id from InstaAppPreferences, not for the
     * profile field; updateButtons makes this button visible only when the header shows the
     * current user's own profile.
     */
    View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ApplicationLoader.mainActivity != null) {
                ApplicationLoader.mainActivity.presentFragment(new PrivacySettingsFragment2(new InstaProfileObject(InstaAppPreferences.getInstance().getMyProfile().id)));
            }
        }
    };
    /**
     * Records the URL of the last thumbnail that actually reached the avatar, and it is set only
     * when a Glide load lands; bindHeader compares against it to skip reloading an unchanged URL.
     */
    private String lastThumbnailUrl = "";

    public RubinoProfileHeaderView(Context context, RubinoProfileObject profile) {
        super(context);
        this.context = context;
        this.profile = profile;

        // Inflated without a parent, so the root's layout params come only from the createFrame
        // call on the next line.
        headerView = LayoutInflater.from(context).inflate(R.layout.rubino_profile_header_view, null, false);
        addView(headerView, LayoutHelper.createFrame(-1, -2));
        headerView.setBackgroundColor(Theme.getColor("actionBarDefault"));

        avatarView = headerView.findViewById(R.id.imageView);
        postCountText = headerView.findViewById(R.id.textViewPostCount);
        leftNumberText = headerView.findViewById(R.id.textViewLeftNumber);
        rightNumberText = headerView.findViewById(R.id.textViewRightNumber);
        userNameText = headerView.findViewById(R.id.textViewUserName);
        bioText = headerView.findViewById(R.id.textViewBio);
        moreInfoText = headerView.findViewById(R.id.textViewMoreInfo);
        leftButton = headerView.findViewById(R.id.leftButton);
        // mutate gives this view its own drawable state, so changing the stroke does not recolor
        // other views using the same resource; updateButtons later replaces this background
        // anyway.
        GradientDrawable drawable = (GradientDrawable) ApplicationLoader.mainActivity.getResources().getDrawable(R.drawable.rubino_shape_white_border).mutate();
        drawable.setStroke(AndroidUtilities.dp(1), Theme.getColor("rubinoFollowingBorderColor"));
        leftButton.setBackground(drawable);
        leftButtonText = headerView.findViewById(R.id.leftButtonText);
        progressBarFrame = headerView.findViewById(R.id.progressBarFrame);
        messageButton = headerView.findViewById(R.id.messageButton);
        settingButton = headerView.findViewById(R.id.settingButton);
        settingButtonText = headerView.findViewById(R.id.settingButtonTextView);
        messageButtonText = headerView.findViewById(R.id.messageButtonTextView);

        postText = headerView.findViewById(R.id.textViewPost);
        leftText = headerView.findViewById(R.id.textViewLeftText);
        rightText = headerView.findViewById(R.id.textViewRightText);
        contactButton = headerView.findViewById(R.id.contactButton);
        contactButtonText = headerView.findViewById(R.id.contactButtonText);

        // The spinner is shown here, but refresh, called at the end of this constructor, runs
        // updateButtons, which sets the frame INVISIBLE straight away.
        if (ApplicationLoader.mainActivity != null) {
            ProgressViews.showLoadingProgress(ApplicationLoader.mainActivity, progressBarFrame, 18);
        }

        contactButtonText.setTypeface(Theme.getBoldTypeface());
        postText.setTypeface(Theme.getTypeface());
        leftText.setTypeface(Theme.getTypeface());
        rightText.setTypeface(Theme.getTypeface());

        postCountText.setTypeface(Theme.getBoldTypeface());
        rightNumberText.setTypeface(Theme.getBoldTypeface());
        leftNumberText.setTypeface(Theme.getBoldTypeface());
        userNameText.setTypeface(Theme.getBoldTypeface());
        bioText.setTypeface(Theme.getTypeface());
        moreInfoText.setTypeface(Theme.getTypeface());

        leftButtonText.setTypeface(Theme.getBoldTypeface());
        settingButtonText.setTypeface(Theme.getBoldTypeface());
        messageButtonText.setTypeface(Theme.getBoldTypeface());


        userNameText.setTextColor(Theme.getColor("rubinoBlackColor"));
        contactButton.setOnClickListener(contactClickListener);
        // The touch listener handles read-more taps and name or hashtag taps, and
        // LinkMovementMethod handles ordinary links; the listener returns false on ACTION_UP so
        // the movement method still gets that event.
        bioText.setOnTouchListener(bioTouchListener);
        bioText.setMovementMethod(LinkMovementMethod.getInstance());
        bioText.setLinkTextColor(Theme.getColor("rubinoMentionColor"));
        bioText.setTextColor(Theme.getColor("rubinoBlackColor"));
        settingButton.setOnClickListener(settingsClickListener);
        // Only an initial listener: updateButtons swaps it for the edit, unblock, follow or null
        // listener depending on the profile state. The listeners declared further down are already
        // assigned here because Java runs every field initializer right after super(), before the
        // rest of the constructor body.
        leftButton.setOnClickListener(editProfileClickListener);

        // Number and label are both clickable, so a tap on either one of a pair opens the same
        // tab.
        leftText.setOnClickListener(statsClickListener);
        rightText.setOnClickListener(statsClickListener);
        leftNumberText.setOnClickListener(statsClickListener);
        rightNumberText.setOnClickListener(statsClickListener);
        leftNumberText.setTextColor(Theme.getColor("rubinoBlackColor"));
        rightNumberText.setTextColor(Theme.getColor("rubinoBlackColor"));
        leftText.setTextColor(Theme.getColor("rubinoBlackColor"));
        rightText.setTextColor(Theme.getColor("rubinoBlackColor"));
        postText.setTextColor(Theme.getColor("rubinoBlackColor"));
        postCountText.setTextColor(Theme.getColor("rubinoBlackColor"));
        avatarView.setOnClickListener(storyClickListener);
        // Must come after every findViewById and listener assignment, since refresh dereferences
        // all of these views.
        refresh();
    }


    /**
     * Movement threshold for treating a bio touch as a tap. It is measured separately on each axis
     * in pixels, and dp(2) scales with screen density.
     */
    int touchSlop = (AndroidUtilities.dp(2));
    /**
     * On down, records the touch point. On up, if the finger stayed within the slop, it looks for
     * a ReadMoreSpan under the touch; a hit swaps in the full bio, and a miss passes the point to
     * Rubino.checkUserNameOrHashtagClick.
     */
    View.OnTouchListener bioTouchListener = new View.OnTouchListener() {
        float downX, downY;
        long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppLogger.log("onTouch", "" + event.getAction());
            boolean isSpanClicked = false;

            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        downTime = System.currentTimeMillis();
                        // Consuming the down event is what makes the view deliver the matching
                        // ACTION_UP to this listener.
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Example: down at (100, 50) and up at (103, 50) gives dx 3 and dy 0. At
                        // density 2, touchSlop is 4 px, so this counts as a tap; an up at (104,
                        // 50) does not.
                        boolean isSimpleTap = isTapWithinSlop(downX, event.getX(), downY, event.getY());
                        if (isSimpleTap) {
                            final SpannableString spanned = (SpannableString) textView.getText();
                            ReadMoreSpan[] spans = spanned.getSpans(0, spanned.length(), ReadMoreSpan.class);
                            for (ReadMoreSpan span : spans) {
                                final int start = spanned.getSpanStart(span);
                                final int end = spanned.getSpanEnd(span);
                                Path path = new Path();
                                // getSelectionPath outlines the span's characters, and the bounds
                                // computed next form one rectangle. For a span that wraps, that
                                // rectangle covers every line it touches.
                                textView.getLayout().getSelectionPath(start, end, path);
                                RectF rect = new RectF();
                                path.computeBounds(rect, false); // gets the bounds for the clicked line
                                if (rect.contains(event.getX(), event.getY())) {
                                    // tapping the span shows the full bio
                                    isSpanClicked = true;
                                    textView.setText(profile.bioSpannableString);
                                    break;
                                }
                            }

                            // Name and hashtag hits are checked only when the tap did not expand
                            // the bio, so one tap never does both.
                            if (!isSpanClicked) {
                                Rubino.checkUserNameOrHashtagClick(textView, event.getX(), event.getY());
                            }
                        }

                        // Returns false even after handling the tap, so the TextView's own touch
                        // handling and LinkMovementMethod still see the up event.
                        return false;
                    default:
                        return false;
                }
            }
            return false;
        }
    };

    /**
     * Does nothing for a private profile the viewer does not follow, unless it is the viewer's own
     * profile. Otherwise the left pair (followers, per updateCounts) opens ProfileTabFragment tab
     * 0, and the right pair (following) opens tab 1.
     */
    View.OnClickListener statsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!profile.isMyCurrentProfile() && profile.isPrivate() && !RubinoRepository.getInstance().isFollowing(profile)) {
                return;
            }

            if (v == leftNumberText || v == leftText) {
                if (ApplicationLoader.mainActivity != null) {
                    ApplicationLoader.mainActivity.presentFragment(new ProfileTabFragment(profile, 0));
                }
            } else if (v == rightText || v == rightNumberText) {
                if (ApplicationLoader.mainActivity != null) {
                    ApplicationLoader.mainActivity.presentFragment(new ProfileTabFragment(profile, 1));
                }
            }
        }
    };

    /**
     * Both deltas must be strictly below touchSlop, so a move of exactly touchSlop on either axis
     * is not a tap.
     */
    private boolean isTapWithinSlop(float downX, float upX, float downY, float upY) {
        float dx = Math.abs(downX - upX);
        float dy = Math.abs(downY - upY);

        if (dx < touchSlop && dy < touchSlop) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Priority on avatar tap: a live broadcast first, then existing stories, then, with neither,
     * the own profile page for the owner or the full photo viewer for anyone else.
     */
    View.OnClickListener storyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (ApplicationLoader.mainActivity == null) return;

            StoryController.ProfileStoryStatusEnum status = StoryController.getInstance().getProfileStoryStatus(profile.id);
            // Only SeenStory and NotSeenStory count as having stories; any other status falls
            // through to the no-story branch.
            boolean isThereStory = status == StoryController.ProfileStoryStatusEnum.SeenStory || status == StoryController.ProfileStoryStatusEnum.NotSeenStory;
            boolean isLive = StoryController.getInstance().isLive(profile.id);

            if (isLive || isThereStory) {
                if (isLive) {
                    // Reveal origin for the opening animation. Example: header at y 0, avatar at y
                    // 20 with height 80 gives cy 60, then y1 (20 + 60) / 2 = 40, and ty adds the
                    // action bar height to 40.
                    float cx = avatarView.getX() + avatarView.getMeasuredWidth() / 2f + getX();
                    float cy = avatarView.getY() + avatarView.getMeasuredHeight() / 2f + getY();
                    float y1 = (avatarView.getY() + cy) / 2;
                    float ty = y1 + ActionBar.getCurrentActionBarHeight();
                    LiveBroadCastActivity liveBroadCastActivity = new LiveBroadCastActivity(profile);
                    liveBroadCastActivity.revealX = cx;
                    liveBroadCastActivity.revealY = ty;
                    liveBroadCastActivity.setOpenFromProfile(true);
                    ApplicationLoader.mainActivity.presentFragment(liveBroadCastActivity);
                } else {
                    // Drops any earlier load still running, so repeated taps do not stack several
                    // loads that would each open the viewer.
                    if (storyDisposable != null) {
                        storyDisposable.dispose();
                    }
                    // Stories already cached open at once, with no network round trip and no
                    // LOADING ring.
                    StoryUtils.StoryInfo stories = StoryUtils.getInstance().getStoryInfo(profile);
                    if (stories != null) {
                        showStory();
                    } else {
                        // The ring stays in LOADING until updateStoryStatus runs in doOnNext or
                        // onError below.
                        avatarView.setStatus(InsStoryAvatarView.Status.LOADING);
                        // doOnNext recomputes the ring on the main thread before the delay, so it
                        // updates before the viewer opens. RxJava's delay emits on its computation
                        // scheduler by default, which is why observeOn moves back to the main
                        // thread before showStory touches views.
                        storyDisposable = StoryController.getInstance().loadProfileStories(profile, 0, 10, false)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer integer) throws Exception {
                                        updateStoryStatus();
                                    }
                                })
                                .delay(10, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver<Integer>() {


                                    @Override
                                    public void onNext(Integer integer) {
                                        showStory();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // The error path still calls showStory, which opens the
                                        // viewer only if stories did get cached, and then
                                        // recomputes the ring so it does not stay in LOADING.
                                        showStory();
                                        updateStoryStatus();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        // Also registered with the activity's composite disposable, so disposing
                        // that container ends this load as well.
                        ApplicationLoader.mainActivity.compositeDisposable.add(storyDisposable);
                    }
                }
            } else {
                // The id null check comes before isMyCurrentProfile, so a profile without an id
                // always takes the photo viewer path.
                boolean isOwner = profile.id != null && profile.isMyCurrentProfile();
                if (isOwner) {
                    ApplicationLoader.mainActivity.presentFragment(new ProfileFragment());
                } else {
                    avatarClickListener.onClick(v);
                }
            }
        }
    };

    /**
     * The current story load started from an avatar tap; it is disposed before a new one starts.
     */
    private DisposableObserver<Integer> storyDisposable;

    /**
     * The viewer opens only if stories for this profile are already cached, so it is safe to call
     * even when the load failed. The viewer gets a one-profile list starting at index 0 (your own
     * stories too: the viewer offers their menu).
     */
    private void showStory() {
        StoryUtils.StoryInfo stories = StoryUtils.getInstance().getStoryInfo(profile);
        if (stories == null)
            return;
        float cx = avatarView.getX() + avatarView.getMeasuredWidth() / 2f + getX();
        float cy = avatarView.getY() + avatarView.getMeasuredHeight() / 2f + getY();
        float y1 = (avatarView.getY() + cy) / 2;
        float ty = y1 + ActionBar.getCurrentActionBarHeight();
        {
            ArrayList<StoryListOfAProfileObject> storyListOfAProfileObjectArrayList = new ArrayList<>();
            StoryListOfAProfileObject listOfAProfileObject = new StoryListOfAProfileObject();
            listOfAProfileObject.profileObject = profile;
            listOfAProfileObject.info = stories;
            storyListOfAProfileObjectArrayList.add(listOfAProfileObject);
            StoryFragment storyViewerFragment = new StoryFragment(storyListOfAProfileObjectArrayList, 0);
            storyViewerFragment.revealX = cx;
            storyViewerFragment.revealY = ty;
            ApplicationLoader.mainActivity.presentFragment(storyViewerFragment);
        }
    }

    /**
     * Wraps full_photo_url in an ImageObject, lets ImageObjectPresenter build a view holder for
     * it, and opens ImageViewerFragment on that holder's itemView. The cast requires that the
     * context given to the constructor is a MainActivity.
     */
    View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageObject imageObject = new ImageObject(profile.full_photo_url);
            ImageObjectPresenter imagePresenter = new ImageObjectPresenter(context);
            RecyclerView.ViewHolder view = imagePresenter.createHolder(imageObject);
            ((MainActivity) context).presentFragment(new ImageViewerFragment(view.itemView));
        }
    };



    /**
     * Binds the avatar, name and bio from the profile. The thumbnail goes through Glide with a
     * circle crop and a placeholder, but only when its URL differs from the last one shown.
     */
    private void bindHeader() {
        if (profile.hasThumbnail()) {
            if (!lastThumbnailUrl.equals(profile.full_thumbnail_url)) {
                try {
                    // The URL is captured at request time so a late callback can be checked
                    // against whatever profile the header shows by then.
                    final String requestedUrl = profile.full_thumbnail_url;
                    RequestOptions options = new RequestOptions()
                            .circleCrop()
                            .placeholder(R.drawable.placeholder_avatar_man);

                    Glide.with(context)
                            .asBitmap()
                            .apply(options)
                            .load(requestedUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Drops a bitmap whose URL no longer matches the profile, for
                                    // example after setProfile and refresh switched profiles while
                                    // the load was running.
                                    if (!TextUtils.equals(requestedUrl, profile.full_thumbnail_url)) {
                                        return;
                                    }
                                    avatarView.setImageBitmap(resource);
                                    // Recorded only on success, so a load that never delivers a
                                    // bitmap is tried again on the next bind.
                                    lastThumbnailUrl = requestedUrl;
                                }
                            });
                } catch (Exception e) {
                    AppLogger.log("messsage GlideException", "Glide" + e.getMessage());
                }
            }
        } else {
            ImageLoaderHelper.loadImage(context, avatarView, R.drawable.placeholder_avatar_man);
        }
        // getName must not return null here, since isEmpty is called on it directly.
        if (!profile.getName().isEmpty()) {
            userNameText.setVisibility(VISIBLE);
            userNameText.setText(profile.getName());
        } else {
            userNameText.setVisibility(GONE);
        }

        // The short bio is preferred when present. The ReadMoreSpan tap in bioTouchListener later
        // swaps in bioSpannableString, and the null check here decides whether the bio shows at
        // all.
        if (profile.bioSpannableString != null) {
            bioText.setVisibility(VISIBLE);
            if (profile.shortBioSpannableString != null)
                bioText.setText(profile.shortBioSpannableString);
            else
                bioText.setText(profile.bioSpannableString);
        } else {
            bioText.setVisibility(GONE);
        }
        moreInfoText.setVisibility(GONE);
    }

    private View.OnClickListener editProfileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ApplicationLoader.mainActivity != null) {
                ApplicationLoader.mainActivity.presentFragment(new InstaEditProfileFragment());
            }
        }
    };

    /**
     * Used for the requested, following and follow states alike; RubinoRepository builds the
     * options dialog, and it is shown only when the result is not null.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialog dialog = RubinoRepository.getInstance().showProfileOptions(profile);
            if (dialog != null) {
                dialog.show();
            }
        }
    };

    /**
     * Only the blocked state in updateButtons sets this listener, which hands the profile to
     * RubinoRepository's block dialog.
     */
    private View.OnClickListener unblockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RubinoRepository.getInstance().showBlockDialog(profile, null);
        }
    };

    /**
     * Checks is_message_allowed again, even though updateButtons shows the button only when it is
     * true: a false or null profile gets a toast, and otherwise chat_link goes to LinkOpener.
     */
    private View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (profile == null || !profile.is_message_allowed) {
                ToastHelper.show(context, LocaleHelper.getString(R.string.rubinoMessageNotAllowed));
            } else {
                new LinkOpener().openLink(profile.chat_link);
            }
        }
    };


    /**
     * First resets every button to the default look: hidden message and setting buttons, a white
     * bordered background, black text and no arrow. Then it applies the current state. The reset
     * matters because the state changes between calls, for example from follow (blue, white text)
     * to following, which must get the white look back.
     */
    public void updateButtons() {
        messageButton.setVisibility(GONE);
        settingButton.setVisibility(GONE);
        progressBarFrame.setVisibility(INVISIBLE);
        // Clears the arrow that the following state sets, so it does not stay after unfollowing.
        leftButtonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Each button gets its own mutated copy, so coloring one background does not change
        // another's.
        GradientDrawable drawable = (GradientDrawable) ApplicationLoader.mainActivity.getResources().getDrawable(R.drawable.rubino_shape_white_border).mutate();
        drawable.setStroke(AndroidUtilities.dp(1), Theme.getColor("rubinoFollowingBorderColor"));
        drawable.setColor(Theme.getColor("windowBackgroundWhite"));
        leftButton.setBackground(drawable);
        leftButtonText.setTextColor(Theme.getColor("rubinoBlackColor"));

        GradientDrawable messageDrawable = (GradientDrawable) ApplicationLoader.mainActivity.getResources().getDrawable(R.drawable.rubino_shape_white_border).mutate();
        messageDrawable.setStroke(AndroidUtilities.dp(1), Theme.getColor("rubinoFollowingBorderColor"));
        messageDrawable.setColor(Theme.getColor("windowBackgroundWhite"));
        messageButton.setBackground(messageDrawable);

        messageButtonText.setTextColor(Theme.getColor("rubinoBlackColor"));

        GradientDrawable contactDrawable = (GradientDrawable) ApplicationLoader.mainActivity.getResources().getDrawable(R.drawable.rubino_shape_white_border).mutate();
        contactDrawable.setStroke(AndroidUtilities.dp(1), Theme.getColor("rubinoFollowingBorderColor"));
        contactDrawable.setColor(Theme.getColor("windowBackgroundWhite"));
        contactButton.setBackground(contactDrawable);
        contactButtonText.setTextColor(Theme.getColor("rubinoBlackColor"));

        GradientDrawable settingDrawable = (GradientDrawable) ApplicationLoader.mainActivity.getResources().getDrawable(R.drawable.rubino_shape_white_border).mutate();
        settingDrawable.setStroke(AndroidUtilities.dp(1), Theme.getColor("rubinoFollowingBorderColor"));
        settingDrawable.setColor(Theme.getColor("windowBackgroundWhite"));
        settingButton.setBackground(settingDrawable);
        settingButtonText.setTextColor(Theme.getColor("rubinoBlackColor"));


        // Contact button
        if (profile.hasContact()) {
            // A profile that reports a contact but yields an empty item list still ends up hidden
            // in the last branch. The label rules match contactClickListener's branches: a generic
            // label for several items, the single item's own text for one.
            contactButton.setVisibility(VISIBLE);
            ArrayList<Rubino.AlertItem> items = profile.getContactInfoArray();
            if (items.size() > 1) {
                contactButtonText.setText(LocaleHelper.getString(R.string.rubinoContact));
            } else if (items.size() > 0) {
                contactButtonText.setText(items.get(0).text);
            } else {
                contactButton.setVisibility(GONE);
            }
        } else {
            contactButton.setVisibility(GONE);
        }

        RubinoProfileObject profileFromCache = RubinoRepository.getInstance().profileCache.get(profile.id);
        // Follow / is following / is blocked button
        if (RubinoRepository.getInstance().hasPendingProfileRequest(profile.id) && profileFromCache == null) {
            // The loading label shows only while a request is pending and nothing is cached. The
            // listener is cleared, so taps do nothing until a later updateButtons call.
            leftButtonText.setText(LocaleHelper.getString(R.string.rubinoLoadingProfile));
            leftButton.setOnClickListener(null);
        } else {
            // On the own profile the message button stays GONE from the reset; only the settings
            // button is turned on.
            if (profile.isMyCurrentProfile()) {
                leftButtonText.setText(LocaleHelper.getString(R.string.rubinoEditProfile));
                leftButton.setOnClickListener(editProfileClickListener);
                settingButton.setVisibility(VISIBLE);
            } else {
                // The checks run in a fixed order: blocked, then requested, then following, then
                // not followed. A profile both blocked and followed therefore shows only the
                // unblock button.
                if (RubinoRepository.getInstance().isBlocked(profile)) {
                    leftButtonText.setText(LocaleHelper.getString(R.string.rubinoUnBlock));
                    leftButton.setBackground(context.getResources().getDrawable(R.drawable.rubino_follow_background_shape_blue));
                    leftButtonText.setTextColor(Color.WHITE);
                    leftButton.setOnClickListener(unblockClickListener);
                } else {
                    if (RubinoRepository.getInstance().isRequested(profile)) {
                        leftButtonText.setText(LocaleHelper.getString(R.string.rubinoIsRequested));
                        leftButton.setOnClickListener(followClickListener);
                    } else if (RubinoRepository.getInstance().isFollowing(profile)) {
                        leftButtonText.setText(LocaleHelper.getString(R.string.rubinoIsFollowed));
                        leftButton.setOnClickListener(followClickListener);
                        if (arrowDrawable == null) {
                            arrowDrawable = context.getResources().getDrawable(R.drawable.search_down);
                            arrowDrawable.setColorFilter(new PorterDuffColorFilter(ApplicationLoader.mainActivity.getResources().getColor(R.color.grey_900), PorterDuff.Mode.SRC_ATOP));
                            // setCompoundDrawables uses these bounds, not the intrinsic size: the
                            // arrow is 10dp wide and 6dp tall, shifted 5dp right and 1dp down.
                            arrowDrawable.setBounds(AndroidUtilities.dp(5), AndroidUtilities.dp(1), AndroidUtilities.dp(15), AndroidUtilities.dp(7));
                        }
                        leftButtonText.setCompoundDrawables(null, null, arrowDrawable, null);
                    } else {
                        leftButtonText.setText(LocaleHelper.getString(R.string.rubinoFollowAction));
                        leftButton.setBackground(context.getResources().getDrawable(R.drawable.rubino_follow_background_shape_blue));
                        leftButtonText.setTextColor(Color.WHITE);
                        leftButton.setOnClickListener(followClickListener);
                    }
                }


                // Message button
                if (profile.is_message_allowed) {
                    // Reached only for other users' profiles that are not in the loading state, so
                    // the message button never shows on the own profile or while loading.
                    messageButton.setVisibility(VISIBLE);
                    messageButton.setOnClickListener(messageClickListener);
                } else {
                    messageButton.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Rebinds the whole header from the current profile object.
     */
    public void refresh() {
        bindHeader();
        updateButtons();
        updateCounts();
        updateStoryStatus();
    }

    /**
     * Counts are blank while a profile request is pending with nothing cached. Otherwise the
     * preformatted strings are shown, with null treated as empty. Followers go on the left and
     * following on the right, matching tabs 0 and 1 in statsClickListener.
     */
    public void updateCounts() {
        RubinoProfileObject profileObjectFromCache = RubinoRepository.getInstance().profileCache.get(profile.id);
        if (RubinoRepository.getInstance().hasPendingProfileRequest(profile.id) && profileObjectFromCache == null) {
            postCountText.setText("");
            rightNumberText.setText("");
            leftNumberText.setText("");
        } else {
            postCountText.setText(profile.postCountString == null ? "" : profile.postCountString);
            rightNumberText.setText(profile.followingCountString == null ? "" : profile.followingCountString);
            leftNumberText.setText(profile.followerCountString == null ? "" : profile.followerCountString);

        }
    }

    /**
     * Sets the avatar ring by priority: LIVE first, then, for the own profile with a seen or
     * unseen story, the sending error or sending state. Seen gives CLICKED and unseen gives
     * UNCLICKED. With no story, the owner gets ADDSTORY and anyone else NONE.
     */
    public void updateStoryStatus() {
        //update story status
        boolean isMine = false;
        if (profile.id != null && profile.isMyCurrentProfile()) isMine = true;
        StoryController.ProfileStoryStatusEnum status = StoryController.getInstance().getProfileStoryStatus(profile.id);
        boolean isLive = StoryController.getInstance().isLive(profile.id);
        if (isLive || status == StoryController.ProfileStoryStatusEnum.SeenStory || status == StoryController.ProfileStoryStatusEnum.NotSeenStory) {
            if (isLive) {
                avatarView.setStatus(InsStoryAvatarView.Status.LIVE);
            } else {
                if (isMine) {
                    // The sending status is read only when the own profile already has a seen or
                    // unseen story; with no story the owner gets ADDSTORY whatever the sending
                    // state.
                    StoryController.ProfileStorySendingStatusEnum sendingStatus = StoryController.getInstance().getSendingStatus();
                    if (sendingStatus == StoryController.ProfileStorySendingStatusEnum.ERRORSENDING) {
                        avatarView.setStatus(InsStoryAvatarView.Status.ERRORSENDING);
                    } else if (sendingStatus == StoryController.ProfileStorySendingStatusEnum.SENDINGSTORY) {
                        avatarView.setStatus(InsStoryAvatarView.Status.SENDINGSTORY);
                    } else {
                        if (status == StoryController.ProfileStoryStatusEnum.SeenStory) {
                            avatarView.setStatus(InsStoryAvatarView.Status.CLICKED);
                        } else {
                            avatarView.setStatus(InsStoryAvatarView.Status.UNCLICKED);
                        }
                    }
                } else {
                    if (status == StoryController.ProfileStoryStatusEnum.SeenStory) {
                        avatarView.setStatus(InsStoryAvatarView.Status.CLICKED);
                    } else {
                        avatarView.setStatus(InsStoryAvatarView.Status.UNCLICKED);
                    }
                }
            }
        } else {
            if (isMine) {
                avatarView.setStatus(InsStoryAvatarView.Status.ADDSTORY);
            } else {
                avatarView.setStatus(InsStoryAvatarView.Status.NONE);
            }
        }
    }


    /**
     * Only swaps the model. Callers must run refresh afterwards to rebind the views, and
     * bindHeader's stale-bitmap check reads this new profile from then on.
     */
    public void setProfile(RubinoProfileObject profile) {
        this.profile = profile;
    }

}
