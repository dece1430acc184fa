/*
 * Binds one row of an events list, inflated from rubino_new_event_row, in one of three modes: an
 * event with text, avatars and an optional post thumbnail (setEvent), a single user (setUser), or
 * a follow-requests entry with a count (setFollowRequests). Each bind method resets the shared
 * widgets it uses and records the mode in viewType. updateButtons picks which of the
 * accept/delete, follow and requested buttons show and how much padding textContainer needs for
 * them. Child listeners set clickHandled when they act, and handleClick runs the row-level action
 * from touch coordinates only if no child acted and no long press fired in the current gesture.
 * onTouchEvent clears both flags when a gesture starts; follow and request actions go to
 * RubinoRepository, while navigation goes through LinkOpener.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.InsStoryAvatarView;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.tracking.RubinoEventTracker;
import ir.velsavan.iptv.useractions.LinkOpener;

public class RubinoEventRowView extends FrameLayout {

    /**
     * Values for viewType, set by setEvent, setUser and setFollowRequests respectively, and used
     * by handleClick to choose the tap action.
     */
    public static int TYPE_TEXT = 0;
    public static int TYPE_USER = 1;
    public static int TYPE_FOLLOW_REQUEST = 2;

    public int viewType;
    /**
     * Bound item; it is null after setFollowRequests, a mode in which the action buttons and
     * avatars are hidden.
     */
    public Rubino.NewEventObject event;
    public Context context;
    public TextView eventText;
    public TextView subtitleText;
    public View textContainer;
    public ImageView postImage;
    public InsStoryAvatarView avatarView;
    public InsStoryAvatarView secondAvatarView;
    public InsStoryAvatarView thirdAvatarView;
    public ImageView plusIcon;
    public View imagesContainer;
    public TextView countText;
    public TextView deleteButton;
    public TextView requestedButton;
    public View container;
    public TextView followButton;
    public TextView acceptButton;
    /**
     * Supplied through setLongClick; the row itself is passed to it as the long-clicked view.
     */
    private View.OnLongClickListener longClickListener;

    {
        AndroidUtilities.dp(2);
    }

    /**
     * True once something in the current gesture has acted on the tap; it is cleared on each down
     * event and by the long-click handler.
     */
    boolean clickHandled = false;
    /**
     * Set when the external long-click listener ran, which makes handleClick ignore the tap that
     * ends the same gesture.
     */
    boolean longPressed = false;

    /**
     * When owners exist, every avatar opens the first owner's profile, whichever avatar was
     * tapped; clickHandled is set only if a main activity exists to open it.
     */
    View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (event != null && event.event != null) {
                if (event.event.owners != null && event.event.owners.size() > 0) {
                    if (ApplicationLoader.mainActivity != null) {
                        new LinkOpener().openProfile(event.event.owners.get(0));
                        clickHandled = true;
                    }
                }
            }
        }
    };

    /**
     * Returns true, consuming the long press, only when an external listener was set and has just
     * been called; it also clears clickHandled.
     */
    View.OnLongClickListener rowLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onLongClick(RubinoEventRowView.this);
                longPressed = true;
            }
            clickHandled = false;
            return longPressed;
        }
    };

    {
        new GestureDetector(ApplicationLoader.mainActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    if (!clickHandled) {
                        longClickListener.onLongClick(RubinoEventRowView.this.container);
                        longPressed = true;
                    }
                }
                clickHandled = false;
            }
        });
    }

    public RubinoEventRowView(Context context) {
        super(context);
        this.context = context;
        // Inflated with no parent, so the layout root's own layout params are dropped and it is
        // added with this FrameLayout's default params.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.rubino_new_event_row, null, false);
        addView(view);
        eventText = view.findViewById(R.id.textView1);
        subtitleText = view.findViewById(R.id.textView2);
        textContainer = view.findViewById(R.id.textContainer);
        avatarView = (InsStoryAvatarView) view.findViewById(R.id.imageViewUser);
        secondAvatarView = (InsStoryAvatarView) view.findViewById(R.id.imageViewUser1);
        thirdAvatarView = (InsStoryAvatarView) view.findViewById(R.id.imageViewUser2);
        imagesContainer = view.findViewById(R.id.imagesContainer);
        plusIcon = (ImageView) view.findViewById(R.id.imageViewPlus);
        postImage = (ImageView) view.findViewById(R.id.imageViewPost);
        countText = (TextView) view.findViewById(R.id.textViewCount);
        acceptButton = (TextView) view.findViewById(R.id.acceptButton);
        deleteButton = (TextView) view.findViewById(R.id.deleteButton);
        followButton = (TextView) view.findViewById(R.id.followButton);
        requestedButton = (TextView) view.findViewById(R.id.requestedButton);
        container = view.findViewById(R.id.container);

        countText.setTypeface(Theme.getBoldTypeface());
        eventText.setTypeface(Theme.getTypeface());
        eventText.setTextColor(Theme.getColor("rubinoBlackColor"));
        subtitleText.setTypeface(Theme.getTypeface());
        subtitleText.setTextColor(Theme.getColor("rubinoGrayColor"));
        acceptButton.setTypeface(Theme.getBoldTypeface());
        deleteButton.setTypeface(Theme.getBoldTypeface());
        followButton.setTypeface(Theme.getBoldTypeface());
        requestedButton.setTypeface(Theme.getBoldTypeface());

        // Each button gets its own mutated copy of the bordered shape, so setting its stroke does
        // not alter other users of the same drawable resource.
        GradientDrawable gd = (GradientDrawable) ApplicationLoader.mainActivity.getResources().getDrawable(R.drawable.rubino_shape_white_border).mutate();
        gd.setStroke(AndroidUtilities.dp(1), Theme.getColor("rubinoFollowingBorderColor"));
        requestedButton.setBackground(gd);
        requestedButton.setTextColor(Theme.getColor("rubinoBlackColor"));
        requestedButton.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4));

        gd = (GradientDrawable) ApplicationLoader.mainActivity.getResources().getDrawable(R.drawable.rubino_shape_white_border).mutate();
        gd.setStroke(AndroidUtilities.dp(1), Theme.getColor("rubinoFollowingBorderColor"));
        deleteButton.setBackground(gd);
        deleteButton.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4));
        deleteButton.setTextColor(Theme.getColor("rubinoBlackColor"));

        avatarView.setOnClickListener(avatarClickListener);
        secondAvatarView.setOnClickListener(avatarClickListener);
        thirdAvatarView.setOnClickListener(avatarClickListener);
        // These button listeners are fields declared further down; they are already set here
        // because field initialisers run before the constructor body.
        acceptButton.setOnClickListener(acceptClickListener);
        deleteButton.setOnClickListener(deleteClickListener);
        followButton.setOnClickListener(followClickListener);
        requestedButton.setOnClickListener(cancelRequestClickListener);
        setOnLongClickListener(rowLongClickListener);


        requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Follows the first owner; it reads event.event without a null check, so it needs a bound
     * event.
     */
    View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (event.event.owners != null && event.event.owners.size() > 0) {
                clickHandled = true;
                RubinoRepository.getInstance().requestFollow(event.event.owners.get(0), Rubino.FollowActionTypeEnum.Follow);
            }
        }
    };

    /**
     * The requested button opens the repository's unfollow dialog for the first owner instead of
     * acting directly.
     */
    View.OnClickListener cancelRequestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (event.event.owners != null && event.event.owners.size() > 0) {
                clickHandled = true;
                RubinoRepository.getInstance().showUnfollowDialog(event.event.owners.get(0), null);
            }
        }
    };
    
    /**
     * Accept and delete act on the bound event's request_id; updateButtons shows them only for a
     * Request with no pending action.
     */
    View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clickHandled = true;
            RubinoRepository.getInstance().acceptRequest(event.event.request_id);
        }
    };

    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clickHandled = true;
            RubinoRepository.getInstance().declineRequest(event.event.request_id);
        }
    };

    /**
     * Row-level tap handler taking coordinates in this row's space. For a follow-requests row it
     * zeroes new_follow_request_count on the stored profile, posts newEventsCountChanged and opens
     * NewEventsFragment in follow-requests mode; text and user rows delegate to their own
     * handlers.
     */
    public void handleClick(float dx, float dy) {
        if (!longPressed) {
            if (!clickHandled) {
                if (viewType == TYPE_FOLLOW_REQUEST) {
                    InstaAppPreferences.getInstance().getMyProfile().new_follow_request_count = 0;
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.newEventsCountChanged);
                    NewEventsFragment inslog = new NewEventsFragment(NewEventsFragment.MODE_FOLLOW_REQUESTS);
                    if (ApplicationLoader.mainActivity != null) {
                        ApplicationLoader.mainActivity.presentFragment(inslog);
                    }
                } else if (viewType == TYPE_TEXT) {
                    handleTextClick(dx, dy);
                } else if (viewType == TYPE_USER) {
                    handleUserClick();
                }
            }
        }
    }

    /**
     * Maps the row coordinates into eventText's own coordinates by subtracting its position and
     * padding and its parent's position. For example, dx 120 with parent x 16, text x 64 and
     * padding 0 gives 40. A username or hashtag span under that point handles the tap; otherwise
     * the whole event is opened.
     */
    public void handleTextClick(float dx, float dy) {
        if (viewType == TYPE_TEXT) {
            if (!clickHandled) {
                clickHandled = Rubino.checkUserNameOrHashtagClick(eventText, dx - eventText.getX() - eventText.getPaddingLeft() - ((View) eventText.getParent()).getX(), dy - eventText.getY() - eventText.getPaddingTop() - ((View) eventText.getParent()).getY());
            }
            if (!clickHandled) {
                new LinkOpener().openEvent(event);
                clickHandled = true;
            }
        }
    }

    /**
     * Opens the first owner's profile by username; with no owners the tap is left unhandled.
     */
    public void handleUserClick() {
        if (viewType == TYPE_USER) {
            if (!clickHandled) {
                if (event != null && event.event != null && event.event.owners != null && event.event.owners.size() > 0) {
                    new LinkOpener().openProfileByUsername(event.event.owners.get(0).username);
                    clickHandled = true;
                }
            }
        }
    }

    /**
     * Chooses action buttons from the event model and repository state, and sets textContainer's
     * left padding to leave room for them: 184dp for accept and delete, 144dp for the requested
     * button, 96dp for follow, and 16dp when none show.
     */
    public void updateButtons() {
        if (event.event.model == Rubino.NotifEnum.Request ||
                event.event.model == Rubino.NotifEnum.FollowingYou){

            postImage.setVisibility(GONE);
            textContainer.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
            // A Request without a pending action gets accept and delete.
            if (event.event.model == Rubino.NotifEnum.Request &&
                    !RubinoRepository.getInstance().hasPendingAction(event.event.request_id)) {
                acceptButton.setVisibility(VISIBLE);
                deleteButton.setVisibility(VISIBLE);
                followButton.setVisibility(GONE);
                requestedButton.setVisibility(GONE);
                textContainer.setPadding(AndroidUtilities.dp(184), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
            }else if ((event.event.model == Rubino.NotifEnum.Request &&
                    RubinoRepository.getInstance().pendingActions.get(event.event.request_id) == Rubino.ActionOnRequestTypeEnum.Accept) ||
                    event.event.model == Rubino.NotifEnum.FollowingYou){
                // Reached for FollowingYou, or for a Request whose pending action is Accept; a
                // Request pending any other action falls to the last else and shows no button.
                // Follow state is judged for the first owner.
                if (event.event.owners != null && event.event.owners.size() > 0) {
                    acceptButton.setVisibility(GONE);
                    deleteButton.setVisibility(GONE);
                    // Following takes precedence over a pending request; both show the requested
                    // button and differ only in its text.
                    if (RubinoRepository.getInstance().isFollowing(event.event.owners.get(0))){
                        followButton.setVisibility(GONE);
                        requestedButton.setVisibility(VISIBLE);
                        requestedButton.setText(LocaleHelper.getString(R.string.rubinoIsFollowed));
                        textContainer.setPadding(AndroidUtilities.dp(144), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
                    }else if (RubinoRepository.getInstance().isRequested(event.event.owners.get(0))){
                        followButton.setVisibility(GONE);
                        requestedButton.setVisibility(VISIBLE);
                        requestedButton.setText(LocaleHelper.getString(R.string.rubinoIsRequested));
                        textContainer.setPadding(AndroidUtilities.dp(144), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
                    }else {
                        followButton.setVisibility(VISIBLE);
                        requestedButton.setVisibility(GONE);
                        textContainer.setPadding(AndroidUtilities.dp(96), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
                    }
                }else {
                    // Without owners there is no one to follow, so no button is shown.
                    acceptButton.setVisibility(GONE);
                    deleteButton.setVisibility(GONE);
                    followButton.setVisibility(GONE);
                    requestedButton.setVisibility(GONE);
                    textContainer.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
                }
            }else {
                acceptButton.setVisibility(GONE);
                deleteButton.setVisibility(GONE);
                followButton.setVisibility(GONE);
                requestedButton.setVisibility(GONE);
                textContainer.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
            }
        }else {
            acceptButton.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
            followButton.setVisibility(GONE);
            requestedButton.setVisibility(GONE);
            textContainer.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
        }
    }

    /**
     * Resets everything setUser or setFollowRequests may have changed (max lines, typeface,
     * subtitle, count, plus icon, avatar size and margins) before binding the event.
     */
    public void setEvent(Rubino.NewEventObject event, int position) {
        this.event = event;

        viewType = TYPE_TEXT;

        eventText.setMaxLines(4);
        countText.setVisibility(GONE);
        plusIcon.setVisibility(GONE);
        eventText.setTypeface(Theme.getTypeface());
        subtitleText.setVisibility(GONE);
        avatarView.getLayoutParams().width = AndroidUtilities.dp(54);
        avatarView.getLayoutParams().height = AndroidUtilities.dp(54);
        ((FrameLayout.LayoutParams) avatarView.getLayoutParams()).topMargin = AndroidUtilities.dp(8);
        ((FrameLayout.LayoutParams) avatarView.getLayoutParams()).bottomMargin = AndroidUtilities.dp(8);

        // Marks the event as seen by id and profile_id each time it is bound.
        RubinoEventTracker.getInstance().markEventSeen(event.event.id, event.event.profile_id);

        // Runs before the thumbnail step, which replaces only the left, top and bottom padding and
        // keeps the right padding from updateButtons; for Request and FollowingYou the padding
        // from updateButtons stands.
        updateButtons();

        if (this.event.event.model == Rubino.NotifEnum.Request ||
                this.event.event.model == Rubino.NotifEnum.FollowingYou){

            postImage.setVisibility(GONE);
        }else if (this.event.event.full_post_thumbnail_url != null && !this.event.event.full_post_thumbnail_url.isEmpty()) {
            postImage.setVisibility(VISIBLE);
            ImageLoaderHelper.loadImage(context, postImage, this.event.event.full_post_thumbnail_url, R.color.transparent);
            // 64dp of left padding leaves room for the post thumbnail.
            textContainer.setPadding(AndroidUtilities.dp(64), AndroidUtilities.dp(8), textContainer.getPaddingRight(), AndroidUtilities.dp(8));
        } else {
            postImage.setVisibility(GONE);
            textContainer.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), textContainer.getPaddingRight(), AndroidUtilities.dp(8));
        }


        eventText.setText(this.event.spannableEvent);
        // The relative time, when present, is appended after the event text.
        SpannableString spannableTime = this.event.getSpannableTime();
        if (spannableTime != null)
            eventText.append(spannableTime);
        // With more than one owner two avatars are shown: secondAvatarView gets the last owner and
        // thirdAvatarView the one before it. So owners needs at least two entries here, and at
        // least one in the else branch.
        if (this.event.event.count_owners > 1) {
            avatarView.setVisibility(GONE);
            imagesContainer.setVisibility(VISIBLE);

            ImageLoaderHelper.loadImage(context, secondAvatarView, this.event.event.owners.get(this.event.event.owners.size() - 1).full_thumbnail_url, R.drawable.placeholder_avatar_man);
            ImageLoaderHelper.loadImage(context, thirdAvatarView, this.event.event.owners.get(this.event.event.owners.size() - 2).full_thumbnail_url, R.drawable.placeholder_avatar_man);

        } else {
            imagesContainer.setVisibility(GONE);
            avatarView.setVisibility(VISIBLE);
            ImageLoaderHelper.loadImage(context, avatarView, this.event.event.owners.get(this.event.event.owners.size() - 1).full_thumbnail_url, R.drawable.placeholder_avatar_man);
        }
    }

    /**
     * Shows the first owner's username in bold on one line and their name, if any, as the
     * subtitle. The avatar image comes from the last owner, which is the same entry when there is
     * only one owner.
     */
    public void setUser(Rubino.NewEventObject event, int position) {
        this.event = event;
        viewType = TYPE_USER;

        eventText.setMaxLines(1);
        countText.setVisibility(GONE);
        plusIcon.setVisibility(GONE);
        postImage.setVisibility(GONE);
        eventText.setTypeface(Theme.getBoldTypeface());
        imagesContainer.setVisibility(GONE);
        avatarView.setVisibility(GONE);
        avatarView.getLayoutParams().width = AndroidUtilities.dp(50);
        avatarView.getLayoutParams().height = AndroidUtilities.dp(50);

        ((FrameLayout.LayoutParams) avatarView.getLayoutParams()).topMargin = AndroidUtilities.dp(0);
        ((FrameLayout.LayoutParams) avatarView.getLayoutParams()).bottomMargin = AndroidUtilities.dp(0);

        updateButtons();

        // Cleared first so a row with no owners shows no leftover text; the avatar stays hidden in
        // that case.
        eventText.setText("");
        subtitleText.setText("");
        if (this.event.event.count_owners > 0) {

            eventText.setText(this.event.event.owners.get(0).username != null ? this.event.event.owners.get(0).username : "");
            if (this.event.event.owners.get(0).name != null) {
                subtitleText.setVisibility(VISIBLE);
                subtitleText.setText(this.event.event.owners.get(0).name);
            } else {
                subtitleText.setVisibility(GONE);
            }
            avatarView.setVisibility(VISIBLE);

            ImageLoaderHelper.loadImage(context, avatarView, this.event.event.owners.get(this.event.event.owners.size() - 1).full_thumbnail_url, R.drawable.placeholder_avatar_man);

        }
    }

    /**
     * For the follow-requests entry, event is cleared, all action buttons and avatars are hidden,
     * and the plus icon takes the avatar's place. adapterItemCount is shown in countText,
     * formatted by NumberFormatHelper, only when it is positive.
     */
    public void setFollowRequests(SpannableString spannableString, int adapterItemCount, int offsetMain) {
        event = null;
        viewType = TYPE_FOLLOW_REQUEST;

        eventText.setMaxLines(4);
        eventText.setTypeface(Theme.getTypeface());
        acceptButton.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
        followButton.setVisibility(GONE);
        requestedButton.setVisibility(GONE);
        subtitleText.setVisibility(GONE);
        postImage.setVisibility(GONE);
        textContainer.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));

        eventText.setText(spannableString);
        if (adapterItemCount > 0) {
            countText.setVisibility(VISIBLE);
            countText.setText(NumberFormatHelper.format(String.valueOf(adapterItemCount)));
        } else {
            countText.setVisibility(GONE);
        }
        imagesContainer.setVisibility(GONE);
        avatarView.setVisibility(GONE);
        plusIcon.setVisibility(VISIBLE);
        // SRC_ATOP tints the plus icon's opaque pixels with the theme's black colour while keeping
        // its shape.
        plusIcon.setColorFilter(Theme.getColor("rubinoBlackColor"), PorterDuff.Mode.SRC_ATOP);
    }

    public void setLongClick(View.OnLongClickListener longClick) {
        this.longClickListener = longClick;
    }

    /**
     * A new press resets both gesture flags before the superclass runs its click and long-click
     * detection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            clickHandled = false;
            longPressed = false;
        }
        return super.onTouchEvent(event);
    }
}
