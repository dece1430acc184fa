/*
 * Lists Rubino profiles of one of six kinds: followers, followings, post likers, comment likers,
 * suggested profiles or blocked profiles. The profiles are shown in a RecyclerView with
 * pull-to-refresh and paging. loadProfiles asks RubinoRepository for pages of 50 and uses the last
 * received id as the cursor. On the main thread it either replaces or extends the profiles list.
 * recalculatePositions (or updateProfileItems after a page is appended) then maps adapter
 * positions to rows, and the adapter turns those positions into view types. Binding the load-more
 * row or the prefetch row asks for the next page. Three disposables record which request is in
 * flight so refresh and load-more can cancel or skip each other. A profileRelationChanged
 * notification removes an unblocked profile or refreshes visible cells.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.rubinoPostSlider.RubinoSwipeRefreshLayout;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoCommentObject;
import ir.velsavan.iptv.model.RubinoPostObject;
import ir.velsavan.iptv.model.RubinoProfileObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import ir.velsavan.iptv.fragment.messanger.EmptyStateView;

public class RubinoProfileListFragment extends BaseFragment implements NotificationCenter.NotificationObserver {
    /**
     * Codes stored in listType; each picks the repository call in loadProfiles, the title in
     * createView and the empty-state text.
     */
    public static int followersType = 0;
    public static int followingsType = 1;
    public static int likesType = 2;
    public static int commentLikesType = 3;
    public static int suggestedType = 4;
    public static int blockedType = 5;

    private RubinoProfileAdapter adapter;
    private CommentRecyclerView recyclerView;
    private ArrayList<RubinoProfileObject> profiles = new ArrayList<>();
    /**
     * Row count reported by getItemCount; it is rebuilt by recalculatePositions and
     * updateProfileItems.
     */
    private int itemCount;
    /**
     * Each position field below holds an adapter position, or -1 when that row is absent;
     * profilesStart is inclusive and profilesEnd exclusive.
     */
    private int prefetchPosition;
    private int profilesStart;
    private int profilesEnd;
    private int loadMorePosition;
    private int emptyPosition;
    private int retryPosition;
    private int videoHeaderPosition;
    private int likeCountPosition;


    private int listType;

    private RubinoPostObject post;
    private RubinoCommentObject comment;
    private String profileId;
    private String postId;

    /**
     * Id of the last profile in the most recent non-empty page; load-more passes it as the cursor,
     * while a refresh passes null.
     */
    private String lastId;
    /**
     * Set to false when a page comes back null or empty. It is set back to true by createView and
     * by a refresh that returns profiles.
     */
    private boolean hasMore;

    /**
     * Set only when a request fails while no profiles are held; it makes recalculatePositions show
     * nothing but the retry row.
     */
    private boolean hasError;
    /**
     * Time of the last successful forced refresh; it starts at 0, so the first forced refresh
     * always passes the 10 s check.
     */
    private long lastRefreshTime;
    private RubinoSwipeRefreshLayout swipeRefresh;


    /**
     * isRefresh fetches the first page and, once data arrives, replaces the list; otherwise it
     * fetches the page after lastId and appends it. A refresh already in flight wins over a new
     * refresh. A load-more in flight makes a new load-more a no-op. A load-more cancels a running
     * refresh, and a non-throttled refresh cancels a running load-more.
     */
    private void loadProfiles(boolean isRefresh, boolean force) {
        // Once paging has ended, only a refresh can fetch again.
        if (!isRefresh && !hasMore) {
            return;
        }

        if (isRefresh) {
            // The running refresh is kept; the new pull only hides the indicator.
            if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false, true);
                }
                return;
            } else if (force && System.currentTimeMillis() - lastRefreshTime < 10000) {
                // A forced refresh shortly after the last one only hides the refresh indicator
                if (delayedRefreshDisposable != null && !delayedRefreshDisposable.isDisposed()) {
                    // At most one delayed hide is pending at a time.
                    delayedRefreshDisposable.dispose();
                }

                // Example: a forced refresh 3000 ms after the last successful one sends no request
                // (3000 < 10000), and the indicator is hidden 500 ms later on the main thread.
                delayedRefreshDisposable =
                        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
                            @Override
                            public void onNext(Long aLong) {
                                if (swipeRefresh != null) {
                                    swipeRefresh.setRefreshing(false, true);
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
                compositeDisposable.add(delayedRefreshDisposable);
                return;
            } else {
                // A refresh cancels a pending load-more, so that page cannot be appended to the
                // list that is about to be replaced.
                if (loadMoreDisposable != null && !loadMoreDisposable.isDisposed()) {
                    loadMoreDisposable.dispose();
                }
            }

        } else {
            // A second load-more while one is running is dropped.
            if (loadMoreDisposable != null && !loadMoreDisposable.isDisposed()) {
                return;
            } else if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
                // A load-more takes over from a running refresh and clears its indicator.
                refreshDisposable.dispose();
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false, true);
                }
            }
        }

        // A real request now runs, so a pending delayed hide is dropped; the request's own
        // callbacks hide the indicator.
        if (delayedRefreshDisposable != null && !delayedRefreshDisposable.isDisposed()) {
            delayedRefreshDisposable.dispose();
        }

        // listType must be one of the six codes; otherwise observable stays null and the subscribe
        // below throws a NullPointerException.
        Observable<Rubino.ProfileListObject> observable = null;

        if (listType == followersType) {
            observable =
                    RubinoRepository.getInstance().fetchFollowList(profileId, true, isRefresh ? null : lastId, 50);
        } else if (listType == followingsType) {
            observable =
                    RubinoRepository.getInstance().fetchFollowList(profileId, false, isRefresh ? null : lastId, 50);
        } else if (listType == likesType) {
            // Needs post and post.post to be set, as the (type, post) constructor does.
            observable = RubinoRepository.getInstance()
                    .fetchPostLikers(post.post.id, post.post.profile_id, isRefresh ? null : lastId, 50);
        } else if (listType == commentLikesType) {
            // Needs comment, which only the (postId, comment) constructor sets.
            observable = RubinoRepository.getInstance()
                    .fetchCommentLikers(postId, comment.comment.id, isRefresh ? null : lastId, 50);
        } else if (listType == suggestedType) {
            // Suggested and blocked lists are not tied to any profile id.
            observable = RubinoRepository.getInstance().fetchProfileList(isRefresh ? null : lastId, 50);
        } else if (listType == blockedType) {
            observable = RubinoRepository.getInstance().fetchBlockedProfiles(isRefresh ? null : lastId, 50);
        }


        // Results are handled on the main thread, so profiles and the position fields are only
        // changed on the UI thread.
        DisposableObserver<Rubino.ProfileListObject> disposable =
                ((DisposableObserver<Rubino.ProfileListObject>) (observable.observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Rubino.ProfileListObject>() {
                            @Override
                            public void onNext(Rubino.ProfileListObject profileListObject2) {
                                // swipeRefresh exists here because loads start only from the
                                // refresh listener or from adapter binds, and both are set up by
                                // createView.
                                swipeRefresh.setRefreshing(false, true);
                                hasError = false;

                                if (isRefresh) {
                                    if (force) {
                                        lastRefreshTime = System.currentTimeMillis();
                                    }
                                }

                                // Example: a page of 50 whose last profile has id X sets lastId to
                                // X, and the next load-more passes X. A refresh that returns
                                // nothing keeps the old list but ends paging.
                                if (profileListObject2 != null && profileListObject2.profiles != null &&
                                        profileListObject2.profiles.size() > 0) {
                                    lastId = profileListObject2.profiles.get(profileListObject2.profiles.size() - 1).id;
                                    if (isRefresh) {
                                        profiles.clear();
                                        hasMore = true;
                                    }
                                    profiles.addAll(profileListObject2.profiles);
                                } else {
                                    hasMore = false;
                                }

                                // A refresh rebuilds every position; a load-more only extends the
                                // tail of the list.
                                if (isRefresh) {
                                    recalculatePositions();
                                } else {
                                    updateProfileItems();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                swipeRefresh.setRefreshing(false, true);
                                dispose();

                                // If profiles are already shown, a failure leaves the list and the
                                // load-more row as they are, and binding that row again retries.
                                if (profiles.size() == 0) {
                                    hasError = true;
                                    recalculatePositions();
                                }
                            }

                            @Override
                            public void onComplete() {
                                dispose();
                            }
                        })));


        // Stored so later calls can tell whether a refresh or a load-more is still running.
        if (isRefresh) {
            refreshDisposable = disposable;
        } else {
            loadMoreDisposable = disposable;
        }
        compositeDisposable.add(disposable);
    }

    private void setupFragment() {
        fragmentType = FragmentType.Rubino;
        fragmentName = "RubinoProfileListActivity " + listType;

    }

    /**
     * True for lists of account profiles; false for post likers and comment likers. It configures
     * ProfileItemView and decides which lists react to relation changes.
     */
    private boolean isProfileListType() {
        return listType == followersType || listType == followingsType || listType == suggestedType || listType == blockedType;
    }

    /**
     * Followers and followings listed this way are those of the user's current page.
     */
    public RubinoProfileListFragment(int type) {
        super();
        setupFragment();
        this.listType = type;
        // getMyProfile must return a profile here, or reading its id throws.
        this.profileId = InstaAppPreferences.getInstance().getMyProfile().id;
    }

    /** Followers or followings of the page with this id. */
    public RubinoProfileListFragment(int type, String profileId) {
        super();
        setupFragment();
        this.listType = type;
        this.profileId = profileId;
    }

    public RubinoProfileListFragment(int type, RubinoPostObject post) {
        super();
        setupFragment();
        this.listType = type;
        this.post = post;
        // post and post.post must be non-null.
        this.postId = post.post.id;
    }

    public RubinoProfileListFragment(String postId, RubinoCommentObject comment) {
        super();
        setupFragment();
        // This always makes a comment-likers list with post left null, so recalculatePositions
        // adds no video header or like count row.
        this.listType = commentLikesType;
        this.postId = postId;
        this.comment = comment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        if (listType == followersType) {
            actionBar.setTitle(LocaleHelper.getString(R.string.rubinoFollowers));
        } else if (listType == followingsType) {
            actionBar.setTitle(LocaleHelper.getString(R.string.rubinoFollowings));
        } else if (listType == likesType || listType == commentLikesType) {
            // Only a video post with views gets the combined title; comment-liker lists have no
            // post, so they always show the plain likes title.
            if (post != null && post.post.file_type == Rubino.FileTypeEnum.Video && post.post.video_view_count > 0) {
                actionBar.setTitle(LocaleHelper.getString(R.string.rubinoLikesAndViews));
            } else {
                actionBar.setTitle(LocaleHelper.getString(R.string.rubinoLikes));
            }
        } else if (listType == suggestedType) {
            actionBar.setTitle(LocaleHelper.getString(R.string.rubinoSuggestedProfiles));
        } else if (listType == blockedType) {
            actionBar.setTitle(LocaleHelper.getString(R.string.rubinoBlockedProfiles));
        }
        actionBar.getTitleTextView().setTypeface(Theme.getBoldTypeface());


        actionBar.setAllowOverlayTitle(true);
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        // The adapter is created before recalculatePositions runs below, so its
        // notifyDataSetChanged reaches this adapter.
        adapter = new RubinoProfileAdapter(context);

        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));

        recyclerView = new CommentRecyclerView(context);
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

        EmptyStateView emptyView = new EmptyStateView(context, Gravity.CENTER);
        recyclerView.setEmptyView(emptyView);

        swipeRefresh = new RubinoSwipeRefreshLayout(context);
        frameLayout.addView(swipeRefresh, LayoutHelper.createFrame(-1, -1, Gravity.LEFT | Gravity.TOP));

        // recyclerView is added after swipeRefresh, so the frame draws it on top.
        swipeRefresh.attachTo(recyclerView);

        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));

        recyclerView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        recyclerView.setAdapter(adapter);
        // Row clicks and long clicks do nothing here; the retry row handles its own click.
        recyclerView.setOnItemClickListener((view, position, x, y) -> {
        });
        recyclerView.setOnItemLongClickListener(new CommentRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });

        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshListener(swipeRefreshListener);
        }

        // With hasMore set and no profiles, the first layout is a lone load-more row (after a
        // video header if there is one). Binding it calls loadProfiles(false, true) while lastId
        // is still null, which fetches the first page.
        hasMore = true;
        recalculatePositions();


        return fragmentView;
    }


    /**
     * A pull starts a forced refresh, and list scrolling is locked while the pull is active.
     */
    RubinoSwipeRefreshLayout.RefreshListener swipeRefreshListener = new RubinoSwipeRefreshLayout.RefreshListener() {
        @Override
        public void onRefresh() {
            loadProfiles(true, true);
        }

        @Override
        public void onPullChanged(boolean isPull) {
            AndroidUtilities.setScrollLocked(recyclerView, isPull);
        }
    };

    /**
     * Each is null or disposed when idle; loadProfiles checks them to detect requests in flight.
     */
    public DisposableObserver refreshDisposable;
    public DisposableObserver loadMoreDisposable;
    public DisposableObserver delayedRefreshDisposable;

    class RubinoProfileAdapter extends CommentRecyclerView.RubinoRecyclerAdapter {
        Context context;

        public RubinoProfileAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemViewType(int i) {
            int type = 0;
            if (i >= profilesStart && i < profilesEnd) {
                type = 0;
            } else if (i == loadMorePosition) {
                type = 1;
            } else if (i == emptyPosition) {
                type = 4;
            } else if (i == retryPosition) {
                type = 5;
            } else if (i == videoHeaderPosition) {
                type = 3;
            } else if (i == likeCountPosition) {
                type = 2;
            }

            return type;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Only the retry row, a RubinoLoadMoreView, counts as enabled.
            return holder.itemView instanceof RubinoLoadMoreView;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                // Unknown types fall through to the loading row.
                default:
                case 1:
                    view = new LoadingItemView(context, false);
                    break;
                case 0:
                    view = new ProfileItemView(context, isProfileListType(), false);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                case 2:
                    view = new RubinoLikeCountView(context, true);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                case 3:
                    view = new PlayItemView(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                case 4:
                    view = new EmptyStateView(context, Gravity.CENTER);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                    break;
                case 5:
                    // Clicking clears the error and rebuilds positions. With hasMore true this
                    // brings back the load-more row, whose bind starts the request again.
                    view = new RubinoLoadMoreView(context);
                    ((RubinoLoadMoreView) view).setData(R.drawable.rubino_loadmore_icon_refresh);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hasError = false;
                            recalculatePositions();
                        }
                    });
                    // The row is a fixed 80 dp high, and the icon's top margin is changed from the
                    // 28 set by RubinoLoadMoreView to 4 dp.
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(80)));
                    ((LinearLayout.LayoutParams) ((RubinoLoadMoreView) view).iconView.getLayoutParams()).topMargin =
                            AndroidUtilities.dp(4);
                    break;
                case 6:
                    view = new RubinoSeparatorView(context);
                    break;
            }
            return new CommentRecyclerView.RubinoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            AppLogger.log("List Status", "onBind: " + viewHolder.getAdapterPosition());
            switch (viewHolder.getItemViewType()) {
                case 0:
                    ProfileItemView itemView = (ProfileItemView) viewHolder.itemView;


                    // A profile row whose position falls outside the current range is left
                    // unbound; any exception while binding is ignored.
                    if (position >= profilesStart && position < profilesEnd) {
                        try {
                            RubinoProfileObject profile = profiles.get(position - profilesStart);
                            // A profile in the repository's profileCache is shown in place of the
                            // one from the page.
                            RubinoProfileObject cache = RubinoRepository.getInstance().profileCache.get(profile.id);
                            if (cache != null) {
                                itemView.setProfile(cache, currentAccount);
                            } else {
                                itemView.setProfile(profile, currentAccount);
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 3:
                    PlayItemView playItemView = (PlayItemView) viewHolder.itemView;
                    if (post != null && post.post != null) {
                        // The repository's cached copy of the post is preferred, so counts
                        // recorded there show here; otherwise the post given to the constructor is
                        // used.
                        RubinoPostObject p = RubinoRepository.getInstance().getCachedPost(post.post.id);
                        if (p != null) {
                            playItemView.setData(p.viewCountSpannableString);
                        } else {
                            playItemView.setData(post.viewCountSpannableString);
                        }
                    }
                    break;
                case 2:
                    RubinoLikeCountView view = (RubinoLikeCountView) viewHolder.itemView;
                    SpannableString likeCount = null;
                    if (post != null && post.post != null) {
                        RubinoPostObject p = RubinoRepository.getInstance().getCachedPost(post.post.id);
                        if (p != null) {
                            likeCount = p.likeCountSpannableString;
                        } else {
                            likeCount = post.likeCountSpannableString;
                        }
                    }
                    // likeCount stays null when there is no post.
                    view.setLikeCount(LocaleHelper.getString(R.string.rubinoLikeCountTitle), likeCount);
                    break;
                case 4:
                    EmptyStateView emptyStateView = (EmptyStateView) viewHolder.itemView;
                    // Followers, followings and like lists get the follow image with empty title
                    // and text. Suggested lists add a title, and blocked lists drop the image and
                    // show text only.
                    int imageId = R.drawable.rubino_empty_state_follow;
                    String title = "";
                    String text = "";
                    if (listType == suggestedType) {
                        title = LocaleHelper.getString(R.string.rubinoNoSuggestedProfile);
                    } else if (listType == blockedType) {
                        imageId = 0;
                        text = LocaleHelper.getString(R.string.rubinoNoBlockedProfiles);
                    }
                    emptyStateView.setContent(imageId, title, text);
                    break;
            }


            // Example: with 50 profiles prefetchPosition is 35, so binding position 35 asks for
            // page two before the end is reached. With fewer than 15 profiles it is 0.
            // loadProfiles drops repeats while a load-more is running.
            if (hasMore && (position == prefetchPosition || position == loadMorePosition)) {
                loadProfiles(false, true);
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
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
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.profileRelationChanged) {
            if (listType == blockedType) {
                // args[0] is the id of the profile whose relation changed.
                String userId = (String) args[0];
                int position = -1;
                for (RubinoProfileObject profile : profiles) {
                    if (profile.id.equals(userId)) {
                        // Only the first profile with this id is removed; recalculatePositions
                        // already notifies the adapter.
                        position = profiles.indexOf(profile);
                        break;
                    }
                }
                if (position >= 0) {
                    profiles.remove(position);
                    recalculatePositions();
                    adapter.notifyDataSetChanged();
                }

                return;
            }

            if (isProfileListType()) {
                // Only cells on screen are refreshed; off-screen rows pick up changes when they
                // are bound again.
                int count = recyclerView.getChildCount();
                String followId = (String) args[0];

                for (int a = 0; a < count; a++) {
                    View view = recyclerView.getChildAt(a);
                    if (view instanceof ProfileItemView) {
                        ProfileItemView cell = (ProfileItemView) view;
                        if (cell.profile != null && cell.profile.id.equals(followId)) {
                            cell.refreshState();
                        }
                    }
                }
            }
        }
    }


    /**
     * Rebuilds every row position from the current state and notifies the adapter. An error gives
     * a lone retry row. Otherwise the order is an optional video header, a like count row (only
     * with that header and at least one profile), the profiles, then a load-more row or, when
     * paging is over and the list is empty, an empty row. Example: likes on a video with views, 50
     * profiles and hasMore give a header at 0, like count at 1, profiles 2 to 51, load-more at 52
     * and itemCount 53.
     */
    void recalculatePositions() {
        videoHeaderPosition = -1;
        likeCountPosition = -1;
        profilesStart = -1;
        profilesEnd = -1;
        loadMorePosition = -1;
        emptyPosition = -1;
        retryPosition = -1;
        // The next page is requested once the item 15 places before the end is bound
        prefetchPosition = Math.max(0, profiles.size() - 15);
        itemCount = 0;

        if (hasError) {
            retryPosition = itemCount++;
            // No prefetch while the retry row is shown.
            prefetchPosition = -1;
        } else {
            if (listType == likesType && post != null) {
                if (post != null && post.post.file_type == Rubino.FileTypeEnum.Video &&
                        post.post.video_view_count > 0) {
                    videoHeaderPosition = itemCount++;
                }
            }

            if (profiles.size() > 0) {
                if (videoHeaderPosition >= 0) {
                    likeCountPosition = itemCount++;
                }

                profilesStart = itemCount;
                itemCount += profiles.size();
                profilesEnd = itemCount;
            }

            if (hasMore) {
                loadMorePosition = itemCount++;
            } else if (profiles.size() == 0) {
                emptyPosition = itemCount++;
            }
        }


        // The adapter is null only before createView has run.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onFragmentCreate() {
        // Paired with removeObserver in onFragmentDestroy, so notifications arrive only while the
        // fragment exists.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileRelationChanged);

        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileRelationChanged);

        super.onFragmentDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinding on resume shows any changes in the repository caches that happened while
            // paused.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * After a load-more, extends the profile range in place and sends fine-grained change events
     * instead of a full reset. Example: 50 profiles with load-more at 50 and count 51, plus a page
     * of 50, give profiles 0 to 99 and load-more at 100. Position 50 is changed and 50 rows are
     * inserted from 51. If the page was empty, hasMore is false and the single row at 50 is
     * removed.
     */
    private void updateProfileItems() {
        if (profilesStart >= 0 && profiles.size() > 0) {
            prefetchPosition = Math.max(0, profiles.size() - 15);
            int oldCount = itemCount;

            itemCount = profilesStart;
            itemCount += profiles.size();
            profilesEnd = itemCount;

            int oldLoadMore = loadMorePosition;
            if (hasMore) {
                loadMorePosition = itemCount++;
            } else {
                loadMorePosition = -1;
            }

            if (adapter != null) {
                if (oldCount > itemCount) {
                    adapter.notifyItemRangeRemoved(oldLoadMore, oldCount - itemCount);
                } else {
                    adapter.notifyItemRangeChanged(oldLoadMore, 1);
                    if (itemCount - oldLoadMore - 1 > 0) {
                        adapter.notifyItemRangeInserted(oldLoadMore + 1, itemCount - oldLoadMore - 1);
                    }
                }
            }
        } else {
            // With no profile range yet, for example when the first page arrives through the
            // load-more row, every position is rebuilt.
            recalculatePositions();
        }
    }

}
