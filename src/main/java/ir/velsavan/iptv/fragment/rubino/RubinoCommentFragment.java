/*
 * Shows a post's caption and comments as a two-level sectioned list, lets the user add comments
 * and replies, and sends delete and report actions to the repository. buildRows turns the fetched
 * state into section indexes that CommentAdapter reads, and each comment section expands into the
 * comment, its replies and its reply controls. Every data change ends in refreshRows, which
 * rebuilds every index and notifies the whole adapter. Paging runs through loadComments: the first
 * fetch starts when the load-more section is bound, and pull-to-refresh reloads the first page.
 * Two inputs share the draft and reply target, one docked at the bottom and one floating above the
 * keyboard, and setReplyMode switches between them as the keyboard opens and closes.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.SizeNotifierFrameLayout;
import ir.jallavan.rghapp.rubinoPostSlider.RubinoSwipeRefreshLayout;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.StringHashUtils;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoCommentObject;
import ir.velsavan.iptv.model.RubinoPostObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import ir.velsavan.iptv.fragment.messanger.EmptyStateView;

public class RubinoCommentFragment extends BaseFragment implements NotificationCenter.NotificationObserver {
    /**
     * Only this mode has a fetch path in loadComments and a caption section in buildRows.
     */
    public static int MODE_POST = 0;
    private Context context;
    private CommentAdapter adapter;
    private RubinoPostObject post;
    private boolean openInputOnLoad;
    /**
     * Section index of the first comment, or -1 when no comments are shown. It is package-visible
     * because DeleteCommentObserver subtracts it from a stored section position to find the parent
     * comment.
     */
    int commentsStartRow;
    /**
     * Starts at -1 so the first keyboard-size callback after loading never matches it and always
     * picks an input.
     */
    private int lastKeyboardHeight = -1;
    private RubinoSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by the first successful fetch for a post that allows comments. Until then, keyboard size
     * changes are ignored and both inputs stay hidden.
     */
    private boolean commentsLoaded;
    /**
     * True only when a fetch fails while no comments are held. buildRows then shows a single retry
     * section instead of the list.
     */
    private boolean commentsLoadFailed;
    /**
     * Cleared when a page comes back empty. While it is true, buildRows adds a load-more section
     * and sendComment puts new comments at the top instead of the end.
     */
    private boolean hasMoreComments;
    /**
     * Id of the last comment received, sent as the cursor for the next page. First-page requests
     * send null instead.
     */
    private String lastCommentId;
    private AnimatorSet replyAnimator;

    private CommentInputView commentInput;
    private CommentInputView replyInput;
    private SizeNotifierFrameLayout rootLayout;

    /**
     * Section layout written by buildRows. Each index is -1 when its section is absent, and
     * commentsEndRow is exclusive.
     */
    private int rowCount;
    private int captionRow;
    private int commentsEndRow;
    private int loadMoreRow;
    private int emptyRow;
    private int retryRow;
    /**
     * Section whose binding starts the next page early, fifteen comments before the end: 50
     * comments give 35, and 10 comments give 0.
     */
    private int prefetchRow;
    /**
     * Top-level comments in display order; replies are kept inside each entry.
     */
    ArrayList<RubinoCommentObject> comments = new ArrayList<>();
    private CommentRecyclerView recyclerView;
    private boolean needsLayoutFix;
    private int mode;
    private long lastRefreshTime;
    /**
     * Track the running first-page request, the running next-page request and the spinner-hiding
     * timer. A null or disposed value means nothing is pending, and loadComments checks this
     * before starting another request.
     */
    public DisposableObserver refreshDisposable;
    public DisposableObserver loadMoreDisposable;
    public DisposableObserver delayDisposable;
    RubinoSwipeRefreshLayout.RefreshListener refreshListener = new RubinoSwipeRefreshLayout.RefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh asks for the first page as a user action, so the ten-second throttle
            // in loadComments applies.
            loadComments(true, true);
        }

        @Override
        public void onPullChanged(boolean pulling) {
            // List scrolling is locked while the pull gesture is active.
            AndroidUtilities.setScrollLocked(recyclerView, pulling);
        }
    };
    private CommentView.OnReplyClickListener replyClickListener = new CommentView.OnReplyClickListener() {
        @Override
        public void onReplyClick(RubinoCommentObject parent, RubinoCommentObject reply, int y) {
            if (post.post.allow_show_comment == false)
                return;
            try {
                int pos;
                // For a reply, the adapter position is the parent's section plus the reply's item
                // offset; for a top-level comment (parent null), it is row 0 of the comment's own
                // section.
                if (parent != null) {
                    int row = comments.indexOf(parent) + commentsStartRow;
                    int replyIndex = parent.getReplyIndex(reply);
                    pos = adapter.getPositionForItem(row, replyIndex);
                } else {
                    int row = comments.indexOf(reply) + commentsStartRow;
                    pos = adapter.getPositionForItem(row, 0);
                }

                int top;
                // The offset is measured from whichever input is showing, so the tapped item is
                // placed relative to that input's top and the y passed by the view.
                if (replyInput.getVisibility() == View.VISIBLE)
                    top = replyInput.getTop();
                else
                    top = commentInput.getTop();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(pos, top - y);
            } catch (Exception e) {
                // Any failure in the lookup or scroll is logged, and the reply target is still set
                // below.
                AppLogger.logException(e);
            }

            // The docked input always gets the reply target. The floating input gets it only when
            // it is shown, and it then takes focus and the keyboard.
            if (commentInput != null) {
                commentInput.setReplyTo(parent, reply);
            }

            if (replyInput != null && replyInput.getVisibility() == View.VISIBLE) {
                replyInput.editText.setEnabled(false);
                replyInput.setReplyTo(parent, reply);
                replyInput.editText.setEnabled(true);
                AndroidUtilities.showKeyboard(replyInput.editText);
            }
            // The input's height can change once a reply target is set, so the list padding is
            // computed again.
            updateBottomPadding();
        }
    };
    private View.OnClickListener showRepliesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ReplyView) {
                ReplyView replyView = (ReplyView) v;
                RubinoCommentObject parent = replyView.commentObject;
                // Despite the listener's name, this collapses the replies. It is bound to a
                // comment's hide row, and updateRows recomputes that comment's own rows before the
                // sections are rebuilt.
                parent.isRepliesHidden = true;
                parent.updateRows();
                refreshRows();
            }
        }
    };
    private View.OnLongClickListener commentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The tapped view's tag holds its CommentView, and that CommentView's own tag is the
            // section position set in onBindSectionViewHolder.
            if (v.getTag() instanceof CommentView) {
                CommentView commentView = (CommentView) v.getTag();
                RubinoCommentObject comment = commentView.commentObject;
                int position = (int) commentView.getTag();
                showCommentMenu(comment, position);
            }
            // The long click is always consumed, even when the tag is not a CommentView.
            return true;
        }
    };
    /**
     * A plain tap opens the same single-item menu as a long press.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof CommentView) {
                CommentView commentView = (CommentView) v.getTag();
                RubinoCommentObject comment = commentView.commentObject;
                int position = (int) commentView.getTag();
                int normalPosition = position;
                showCommentMenu(comment, normalPosition);
            }
        }
    };

    /**
     * Offers delete when the current profile wrote the comment or owns the post, and report
     * otherwise. A null profile id always gives report, and the menu has exactly one item.
     */
    private void showCommentMenu(RubinoCommentObject comment, int position) {
        String profileId = InstaAppPreferences.getInstance().getMyProfile().id;
        Rubino.AlertItem alert;
        if (profileId != null && (profileId.equals(comment.comment.profile_id) || (post != null && profileId.equals(post.post.profile_id)))) {
            alert = new Rubino.AlertItem(LocaleHelper.getString(R.string.rubinoDeleteComment), 0, new DeleteCommentClickListener(RubinoCommentFragment.this, comment, position));
        } else {
            alert = new Rubino.AlertItem(LocaleHelper.getString(R.string.rubinoReport), 0, new ReportCommentClickListener(RubinoCommentFragment.this, comment, position));
        }
        ArrayList<Rubino.AlertItem> alertItems = new ArrayList<>();
        alertItems.add(alert);
        RubinoRepository.showAlertItems(null, alertItems);
    }

    /**
     * Called by the spam (type 1) and inappropriate (type 2) listeners. It passes the comment and
     * the type to the repository, with null as the second argument.
     */
    final void reportComment(RubinoCommentObject comment, int reportType, int position) {
        RubinoRepository.getInstance().reportComment(comment, null, reportType);
    }

    /**
     * Only stores the arguments. Views are built in createView, and the first fetch starts when
     * the list binds its load-more section.
     */
    public RubinoCommentFragment(int mode, RubinoPostObject post, boolean openInputOnLoad) {
        super();
        fragmentType = FragmentType.Rubino;
        fragmentName = "RubinoCommentListActivity";
        this.post = post;
        this.openInputOnLoad = openInputOnLoad;
        this.mode = mode;
    }

    /**
     * Moves the draft text and reply target between the docked input and the floating input above
     * the keyboard. true shows the floating input and hides the docked one; false does the
     * reverse.
     */
    private void setReplyMode(boolean replyMode) {
        if (replyMode) {
            animateReplyIn();
            if (commentInput.isReplyMode) {
                // The stored reply target is passed as both the parent and the reply.
                replyInput.setReplyTo(commentInput.replyComment, commentInput.replyComment);
            } else {
                replyInput.clearReply();
            }
            replyInput.editText.setText(commentInput.editText.getText());
            commentInput.setVisibility(View.GONE);
            replyInput.editText.requestFocus();
        } else {
            if (replyInput.isReplyMode) {
                commentInput.setReplyTo(replyInput.replyComment, replyInput.replyComment);
            } else {
                commentInput.clearReply();
            }
            commentInput.editText.setText(replyInput.editText.getText());
            // Cancel runs before the GONE below because a running fade's cancel callback in
            // animateReplyIn sets the view INVISIBLE. In the other order, the view would end up
            // INVISIBLE and keep its layout space.
            if (replyAnimator != null) {
                replyAnimator.cancel();
            }
            replyInput.setVisibility(View.GONE);
            commentInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Places the floating input just above the keyboard. Its top margin is the height above the
     * keyboard minus the action bar and the input's own height; for example, 1200 − 150 − 120 =
     * 930 px.
     */
    private void updateReplyMargin() {
        int y = AndroidUtilities.getHeightAboveKeyboard((Activity) context, lastKeyboardHeight, false);
        y -= actionBar.getHeight();

        y -= replyInput.getHeight();

        // Only the margin without a reply target is saved. createView restores it as the starting
        // margin before the keyboard reports its size.
        if (!replyInput.isReplyMode) {
            AppPreferences.getInstance().setLong(AppPreferences.Key.RubinoAddCommentMargin, y);
        }

        FrameLayout.LayoutParams replyParams = (FrameLayout.LayoutParams) replyInput.getLayoutParams();
        replyParams.topMargin = y;
        replyInput.requestLayout();
    }

    /**
     * Pads the bottom of the list by the visible input's measured height so the last rows can
     * scroll clear of it. It runs on every root measure pass and after reply changes. The docked
     * input is checked first, and with neither input shown the padding is 0.
     */
    private void updateBottomPadding() {
        int bottomPadding = 0;
        if (commentInput != null && commentInput.getVisibility() == View.VISIBLE)
            bottomPadding = commentInput.getMeasuredHeight();
        else if (replyInput != null && replyInput.getVisibility() == View.VISIBLE)
            bottomPadding = replyInput.getMeasuredHeight();
        recyclerView.setPadding(0, 0, 0, bottomPadding);
    }

    /**
     * Searches only the views currently attached to the list, so an off-screen comment gives null.
     * The first view with a matching id wins.
     */
    private CommentView findCommentView(String commentId) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View commentView = recyclerView.getChildAt(i);
            if (commentView instanceof CommentView) {
                CommentView commentViewCast = (CommentView) commentView;
                if (commentViewCast.commentObject != null && commentViewCast.commentObject.comment != null
                        && commentViewCast.commentObject.comment.id != null && commentViewCast.commentObject.comment.id.equals(commentId)) {
                    return commentViewCast;
                }
            }
        }
        return null;
    }

    /**
     * firstTime asks for the first page and replaces the list; otherwise the next page is appended
     * using lastCommentId. now marks a user refresh, which is throttled and records
     * lastRefreshTime on success. The initial load comes here with firstTime false and a null
     * cursor, from binding the load-more section.
     */
    private void loadComments(boolean firstTime, boolean now) {
        if (post == null)
            return;
        // Once paging has ended, a next-page request is dropped.
        if (firstTime == false && hasMoreComments == false)
            return;

        if (firstTime) {
            // A refresh that is already running only gets its spinner stopped; no second request
            // is made.
            if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false, true);
                }
                return;
            }
            // a refresh shortly after the previous one only hides the spinner
            if (now && System.currentTimeMillis() - lastRefreshTime < 10000) {
                // Only one hide timer is kept, so an older one is disposed before the 500 ms timer
                // below replaces it.
                if (delayDisposable != null && !delayDisposable.isDisposed()) {
                    delayDisposable.dispose();
                }
                delayDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Long>() {
                            @Override
                            public void onNext(Long aLong) {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false, true);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                dispose();
                            }

                            @Override
                            public void onComplete() {
                                dispose();
                            }
                        });
                compositeDisposable.add(delayDisposable);
                return;
            }
            // A refresh cancels any running next-page request.
            if (loadMoreDisposable != null && !loadMoreDisposable.isDisposed()) {
                loadMoreDisposable.dispose();
            }
        } else {
            // Only one next-page request runs at a time. It does not wait for a running refresh;
            // it cancels that refresh and stops its spinner.
            if (loadMoreDisposable != null && !loadMoreDisposable.isDisposed()) {
                return;
            }
            if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
                refreshDisposable.dispose();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false, true);
                }
            }
        }

        // Any request that actually goes out drops a pending spinner-hide timer.
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }

        Observable observable = null;
        if (mode == MODE_POST) {
            // Pages hold 50 comments, and first pages send no cursor.
            observable = RubinoRepository.getInstance().fetchPostComments(post.post.id, post.post.profile_id, !firstTime ? lastCommentId : null, 50);
        }

        // Results are delivered on the main thread because they change comments and the adapter.
        DisposableObserver<Rubino.CommentListObject> observer = (DisposableObserver) observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Rubino.CommentListObject>() {
                    @Override
                    public void onNext(Rubino.CommentListObject output) {
                        swipeRefreshLayout.setRefreshing(false, true);
                        commentsLoadFailed = false;
                        // Only a user refresh restarts the throttle window.
                        if (firstTime && now) {
                            lastRefreshTime = System.currentTimeMillis();
                        }
                        if (output != null && output.commentObjects != null && output.commentObjects.size() > 0) {
                            // A non-empty first page replaces the list and assumes more pages
                            // follow, while later pages append. The cursor moves to the last
                            // comment received, and an empty page ends paging.
                            if (firstTime) {
                                comments.clear();
                                hasMoreComments = true;
                            }
                            comments.addAll(output.commentObjects);
                            lastCommentId = output.commentObjects.get(output.commentObjects.size() - 1).comment.id;
                        } else {
                            hasMoreComments = false;
                        }

                        // An input appears only after the first successful fetch, and only for
                        // posts that allow comments. With openInputOnLoad it is the floating input
                        // with the keyboard open; otherwise it is the docked input.
                        if (post.post.allow_show_comment && !commentsLoaded) {
                            commentsLoaded = true;
                            if (openInputOnLoad) {
                                setReplyMode(true);
                                AndroidUtilities.showKeyboard(replyInput.editText);
                            } else {
                                setReplyMode(false);
                            }
                        }
                        refreshRows();
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false, true);
                        dispose();
                        // A failure while comments are shown keeps them. Only an empty list
                        // switches to the retry section.
                        if (comments.size() == 0) {
                            commentsLoadFailed = true;
                        }
                        refreshRows();
                    }

                    @Override
                    public void onComplete() {
                        // Disposing on completion or error marks the request finished, so the
                        // in-flight checks in later loadComments calls let new requests through.
                        dispose();
                    }
                });

        // The observer is stored in the slot for its kind of request so the in-flight checks above
        // find it.
        if (firstTime) {
            refreshDisposable = observer;
        } else {
            loadMoreDisposable = observer;
        }
        compositeDisposable.add(observer);
    }

    public void hideKeyboard(View view) {
        AndroidUtilities.hideKeyboard(view);
    }

    /**
     * Fades the floating input in over 180 ms. It does nothing when the input is already visible
     * or the post disallows comments, and it cancels a running fade first.
     */
    public void animateReplyIn() {
        if (replyInput.getVisibility() != View.VISIBLE && post.post.allow_show_comment) {
            try {
                if (replyAnimator != null) {
                    replyAnimator.cancel();
                }
                replyAnimator = new AnimatorSet();
                replyAnimator.playTogether(ObjectAnimator.ofFloat(replyInput, "alpha", 0, 1));
                replyAnimator.setInterpolator(new DecelerateInterpolator());
                replyAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Each callback acts only for the current animator, so events from a
                        // replaced animator are ignored. A cancel leaves the input INVISIBLE.
                        if (replyAnimator != null && replyAnimator.equals(animation)) {
                            replyInput.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (replyAnimator != null && replyAnimator.equals(animation)) {
                            replyInput.setAlpha(1f);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The view becomes visible at alpha 0 only when the fade starts, and
                        // onAnimationEnd sets alpha to 1 at the end.
                        if (replyAnimator != null && replyAnimator.equals(animation)) {
                            replyInput.setVisibility(View.VISIBLE);
                            replyInput.setAlpha(0f);
                        }
                    }
                });
                replyAnimator.setDuration(180);
                replyAnimator.start();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Every data change ends here: all section indexes are rebuilt and the whole adapter is
     * notified.
     */
    void refreshRows() {
        buildRows(true);
    }

    /**
     * Lays out the sections in order: an optional caption, then either a lone retry section or the
     * comment sections followed by a load-more or empty section. For example, a caption, 3
     * comments and more pages give caption 0, comments 1 to 4 exclusive, load-more 4 and rowCount
     * 5.
     */
    void buildRows(boolean notify) {
        captionRow = -1;
        commentsStartRow = -1;
        commentsEndRow = -1;
        loadMoreRow = -1;
        emptyRow = -1;
        retryRow = -1;
        prefetchRow = Math.max(0, comments.size() - 15);

        rowCount = 0;

        if (mode == MODE_POST && post != null) {
            if (post.post.caption != null && !post.post.caption.isEmpty()) {
                captionRow = rowCount++;
            }
        }

        // The retry section replaces the comment, load-more and empty sections entirely.
        if (commentsLoadFailed) {
            retryRow = rowCount++;
        } else {
            if (comments.size() > 0) {
                commentsStartRow = rowCount;
                rowCount += comments.size();
                commentsEndRow = rowCount;
            }

            if (hasMoreComments) {
                loadMoreRow = rowCount++;
            } else if (comments.size() == 0 && captionRow < 0) {
                emptyRow = rowCount++;
            }
        }

        if (notify && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        if (mode == MODE_POST) {
            actionBar.setTitle(LocaleHelper.getString(R.string.rubinoComments));
        }
        actionBar.getTitleTextView().setTypeface(Theme.getBoldTypeface());
        actionBar.setAllowOverlayTitle(true);

        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // The back button reports id -1.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        adapter = new CommentAdapter(context);

        // Every measure pass pads the list again, so changes in input height are reflected.
        rootLayout = new SizeNotifierFrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                updateBottomPadding();
            }
        };

        rootLayout.setDelegate(new SizeNotifierFrameLayout.Delegate() {
            @Override
            public void onSizeChanged(int keyboardHeight, boolean isWidthGreater) {
                // Keyboard changes pick an input only after the first load, only for posts that
                // allow comments, and only when the height has actually changed.
                if (commentsLoaded == false) {
                    return;
                }
                if (post.post.allow_show_comment == false) {
                    return;
                }
                if (keyboardHeight == lastKeyboardHeight) {
                    return;
                }

                lastKeyboardHeight = keyboardHeight;

                // An open keyboard (a positive keyboardHeight) selects the floating input;
                // otherwise the docked one is used.
                if (keyboardHeight > 0) {
                    setReplyMode(true);
                    // The margin follows the new keyboard height.
                    updateReplyMargin();
                } else {
                    setReplyMode(false);
                }
            }
        });

        fragmentView = rootLayout;

        rootLayout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));

        recyclerView = new CommentRecyclerView(context);
        // Predictive animations are off and the item animator is null, because every change
        // rebuilds all rows with notifyDataSetChanged.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setVerticalScrollBarEnabled(false);

        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        // The list shows this view when the adapter is empty.
        recyclerView.setEmptyView(new EmptyStateView(context, Gravity.CENTER));

        swipeRefreshLayout = new RubinoSwipeRefreshLayout(context);
        // The refresh layout is added first, so the list is drawn over it.
        rootLayout.addView(swipeRefreshLayout, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT));

        swipeRefreshLayout.attachTo(recyclerView);

        rootLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));

        recyclerView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        recyclerView.setAdapter(adapter);

        commentInput = new CommentInputView(context, true);

        rootLayout.addView(commentInput, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));
        commentInput.setVisibility(View.GONE);

        commentInput.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the docked field switches to the floating input and opens the keyboard
                // there. Returning true on ACTION_DOWN stops the docked field from taking the
                // touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setReplyMode(true);
                    AndroidUtilities.showKeyboard(replyInput.editText);
                    return true;
                }
                return false;
            }
        });

        commentInput.setPost(post);
        // Both inputs send to the same methods, and those methods check that the post passed back
        // is this fragment's post.
        commentInput.setOnSendClickListener(new CommentInputView.OnSendClickListener() {
            @Override
            public void onSendComment(RubinoPostObject item, String text) {
                sendComment(item, text);
            }

            @Override
            public void onSendReply(RubinoPostObject item, String text, RubinoCommentObject parent) {
                sendReply(item, text, parent);
            }
        });
        commentInput.setVisibility(View.GONE);

        replyInput = new CommentInputView(context, true);

        rootLayout.addView(replyInput, LayoutHelper.createFrame(-1, -2, Gravity.TOP));

        // Restores the last saved margin so the floating input starts where the keyboard last put
        // it, or at 0 if no margin was ever saved.
        int replyMargin = (int) AppPreferences.getInstance().getLong(AppPreferences.Key.RubinoAddCommentMargin, 0);
        FrameLayout.LayoutParams replyParams = (FrameLayout.LayoutParams) replyInput.getLayoutParams();
        replyParams.topMargin = replyMargin;

        replyInput.setPost(post);
        replyInput.setOnSendClickListener(new CommentInputView.OnSendClickListener() {
            @Override
            public void onSendComment(RubinoPostObject item, String text) {
                sendComment(item, text);
            }

            @Override
            public void onSendReply(RubinoPostObject item, String text, RubinoCommentObject parent) {
                sendReply(item, text, parent);
            }
        });
        replyInput.setOnReplyModeChangeListener(new CommentInputView.OnReplyModeChangeListener() {
            @Override
            public void onReplyModeChanged(boolean isReplyMode) {
            }
        });
        replyInput.setVisibility(View.GONE);
        replyInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (needsLayoutFix) {
                    needsLayoutFix = false;
                    updateReplyMargin();
                }
            }
        });

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshListener(refreshListener);
        }

        // Assuming more pages makes buildRows add a load-more section, and binding that section
        // sends the first fetch.
        hasMoreComments = true;
        refreshRows();

        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Both inputs refresh themselves on this event.
        if (id == NotificationCenter.commentInputUpdate) {
            commentInput.update();
            replyInput.update();
        } else if (id == NotificationCenter.commentLikeChanged) {
            // The arguments are the comment id, the new liked state and the new like count, in
            // that order.
            String commentId = (String) args[0];
            boolean isLike = (boolean) args[1];
            int likeCount = (int) args[2];

            // Only an on-screen view is updated. Its comment object is changed in place and
            // redrawn, and the negation of isDarkTheme is passed when setting the like icon.
            CommentView commentView = findCommentView(commentId);
            if (commentView != null) {
                commentView.commentObject.isLiked = isLike;
                commentView.commentObject.comment.likes_count = likeCount;
                commentView.commentObject.createLikeCountString();

                commentView.updateLikeCount();
                commentView.setLikeIcon(!isDarkTheme);
            }
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered here and removed in onFragmentDestroy, for the same two events.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.commentLikeChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.commentInputUpdate);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.commentLikeChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.commentInputUpdate);
        super.onFragmentDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Returning to the fragment rebinds every row.
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the comment at once as a local placeholder, then replaces it with the server's copy or
     * removes it on failure. The placeholder is matched by rnd, a hash of the post id, the text
     * and the post's profile id. Identical text on the same post gives the same key, so the first
     * match is the one used.
     */
    public void sendComment(RubinoPostObject item, String text) {
        // Sends that belong to another post are ignored.
        if (item == null || !item.post.id.equals(post.post.id))
            return;
        final RubinoCommentObject localComment = new RubinoCommentObject();
        final int rnd = StringHashUtils.hash(post.post.id + text + post.post.profile_id);
        localComment.setLocalComment(text, rnd);

        RubinoPostObject cached = RubinoRepository.getInstance().getCachedPost(post.post.id);
        // The placeholder is also added to the cached post's own comments.
        if (cached != null)
            cached.myComments.add(localComment);

        // With more pages pending, the end of the list is not loaded, so the comment goes on top;
        // otherwise it is appended. pos records which case applied.
        int pos = 0;
        if (hasMoreComments == true) {
            pos = 1;
            comments.add(0, localComment);
        } else {
            comments.add(localComment);
        }

        refreshRows();

        // A top insert scrolls to commentsStartRow, which equals the first comment's adapter
        // position because each section before it has one item. An append scrolls to the last
        // adapter item.
        final int scrollPos = pos != 0 ? commentsStartRow : adapter.getItemCount() - 1;
        try {
            hideKeyboard(replyInput.editText);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(scrollPos, AndroidUtilities.dp(50));
        } catch (Exception e) {

        }

        DisposableObserver disposable = RubinoRepository.getInstance().addComment(post.post.profile_id, post.post.id, text, rnd).subscribeWith(new DisposableObserver<Rubino.CommentOutput>() {
            @Override
            public void onNext(Rubino.CommentOutput output) {
                dispose();
                if (output.comment != null) {
                    int index = -1;
                    for (RubinoCommentObject comment : comments) {
                        // Each removal inside a for-each here is followed by break, which stops
                        // the iterator from failing.
                        if (comment.isLocal && comment.rnd == rnd) {
                            index = comments.indexOf(comment);
                            comments.remove(comment);
                            break;
                        }
                    }

                    // The server copy takes the placeholder's index. If the placeholder is gone,
                    // for example after a refresh, the copy is inserted at the top.
                    if (index < 0) {
                        index = 0;
                    }
                    comments.add(index, output.comment);

                    refreshRows();
                    try {
                        // The item at the original scroll position is highlighted 150 ms after the
                        // rebuild, and only if its holder is laid out.
                        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(scrollPos);
                        if (holder != null) {
                            compositeDisposable.add(Observable.timer(150, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeWith(new DisposableObserver<Long>() {
                                        @Override
                                        public void onNext(Long aLong) {
                                            highlightView(holder.itemView);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    }));
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                dispose();
                // On failure, only the placeholder is removed from the list.
                for (RubinoCommentObject comment : comments) {
                    if (comment.isLocal && comment.rnd == rnd) {
                        comments.remove(comment);
                        break;
                    }
                }

                refreshRows();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Uses the same placeholder scheme as sendComment, for a reply. The key hashes the parent id,
     * the post id and the text, and the placeholder goes into the parent's replies. The server
     * copy then replaces it, or it is deleted on failure.
     */
    public void sendReply(RubinoPostObject item, String text, final RubinoCommentObject parent) {
        if (item == null || !item.post.id.equals(post.post.id))
            return;

        final RubinoCommentObject localComment = new RubinoCommentObject();
        final int rnd = StringHashUtils.hash(parent.comment.id + post.post.id + text);
        localComment.setLocalComment(text, rnd);

        parent.addTopReplyArray(localComment);

        // The scroll target is computed before refreshRows, from the parent's section and the
        // placeholder's reply index.
        final int row = comments.indexOf(parent) + commentsStartRow;
        final int replyIndex = parent.getReplyIndex(localComment);
        final int scrollPos = adapter.getPositionForItem(row, replyIndex);

        refreshRows();

        try {
            hideKeyboard(replyInput.editText);
        } catch (Exception e) {

        }

        DisposableObserver disposable = RubinoRepository.getInstance().addReply(post.post.profile_id, post.post.id, parent.comment.id, text, rnd).subscribeWith(new DisposableObserver<Rubino.CommentOutput>() {
            @Override
            public void onNext(Rubino.CommentOutput output) {
                dispose();
                if (output.comment != null) {
                    parent.replaceLocalReply(localComment, output.comment);
                    refreshRows();
                    try {
                        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(scrollPos);
                        if (holder != null) {
                            compositeDisposable.add(Observable.timer(150, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeWith(new DisposableObserver<Long>() {
                                        @Override
                                        public void onNext(Long aLong) {
                                            highlightView(holder.itemView);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    }));
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                dispose();
                // Failure removes only the placeholder reply.
                parent.deleteReply(localComment);
                refreshRows();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Flashes a view as pressed. A view with no background gets the theme's
     * selectableItemBackground. On API 21 and later, a RippleDrawable is set pressed and cleared
     * after 1500 ms, and any other background gets no flash.
     */
    protected void highlightView(View view) {
        Drawable background = view.getBackground();
        if (view.getBackground() == null) {
            TypedValue typedValue = new TypedValue();
            getParentActivity().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            view.setBackgroundResource(typedValue.resourceId);
            background = view.getBackground();
        }
        if (Build.VERSION.SDK_INT >= 21 && background instanceof RippleDrawable) {
            final RippleDrawable ripple = (RippleDrawable) background;
            ripple.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});

            compositeDisposable.add(Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            ripple.setState(new int[0]);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
    }

    /**
     * A two-level adapter in which each section index from buildRows is a section. A comment
     * section holds the comment, its replies and its reply-control rows as items, and every other
     * section has one item.
     */
    class CommentAdapter extends CommentRecyclerView.SectionAdapter {

        public CommentAdapter(Context context) {
            this.context = context;
        }
        @Override
        public View getSectionHeaderView(int position, View view) {
            return null;
        }
        @Override
        public int getSectionCount() {
            return rowCount;
        }

        Context context;

        @Override
        public boolean isItemEnabled(int position, int row) {
            // Only comment items, reply items and the reply load and hide controls are enabled;
            // the caption, load-more, empty and retry items are not.
            if (position >= commentsStartRow && position < commentsEndRow) {
                RubinoCommentObject item = comments.get(position - commentsStartRow);
                if (row == 0) {
                    return true;
                }

                if (row == item.replyLoadingRow || row == item.replyHideRow) {
                    return true;
                }

                if (row >= item.replyArrayStartRow && row < item.replyArrayEndRow) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getSectionItemViewType(int position, int row) {
            // The types are 0 for a comment or reply, 2 for a reply control, 1 for loading
            // (load-more and the fallback), 4 for empty, 5 for retry and 6 for the caption.
            if (position >= commentsStartRow && position < commentsEndRow) {
                RubinoCommentObject item = comments.get(position - commentsStartRow);
                if (row == item.replyLoadingRow || row == item.replyHideRow) {
                    return 2;
                }
                return 0;
            } else if (position == loadMoreRow) {
                return 1;
            } else if (position == emptyRow) {
                return 4;
            } else if (position == retryRow) {
                return 5;
            } else if (position == captionRow) {
                return 6;
            }
            return 1;
        }

        @Override
        public void onBindSectionViewHolder(int position, int row, RecyclerView.ViewHolder holder) {
            switch (holder.getItemViewType()) {
                case 0: {
                    CommentView commentView = (CommentView) holder.itemView;
                    // The section position is stored on the view for the click listeners, which
                    // pass it on to the delete and report listeners.
                    commentView.setTag(position);
                    if (position >= commentsStartRow && position < commentsEndRow) {
                        RubinoCommentObject comment = comments.get(position - commentsStartRow);
                        // Row 0 is the comment itself, bound with no parent; rows in the reply
                        // range are bound with the comment as their parent.
                        if (row == 0) {
                            commentView.setComment(post.post.id, null, comment, false);
                        } else if (row >= comment.replyArrayStartRow && row < comment.replyArrayEndRow) {
                            commentView.setComment(post.post.id, comment, comment.getReply(row - comment.replyArrayStartRow), false);
                        }
                    }
                    break;
                }
                case 2: {
                    ReplyView replyView = (ReplyView) holder.itemView;
                    if (position >= commentsStartRow && position < commentsEndRow) {
                        RubinoCommentObject comment = comments.get(position - commentsStartRow);
                        // The load row fetches more replies or shows hidden ones; the hide row
                        // collapses the replies.
                        if (row == comment.replyLoadingRow) {
                            replyView.setOnClickListener(loadRepliesClickListener);
                            replyView.setLoadingCommentReplies(comment);
                        } else if (row == comment.replyHideRow) {
                            replyView.setHideCommentReplies(comment);
                            replyView.setOnClickListener(showRepliesClickListener);
                        }
                    }
                    break;
                }
                case 4: {
                    ((EmptyStateView) holder.itemView).setContent(0, "", "");
                    break;
                }
                case 6: {
                    CommentView commentView = (CommentView) holder.itemView;
                    if (position == captionRow) {
                        commentView.setCaption(post, true);
                    }
                    break;
                }
            }

            // Binding any item of the prefetch or load-more section asks for the next page.
            // loadComments drops repeat calls while a request is running.
            if (hasMoreComments && (position == prefetchRow || position == loadMoreRow)) {
                loadComments(false, false);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0: {
                    CommentView commentView = new CommentView(context);
                    view = commentView;
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // The body and the whole view both open the comment menu on a long press, and
                    // a tap on the body opens it too.
                    commentView.setOnReplyClick(replyClickListener);
                    ((CommentView) view).bodyView.setOnLongClickListener(commentLongClickListener);
                    ((CommentView) view).bodyView.setOnClickListener(commentClickListener);
                    commentView.setonLongClick(commentLongClickListener);
                    break;
                }
                case 2: {
                    view = new ReplyView(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                }
                case 4: {
                    view = new EmptyStateView(context, Gravity.CENTER);
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
                }
                case 5: {
                    RubinoLoadMoreView loadMoreView = new RubinoLoadMoreView(context);
                    view = loadMoreView;
                    loadMoreView.setData(R.drawable.rubino_loadmore_icon_refresh);
                    loadMoreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry clears the failure and rebuilds the rows. While more pages are
                            // assumed, this brings back the load-more section, and binding that
                            // section fetches again.
                            commentsLoadFailed = false;
                            buildRows(true);
                        }
                    });
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(80)));
                    ((LinearLayout.LayoutParams) loadMoreView.iconView.getLayoutParams()).topMargin = AndroidUtilities.dp(4);
                    break;
                }
                case 6: {
                    view = new CommentView(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                }
                case 1:
                default: {
                    view = new LoadingItemView(context, false);
                    break;
                }
            }
            return new CommentRecyclerView.RubinoViewHolder(view);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            AppLogger.log("List Status", "attached: " + holder.getAdapterPosition());
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            AppLogger.log("List Status", "detached: " + holder.getAdapterPosition());
        }

        @Override
        public int getCountForSection(int pos) {
            // A comment section's size is that comment's itemCount; every other section has one
            // item.
            if (pos >= commentsStartRow && pos < commentsEndRow) {
                return 0 + comments.get(pos - commentsStartRow).itemCount;
            } else {
                return 1;
            }
        }
    }

    /**
     * Bound to a comment's reply-load row. While the server has more replies, it fetches the next
     * 3 after maxIdReply and ignores taps while that comment's fetch is running. Otherwise it
     * shows replies that the hide row collapsed.
     */
    private View.OnClickListener loadRepliesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ReplyView) {
                final ReplyView replyView = (ReplyView) v;
                final RubinoCommentObject parent = replyView.commentObject;
                if (parent.hasContinueReply) {
                    if (parent.getReplyDisposable != null && !parent.getReplyDisposable.isDisposed()) {
                        return;
                    } else {
                        replyView.setLoading(true);
                        Disposable disposable = RubinoRepository.getInstance().fetchComments(post.post.id, parent.comment.id, parent.maxIdReply, 3)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver<Rubino.CommentListObject>() {
                                    @Override
                                    public void onNext(Rubino.CommentListObject output) {
                                        replyView.setLoading(false);
                                        // An empty batch ends reply paging for this comment.
                                        if (output == null || output.commentObjects == null || output.commentObjects.size() <= 0) {
                                            parent.hasContinueReply = false;
                                            parent.updateRows();
                                        } else {
                                            parent.onReplyLoaded(output.commentObjects);
                                        }
                                        refreshRows();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        replyView.setLoading(false);
                                        // Disposing on error or completion marks the fetch
                                        // finished, so the next tap can start another.
                                        if (parent.getReplyDisposable != null) {
                                            parent.getReplyDisposable.dispose();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        if (parent.getReplyDisposable != null) {
                                            parent.getReplyDisposable.dispose();
                                        }
                                    }
                                });
                        parent.getReplyDisposable = disposable;
                        compositeDisposable.add(disposable);
                    }
                } else if (parent.isRepliesHidden) {
                    parent.isRepliesHidden = false;
                    parent.updateRows();
                    refreshRows();
                }
            }
        }
    };
}
