/*
 * Shows a paged grid of posts, three per row, for one explore topic, one hashtag search or the
 * bookmark list, with an optional 39dp horizontal topic strip above it. loadPosts picks the
 * repository call by viewType, delivers the result on the main thread, merges it into
 * PostListState and notifies PostGridAdapter. While binding rows near the end of the loaded posts,
 * the adapter calls loadPosts(false, false) again, so paging is driven by scrolling. Each request
 * is kept in PostListState and added to the parent fragment's compositeDisposable, so destroy or
 * the fragment can cancel it. A constructor must run init before any load, because loadPosts uses
 * listView, emptyView and parentFragment.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoPostObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import ir.velsavan.iptv.fragment.messanger.EmptyStateView;

public class RubinoPostListView extends FrameLayout {
    /**
     * onResume reloads only when more than this many milliseconds, five minutes, have passed since
     * lastLoadTime.
     */
    private static long REFRESH_INTERVAL_MS = 300_000;
    /**
     * These values select the repository call in loadPosts, the empty-state text in init and the
     * pager arguments in postDelegate; the third constructor stores its first int straight into
     * viewType.
     */
    public static int TYPE_TOPIC = 0;
    public static int TYPE_HASHTAG = 1;
    public static int TYPE_BOOKMARK = 2;
    /**
     * Shared with PostGridAdapter, which derives its row count and row types from it, and with
     * PostPagerFragment, which receives its lists and cursors.
     */
    private PostListState state;
    private Rubino.ExploreTopicObject topic;
    private String hashtag;
    private int viewType;

    private PreloadLayoutManager layoutManager;
    private CommentRecyclerView listView;
    private PostGridAdapter gridAdapter;

    private Context context;
    private RubinoPostGridFragment parentFragment;
    private ActionBar actionBar;
    private FrameLayout contentContainer;
    private LinearLayout emptyContainer;
    private View progressView;
    private View topDivider;
    private EmptyStateView emptyView;
    CommentRecyclerView topicListView;
    public TopicListAdapter topicAdapter;
    RecyclerView.LayoutManager topicLayoutManager;

    private Paint backgroundPaint = new Paint();
    private Drawable shadowDrawable;

    private int maxFlingVelocity;
    private int activePointerId;
    private VelocityTracker velocityTracker;

    private boolean isTouchActive;
    private boolean isDragging;
    private boolean isScrolling;
    private boolean isSwipeOpen;

    private int spanCount = 3;

    /**
     * Quintic ease-out: after t is shifted to t - 1, the result is (t - 1)^5 + 1, so 0 maps to 0
     * and 1 maps to 1; t = 0.5 gives 1 - 0.03125 = 0.96875, so most of the motion happens early.
     */
    private static final Interpolator defaultInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            --t;
            return t * t * t * t * t + 1.0f;
        }
    };

    private OnRefreshListener refreshListener;
    private long lastRefreshTime;
    private long lastLoadTime;
    /**
     * loadPosts stores the adapter's row count in slot 0 before it merges a page, and
     * updateAdapter uses that count to work out which rows were inserted or removed.
     */
    private int[] loadedCounts = new int[] { 0, 0, 0 };
    /**
     * When true, init adds the topic strip and pushes the content down by 39dp, and onTouchEvent
     * ignores touches that start inside that band.
     */
    private boolean showHeader = true;
    /**
     * Passed to every PostRowView the grid creates.
     */
    private int mode;

    /**
     * Holds the loaded posts, an id lookup, the loading and end flags, two paging cursors, and the
     * observers of the refresh, load-more and throttle requests currently in flight.
     */
    public class PostListState {
        public ArrayList<RubinoPostObject> posts = new ArrayList<>();
        public Map<String, RubinoPostObject> postsById = new HashMap<>();
        public boolean isLoading = true;
        public boolean isEnded = false;
        public String nextStartId = null;
        public String lastPostId = null;
        public DisposableObserver refreshDisposable;
        public DisposableObserver loadMoreDisposable;
        public DisposableObserver delayDisposable;

        /**
         * A refresh clears both collections first. posts keeps arrival order, including repeats.
         * postsById keeps the last object seen for each id, so a post id that arrives twice
         * appears twice in posts but once in the map.
         */
        public void addPosts(ArrayList<RubinoPostObject> newPosts, boolean isRefresh) {
            if (isRefresh) {
                posts.clear();
                postsById.clear();
            }
            posts.addAll(newPosts);
            for (RubinoPostObject post : newPosts) {
                postsById.put(post.post.id, post);
            }
        }
    }

    PostView.Delegate postDelegate = new PostView.Delegate() {
        @Override
        public void onPostClick(PostView postView, RubinoPostObject postObject) {
            if (ApplicationLoader.mainActivity != null) {
                // A topic list opens the pager on the tapped post alone. Hashtag and bookmark
                // lists hand over the shared lists, a cursor, whether more pages may follow and
                // the tapped index; indexOf returns -1 if the object is not in posts.
                if (viewType == TYPE_TOPIC) {
                    ApplicationLoader.mainActivity.presentFragment(new PostPagerFragment(postObject));
                } else if (viewType == TYPE_HASHTAG) {
                    if (hashtag != null) {
                        // The tag is passed without any '#' characters, matching how loadPosts
                        // queries it.
                        ApplicationLoader.mainActivity.presentFragment(new PostPagerFragment(hashtag.replace("#", ""), state.posts, state.postsById, state.nextStartId,
                                !state.isEnded, state.posts.indexOf(postObject)));
                    }
                } else if (viewType == TYPE_BOOKMARK) {
                    ApplicationLoader.mainActivity.presentFragment(new PostPagerFragment(PostPagerFragment.TYPE_BOOKMARK, state.posts, state.postsById, state.lastPostId,
                            !state.isEnded, state.posts.indexOf(postObject)));
                }
            }
        }
    };

    /**
     * Topic list: header visibility comes from the caller, and type becomes mode.
     */
    public RubinoPostListView(Context context, RubinoPostGridFragment fragment, Rubino.ExploreTopicObject topic, boolean showheader, int type) {
        super(context);
        viewType = TYPE_TOPIC;
        this.topic = topic;
        state = new PostListState();
        showHeader = showheader;
        this.mode = type;
        init(context, fragment);
    }

    /**
     * Hashtag list: the topic strip is never shown.
     */
    public RubinoPostListView(Context context, RubinoPostGridFragment fragment, String hashtag, int type) {
        super(context);
        this.hashtag = hashtag;
        viewType = TYPE_HASHTAG;
        state = new PostListState();
        showHeader = false;
        this.mode = type;
        init(context, fragment);
    }

    /**
     * type becomes viewType directly, for example TYPE_BOOKMARK, and type2 becomes mode; no header
     * is shown.
     */
    public RubinoPostListView(Context context, RubinoPostGridFragment fragment, int type, int type2) {
        super(context);
        viewType = type;
        state = new PostListState();
        showHeader = false;
        this.mode = type2;
        init(context, fragment);
    }

    /**
     * Used after a load-more page, where oldCount is the row count before the merge. Worked
     * example: 10 posts give ceil(10/3) = 4 rows plus a loading row, 5 in all. After 51 more posts
     * there are 61, so 21 rows plus 1, 22 in all. The method then marks rows 3 and 4 as changed
     * and inserts 17 rows at position 5. If instead an empty page ends the list, the count drops
     * from 5 to 4 and one row is removed at position 4.
     */
    private void updateAdapter(PostGridAdapter adapter, int oldCount, int type) {
        if (listView.getAdapter() == adapter) {
            listView.stopScroll();
        }
        int count = adapter.getItemCount();

        if (oldCount > 1) {
            // The last two old rows are rebound because the last one was the loading row and the
            // row before it may have been only partly filled.
            adapter.notifyItemRangeChanged(oldCount - 2, 2);
        }
        if (count > oldCount) {
            adapter.notifyItemRangeInserted(oldCount, count - oldCount);
        } else if (count < oldCount) {
            adapter.notifyItemRangeRemoved(count, oldCount - count);
        }
        // Hides the progress container once loading has finished.
        if (!state.isLoading) {
            if (emptyContainer != null) {
                emptyContainer.setVisibility(View.GONE);
            }
        }

        parentFragment.scheduleVisibilityCheck();
    }

    private void updateScrollPosition(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (firstVisibleItem != RecyclerView.NO_POSITION) {
            Math.abs(layoutManager.findLastVisibleItemPosition() - firstVisibleItem);
        }
        recyclerView.getAdapter().getItemCount();
    }

    /**
     * Rebinds every row of the grid.
     */
    private void refreshAdapter() {
        WindowManager windowManager = (WindowManager) ApplicationLoader.applicationContext
                .getSystemService(Context.WINDOW_SERVICE);

        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the hierarchy. contentContainer sits 39dp lower when the header is shown and holds
     * listView, emptyView and the full-size progress container. The topic strip and divider are
     * added after contentContainer, so they draw above it. The grid adapter is attached last, and
     * the initial visibility is set from state.
     */
    private void init(Context context, RubinoPostGridFragment fragment) {
        parentFragment = fragment;
        this.context = context;
        actionBar = fragment.actionBar;
        ViewConfiguration vc = ViewConfiguration.get(context);
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        // The header shadow is tinted by multiplying with the theme's gray shadow color.
        shadowDrawable = context.getResources().getDrawable(R.drawable.photos_header_shadow);
        shadowDrawable.setColorFilter(
                new PorterDuffColorFilter(Theme.getColor("windowBackgroundGrayShadow"), PorterDuff.Mode.MULTIPLY));

        gridAdapter = new PostGridAdapter(context, 0);

        setWillNotDraw(false);
        int firstVisPos = RecyclerView.NO_POSITION;
        int firstVisPosTop = 0;
        if (layoutManager != null) {
            firstVisPos = layoutManager.findFirstVisibleItemPosition();
            if (firstVisPos != layoutManager.getItemCount() - 1) {
                RecyclerView.ViewHolder holder = (CommentRecyclerView.RubinoViewHolder) listView.findViewHolderForAdapterPosition(firstVisPos);
                if (holder != null) {
                    firstVisPosTop = holder.itemView.getTop();
                } else {
                    firstVisPos = RecyclerView.NO_POSITION;
                }
            } else {
                firstVisPos = RecyclerView.NO_POSITION;
            }
        }

        contentContainer = new FrameLayout(context);

        // The 39dp top margin matches the height of the topic strip added below.
        addView(contentContainer, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT, 0, showHeader ? 39 : 0, 0, 0));
        layoutManager = new PreloadLayoutManager(context, 100) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace);
                // Index 1 is the end side of the layout; it gets at least two cell widths of extra
                // space, so rows below the viewport are laid out before they scroll in.
                extraLayoutSpace[1] = Math.max(extraLayoutSpace[1], PostGridView.computeCellWidth(spanCount) * 2);
            }
        };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each adapter item takes the full span count, so it fills the whole width; every
                // item is itself a row of up to three posts.
                return layoutManager.getSpanCount();
            }
        });
        listView = new CommentRecyclerView(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                updateScrollPosition(listView, layoutManager);
            }
        };
        listView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
        listView.setPinnedSectionOffsetY(-AndroidUtilities.dp(2));
        // Without an animator, the range notifications in updateAdapter take effect at once,
        // without animated moves.
        listView.setItemAnimator(null);
        listView.setClipToPadding(false);
        listView.setSectionsType(2);
        listView.setLayoutManager(layoutManager);

        contentContainer.addView(listView, LayoutHelper.createFrame(-1, -1));

        String str = "";
        String subStr = "";
        int iconId = R.drawable.rubino_empty_post_camera;
        // Topic and hashtag lists share one message. Bookmarks get their own message, subtitle and
        // icon. Any other type keeps the camera icon with empty strings.
        if (viewType == TYPE_TOPIC || viewType == TYPE_HASHTAG) {
            str = LocaleHelper.getString(R.string.rubinoNoPosts);
        } else if (viewType == TYPE_BOOKMARK) {
            str = LocaleHelper.getString(R.string.rubinoNoBookmark);
            subStr = LocaleHelper.getString(R.string.rubinoNoBookmarkInfo);
            iconId = R.drawable.rubino_empty_state_save;
        }
        emptyView = new EmptyStateView(this.context, 1);
        emptyView.setContent(iconId, str, subStr);
        contentContainer.addView(emptyView, LayoutHelper.createFrame(-1, -2, Gravity.CENTER));

        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 0;
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.right = 0;
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any state other than idle, whether dragging or settling, counts as scrolling.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateScrollPosition(recyclerView, layoutManager);
            }
        });

        listView.setOnItemLongClickListener((view, position) -> {
            return false;
        });
        if (firstVisPos != RecyclerView.NO_POSITION) {
            layoutManager.scrollToPositionWithOffset(firstVisPos, firstVisPosTop);
        }
        // A full-size overlay that holds only the progress view; it is shown while the first page
        // is loading and the list is still empty.
        emptyContainer = new LinearLayout(context);
        emptyContainer.setWillNotDraw(false);
        emptyContainer.setGravity(Gravity.CENTER);
        emptyContainer.setOrientation(LinearLayout.VERTICAL);
        emptyContainer.setVisibility(View.GONE);

        contentContainer.addView(emptyContainer, LayoutHelper.createFrame(-1, -1));

        progressView = new LoadingItemView(context, false);
        emptyContainer.addView(progressView, LayoutHelper.createLinear(-2, -2));

        if (showHeader) {
            topicListView = new CommentRecyclerView(context);
            // The third argument makes the layout reversed, so the first topic sits at the end
            // edge and the strip fills from there.
            topicLayoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, true);
            topicAdapter = new TopicListAdapter(context);
            topicListView.setLayoutManager(topicLayoutManager);
            topicListView.setAdapter(topicAdapter);
            topicListView.setClipToPadding(false);
            topicListView.setClipChildren(false);
            topicListView.setBackgroundColor(Theme.getColor("actionBarDefault"));

            int padding = AndroidUtilities.dp(4);
            topicListView.setPadding(padding, padding, padding, AndroidUtilities.dp(2));
            addView(this.topicListView, LayoutHelper.createFrame(-1, 39, Gravity.TOP | Gravity.LEFT));

            topDivider = new View(context);
            topDivider.setBackgroundColor(Theme.getColor("rubinoGrayColor"));
            topDivider.setAlpha(0.5f);

            FrameLayout.LayoutParams topDividerLayoutParams = new FrameLayout.LayoutParams(-1, 1);
            // Puts the 1px line on the last pixel row of the 39dp strip.
            topDividerLayoutParams.topMargin = AndroidUtilities.dp(39) - 1;
            addView(topDivider, topDividerLayoutParams);
        }

        listView.stopScroll();
        listView.setAdapter(gridAdapter);
        listView.setPinnedHeaderShadowDrawable(shadowDrawable);
        // A fresh state starts with isLoading true, so the progress container shows. This check
        // also puts the loading flag back when nothing is loading, nothing has ended and there are
        // no posts.
        if (!state.isLoading && !state.isEnded && state.posts.isEmpty()) {
            state.isLoading = true;
        }
        if (state.isLoading && state.posts.isEmpty()) {
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            emptyContainer.setVisibility(View.GONE);
        }

        // The empty message stays invisible until a response shows that the list really is empty.
        emptyView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    public void onHidden() {

    }

    /** Stops the list's requests still running when its screen closes. */
    public void destroy() {
        // Each of the three observers that exists is disposed; disposing one that has already
        // finished has no effect in RxJava.
        for (DisposableObserver disposable : new DisposableObserver[]{state.refreshDisposable, state.loadMoreDisposable, state.delayDisposable}) {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    /**
     * init issues no request itself. Because lastLoadTime starts at 0, the first onResume always
     * passes the five-minute check and loads the first page, without the refresh throttle.
     */
    public void onResume() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        refreshAdapter();
        if (System.currentTimeMillis() - lastLoadTime > REFRESH_INTERVAL_MS) {
            loadPosts(true, false);
        }
    }

    public void reloadPosts() {
        // A user refresh that allows the ten-second throttle in loadPosts, so repeated pulls only
        // complete the listener instead of refetching.
        loadPosts(true, true);
    }

    @Override
    public void forceHasOverlappingRendering(boolean hasOverlappingRendering) {
        super.forceHasOverlappingRendering(hasOverlappingRendering);
    }

    public CommentRecyclerView getCurrentListView() {
        return listView;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listView != null) {
            // The refresh waits for the next draw after the configuration change, so rows rebind
            // after the new layout pass.
            listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    contentContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    refreshAdapter();
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // isRefreshDisabled returns false here, so interception follows onTouchEvent's result,
        // which is isDragging; child views lose the gesture only while a drag is active.
        return isRefreshDisabled() || onTouchEvent(event);
    }

    public boolean isRefreshDisabled() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The page takes the height of the parent fragment's recycler view. Before that view has
        // been laid out its height is 0, and the incoming spec is used instead.
        int height = parentFragment.getRecyclerView().getHeight();
        if (height == 0) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);

        int count = getChildCount();
        for (int a = 0; a < count; a++) {
            View child = getChildAt(a);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            // Only contentContainer gets that exact height; the header and divider are measured
            // with the incoming spec and their own layout params.
            if (child == contentContainer) {
                measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while refresh is disabled.
        if (isRefreshDisabled()) {
            return false;
        }
        if (event != null) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
        }

        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && !isDragging && !isTouchActive
                && (event.getY() >= AndroidUtilities.dp(showHeader ? 39 : 0))) {
            activePointerId = event.getPointerId(0);
            isTouchActive = true;
            float x = event.getX();
            float y = event.getY();
            velocityTracker.clear();
        } else {
            // The gesture ends on a null event, or when the first pointer is the tracked one and
            // the action is cancel, up or pointer-up.
            if (event == null || (event.getPointerId(0) == activePointerId
                    && (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_POINTER_UP))) {
                // Velocity is computed in pixels per second and capped at the system's maximum
                // fling velocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = 0;
                float velocityY = 0;
                if (event == null || event.getAction() == MotionEvent.ACTION_CANCEL) {

                } else {
                    velocity = velocityTracker.getXVelocity();
                    velocityY = velocityTracker.getYVelocity();
                    if (!isDragging && Math.abs(velocity) >= 3000 && Math.abs(velocity) > Math.abs(velocityY)) {

                    }
                }
                if (isDragging) {
                    float currentTranslation = contentContainer.getX();
                    // The drag counts as staying open when the content has moved less than a third
                    // of its width and the release was not a fast horizontal fling, that is under
                    // 3500 px/s or slower than the vertical speed.
                    isSwipeOpen = Math.abs(currentTranslation) < (contentContainer.getMeasuredWidth() / 3.0f)
                            && (Math.abs(velocity) < 3500 || Math.abs(velocity) < Math.abs(velocityY));
                    float distToAnimate = isSwipeOpen ? Math.abs(currentTranslation)
                            : contentContainer.getMeasuredWidth() - Math.abs(currentTranslation);
                    int width = getMeasuredWidth();
                    int halfWidth = width / 2;
                    float distanceRatio = Math.min(1.0f, 1.0f * distToAnimate / (float) width);
                    float distance = (float) halfWidth + (float) halfWidth * AndroidUtilities.snapDistanceInfluence(distanceRatio);

                    float absSwipeVel = Math.abs(velocity);
                    int duration;
                    if (absSwipeVel > 0) {
                        // The duration is bounded to 150 to 600 ms. Worked example with no
                        // velocity: width 1080 and 200 px left to move give 200/1080 ≈ 0.185, so
                        // (0.185 + 1) * 100 = 118 ms, which is raised to 150 ms.
                        duration = 4 * Math.round(1000 * Math.abs(distance / absSwipeVel));
                    } else {
                        float pageDelta = distToAnimate / getMeasuredWidth();
                        duration = (int) ((pageDelta + 1) * 100);
                    }
                    duration = Math.max(150, Math.min(duration, 600));

                    isDragging = false;
                } else {
                    // A tap or scroll that never became a drag ends here and re-enables the action
                    // bar.
                    isTouchActive = false;
                    actionBar.setEnabled(true);
                }
                if (velocityTracker != null) {
                    // The tracker is released at the end of every gesture; the next event obtains
                    // a new one.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
        }
        return isDragging;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setVisibleHeight(int height) {
        // Shifts the progress container up so it is centered in the visible part of the page,
        // which is at least 120dp. Example: measured height 1000 and visible height 400 give a
        // translation of -300, moving the center from 500 to 200.
        int h = Math.max(height, AndroidUtilities.dp(120));
        emptyContainer.setTranslationY(-(this.getMeasuredHeight() - h) / 2.0f);
    }

    /**
     * onRefresh fires when a refresh delivers, is skipped or is cut short; onRefreshError fires
     * only when a refresh request fails.
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onRefreshError();
    }

    /**
     * refresh true restarts from the first page and replaces the list; false appends the next
     * page. With allowDelay, a refresh within ten seconds of the last such refresh is answered
     * with only a 500 ms listener call. At most one refresh and one load-more are tracked at a
     * time, and the two cancel each other as described below.
     */
    public void loadPosts(final boolean refresh, final boolean allowDelay) {

        // After a page comes back empty, load-more calls are ignored until a refresh resets
        // isEnded.
        if (!refresh && state.isEnded) {
            return;
        }

        if (refresh) {
            // A refresh is already in flight: the caller only gets its completion callback, and
            // the running request still delivers its data.
            if (state.refreshDisposable != null && !state.refreshDisposable.isDisposed()) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                return;
            }

            if (allowDelay && System.currentTimeMillis() - lastRefreshTime < 10000) { // 10 sec
                // A pending throttle timer is replaced, so only the latest request fires the
                // listener.
                if (state.delayDisposable != null && !state.delayDisposable.isDisposed()) {
                    state.delayDisposable.dispose();
                }
                // Notify the listener after a short delay without reloading
                state.delayDisposable = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long t) {
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }

                    @Override
                    public void onError(Throwable error) {
                        dispose();
                    }
                });
                // Registered with the fragment so the timer is cancelled along with its other
                // requests.
                parentFragment.compositeDisposable.add(state.delayDisposable);
                return;
            } else {
                // Cancel any running load-more request
                if (state.loadMoreDisposable != null && !state.loadMoreDisposable.isDisposed()) {
                    state.loadMoreDisposable.dispose();
                }
            }
        } else {
            // Binding several rows near the end calls this repeatedly; while one page request is
            // in flight, the others are dropped.
            if (state.loadMoreDisposable != null && !state.loadMoreDisposable.isDisposed()) {
                return;
            }

            if (state.refreshDisposable != null && !state.refreshDisposable.isDisposed()) {
                // A load-more cancels a running refresh, and the listener is told here because the
                // cancelled refresh will never deliver.
                state.refreshDisposable.dispose();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        }

        // A real request follows, so any pending throttle timer is no longer needed.
        if (state.delayDisposable != null && !state.delayDisposable.isDisposed()) {
            state.delayDisposable.dispose();
        }

        // Topic lists page by nextStartId, hashtag and bookmark lists by lastPostId, and a refresh
        // always sends null to start from the top. Pages of 51 fill 17 rows of three.
        String startId = null;
        Observable<Rubino.PostObjectList> observable = null;
        if (viewType == TYPE_TOPIC) {
            startId = state.nextStartId;
            observable = RubinoRepository.getInstance().fetchTopicPosts(topic != null ? topic.id : null, refresh ? null : startId, 51);
        } else if (viewType == TYPE_HASHTAG) {
            startId = state.lastPostId;
            observable = RubinoRepository.getInstance().searchPosts(hashtag != null ? hashtag.replace("#", "") : null, refresh ? null : startId, 51);
        } else if (viewType == TYPE_BOOKMARK) {
            observable = RubinoRepository.getInstance().fetchBookmarks(refresh ? null : state.lastPostId, 51);
        }
        // Any other viewType makes no request.
        if (observable == null) {
            return;
        }

        final String finalStartId = startId;
        final boolean finalAllowDelay = allowDelay;
        // Results are held for 400 ms on a refresh and 10 ms on a load-more, then handled on the
        // main thread.
        DisposableObserver<Rubino.PostObjectList> disposable = observable.delay(refresh ? 400 : 10, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Rubino.PostObjectList>() {
            @Override
            public void onNext(Rubino.PostObjectList postObjectList) {
                if (refresh && refreshListener != null) {
                    refreshListener.onRefresh();
                }
                // lastLoadTime advances on a refresh or on a first page loaded with no cursor, but
                // not when a later page is appended.
                if (!refresh && finalStartId != null) {
                } else {
                    lastLoadTime = System.currentTimeMillis();
                }

                // Update refresh timestamp only for refreshes that allow a delay
                if (refresh && finalAllowDelay) {
                    lastRefreshTime = System.currentTimeMillis();
                }

                state.isLoading = false;
                if (emptyContainer != null) {
                    emptyContainer.setVisibility(View.GONE);
                }
                // Records the row count before the merge, for updateAdapter's range arithmetic.
                if (listView.getAdapter() != null) {
                    loadedCounts[0] = listView.getAdapter().getItemCount();
                }

                if (postObjectList != null) {
                    // Overwritten on every response, even with null.
                    state.nextStartId = postObjectList.nextStartId;
                    // lastPostId advances only when the page has posts, so an empty page keeps the
                    // old cursor.
                    if (postObjectList.posts != null && postObjectList.posts.size() > 0) {
                        RubinoPostObject lastPost = postObjectList.posts.get(postObjectList.posts.size() - 1);
                        state.lastPostId = lastPost.post.id;
                    }
                    if (postObjectList.posts != null) {
                        state.addPosts(postObjectList.posts, refresh);
                        // A short non-empty page does not end the list; one more request that
                        // returns nothing is what sets isEnded.
                        state.isEnded = postObjectList.posts.size() > 0 ? false : true;
                        if (state.posts.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        // A refresh replaces the whole list and rebinds everything; a load-more
                        // page only notifies the changed range.
                        if (refresh) {
                            listView.getAdapter().notifyDataSetChanged();
                        } else {
                            updateAdapter((PostGridAdapter) listView.getAdapter(), loadedCounts[0], 0);
                        }
                    }
                } else {
                    // A null response ends paging.
                    state.isEnded = true;
                    if (refresh) {
                        if (listView.getAdapter() != null) {
                            listView.getAdapter().notifyDataSetChanged();
                        }
                    } else {
                        updateAdapter((PostGridAdapter) listView.getAdapter(), loadedCounts[0], 0);
                    }
                }
            }

            @Override
            public void onComplete() {
                dispose();
            }

            @Override
            public void onError(Throwable error) {
                // Only refresh failures reach the listener; neither isLoading nor isEnded changes
                // on error.
                if (refresh && refreshListener != null) {
                    refreshListener.onRefreshError();
                }
                dispose();
            }
        });

        // Kept in state so later calls can detect or cancel it, and registered with the fragment
        // for teardown.
        if (refresh) {
            state.refreshDisposable = disposable;
        } else {
            state.loadMoreDisposable = disposable;
        }
        parentFragment.compositeDisposable.add(disposable);
    }

    /**
     * Feeds the topic strip. setTopics replaces the whole list, and tapping a chip opens a new
     * RubinoPostGridFragment for that topic with false as its second argument.
     */
    public static class TopicListAdapter extends CommentRecyclerView.RubinoRecyclerAdapter {

        ArrayList<Rubino.ExploreTopicObject> topics = new ArrayList<>();

        OnClickListener topicClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ApplicationLoader.mainActivity != null) {
                    TopicItemView topicItemView = (TopicItemView) view;
                    ApplicationLoader.mainActivity.presentFragment(new RubinoPostGridFragment(topicItemView.topic, false));
                }
            }
        };

        Context context;

        TopicListAdapter(Context context) {
            this.context = context;
        }

        public void setTopics(ArrayList<Rubino.ExploreTopicObject> objects) {
            this.topics.clear();
            this.topics.addAll(objects);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.itemView instanceof TopicItemView) {
                // Skips binding if position is past the end of topics.
                if (position < topics.size()) {
                    ((TopicItemView) holder.itemView).setTopicObject(topics.get(position));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = new TopicItemView(context);
            // A 27dp chip with 2dp vertical margins, inside the strip's 4dp top and 2dp bottom
            // padding, takes 37dp of the 39dp strip.
            view.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 27,
                    Gravity.CENTER, 4, 2, 4, 2));

            view.setOnClickListener(topicClickListener);
            return new CommentRecyclerView.RubinoViewHolder(view);
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }
    }

    /**
     * Each adapter position is one row of up to three posts taken from state.posts, plus a
     * trailing loading row while more pages may follow.
     */
    private class PostGridAdapter extends CommentRecyclerView.RubinoRecyclerAdapter {

        private Context context;

        public PostGridAdapter(Context context, int type) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Example: 10 posts give ceil(10/3) = 4 rows, or 5 with the loading row while the list
            // has not ended. With no posts the count is 0 and there is no loading row.
            int size = (int) Math.ceil((float) state.posts.size() / spanCount);
            if (size != 0 && !state.isEnded) {
                return size + 1; // Add one extra item for loading
            }
            return size;
        }

        @Override
        public int getItemViewType(int i) {

            // Type 0 means at least one of the row's three posts has size 2 and uses PostRowView;
            // type 1 uses PostWideRowView; type 2 is the loading row past the last post row. The
            // checks always look at the next three posts, whatever spanCount is.
            if (i < Math.ceil((float) state.posts.size() / spanCount)) {
                int position = i * spanCount;
                if (position < state.posts.size()) {
                    boolean hasSizeTwoPost = false;
                    if (state.posts.get(position).post.size == 2) {
                        hasSizeTwoPost = true;
                    }
                    if (position + 1 < state.posts.size() && state.posts.get(position + 1).post.size == 2) {
                        hasSizeTwoPost = true;
                    }
                    if (position + 2 < state.posts.size() && state.posts.get(position + 2).post.size == 2) {
                        hasSizeTwoPost = true;
                    }
                    return hasSizeTwoPost ? 0 : 1;
                }
                return 1;
            }

            return 2; // Loading item type
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // Row i starts at post i * 3, and slots past the end of the list are passed as null.
            int position = i * spanCount;

            if (position < state.posts.size()) {
                if (holder.getItemViewType() == 0) {
                    RubinoPostObject post1 = state.posts.get(position);
                    RubinoPostObject post2 = position + 1 < state.posts.size() ? state.posts.get(position + 1) : null;
                    RubinoPostObject post3 = position + 2 < state.posts.size() ? state.posts.get(position + 2) : null;
                    ((PostRowView) holder.itemView).setPosts(post1, post2, post3);
                } else if (holder.getItemViewType() == 1) {
                    RubinoPostObject post1 = state.posts.get(position);
                    RubinoPostObject post2 = position + 1 < state.posts.size() ? state.posts.get(position + 1) : null;
                    RubinoPostObject post3 = position + 2 < state.posts.size() ? state.posts.get(position + 2) : null;
                    ((PostWideRowView) holder.itemView).setPosts(post1, post2, post3);
                }
            }

            if (!state.isEnded && !state.isLoading) {
                // Prefetch: a row whose first post lies within the last 24 posts requests the next
                // page. With 51 posts the limit is 27, so row 9, which starts at 27, does not
                // trigger, and row 10, which starts at 30, does. The loading row also triggers,
                // and loadPosts drops repeats.
                if (i * spanCount > state.posts.size() - 24) {
                    loadPosts(false, false);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
            case 0:
                view = new PostRowView(context, mode);
                ((PostRowView) view).setDelegate(postDelegate);
                break;
            case 1:
                view = new PostWideRowView(context);
                ((PostWideRowView) view).setDelegate(postDelegate);
                break;
            default:
            // Any unknown type also falls through to the loading view.
            case 2:
                view = new LoadingItemView(context, false);
                break;
            }

            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            return new CommentRecyclerView.RubinoViewHolder(view);
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Rows are not clickable as list items; taps reach postDelegate through each row
            // view's delegate.
            return false;
        }
    }
}
