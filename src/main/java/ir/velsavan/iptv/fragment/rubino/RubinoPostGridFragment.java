/*
 * Shows a screen of Rubino posts for an explore topic, a hashtag or bookmarks, built as an outer
 * RecyclerView with a few rows. Depending on load state these are a search entry header and a
 * content row holding a RubinoPostListView, a full-height loading row, or a retry row. Explore
 * topics are fetched through RubinoRepository, and the result sets hasLoaded or hasError, after
 * which updateItemPositions rebuilds the row indexes and the adapter maps them to view types.
 * MeasuringContainer is the root view, and its nested-scroll base class passes the outer list's
 * leftover scroll into the inner post list.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.rubinoPostSlider.PendingViewUpdate;
import ir.jallavan.rghapp.rubinoPostSlider.RubinoSwipeRefreshLayout;
import ir.jallavan.rghapp.rubinoPostSlider.SearchEntryView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BackDrawable;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.fragment.messanger.RubinoSearchFragment;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.Rubino;

import java.util.concurrent.TimeUnit;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class RubinoPostGridFragment extends BaseFragment implements NotificationCenter.NotificationObserver {
    /**
     * These three values pick the constructor path, the action bar title and which
     * RubinoPostListView constructor createView uses.
     */
    public static int TYPE_EXPLORE_TOPIC = 0;
    public static int TYPE_HASHTAG = 1;
    public static int TYPE_BOOKMARK = 2;

    private int viewType = TYPE_EXPLORE_TOPIC;

    private Rubino.ExploreTopicObject topicObject;

    private String hashtag;

    /**
     * When true, the fragment shows a search header row and uses the base action bar. When false,
     * it builds its own action bar, adds it over the list and attaches pull-to-refresh to the
     * inner list too.
     */
    boolean isEmbedded = true;

    private Rect autoPlayRect = new Rect();

    /**
     * These fields are package-private because MeasuringContainer reads them while measuring.
     */
    CommentRecyclerView recyclerView;
    private RubinoPostListView contentView;
    LinearLayoutManager layoutManager;
    RubinoSwipeRefreshLayout refreshLayout;
    RubinoPostAdapter adapter;


    private boolean contentAttached;


    /**
     * Row indexes are rebuilt by updateItemPositions, and -1 marks a row that is not shown.
     */
    private int itemCount;
    private boolean hasError;
    private boolean hasLoaded;
    private int errorPosition;
    private int loadMorePosition;
    private int headerPosition;
    private int fillerPosition;
    private int contentPosition;

    boolean isLandscape;
    /**
     * Stays false after resume or pause until the outer list gets a touch event; until then the
     * layout manager refuses scrollVerticallyBy, which also covers scrollBy calls.
     */
    private boolean touched = false;


    // Total measured height of the items and the last measured container size
    int itemsHeight;
    /**
     * Zero means the item heights must be re-measured and that the next size change is not treated
     * as an orientation change.
     */
    int lastWidth;
    int lastHeight;

    Runnable visibilityCheckRunnable = () -> notifyHeaderVisible();

    void scheduleVisibilityCheck() {
        // Cancelling before posting coalesces repeated calls, so the check runs once, 150 ms after
        // the last call.
        AndroidUtilities.cancelRunOnUIThread(visibilityCheckRunnable);
        AndroidUtilities.runOnUIThread(visibilityCheckRunnable, 150);
    }
    void cancelVisibilityCheck() {
        AndroidUtilities.cancelRunOnUIThread(visibilityCheckRunnable);
    }

    // Notifies the first list item that is ready, or clears the visible items when none is.
    private void notifyHeaderVisible() {
        // Skips the check while paused or before the views and inner list exist, which avoids
        // notifying items of a hidden screen.
        if (isPaused || recyclerView == null
                || recyclerView.getLayoutManager() == null || contentView == null
                || contentView.getCurrentListView() == null) {
            return;
        }

        boolean visibleItem = false;
        // Walks the inner list's children top to bottom and notifies only the first one that
        // reports it is ready, so at most one item is notified per check.
        for (int i = 0; i < contentView.getCurrentListView().getChildCount(); i++) {
            View child = contentView.getCurrentListView().getChildAt(i);
            if (child instanceof VisibilityAwareView) {
                VisibilityAwareView visible = (VisibilityAwareView) child;
                if (visible.isReadyToNotify()) {
                    visible.notifyVisible();
                    visibleItem = true;
                    break;
                }
            }
        }

        if (!visibleItem) {
            // When no item was ready, every item of this fragment is told through its classGuid to
            // drop its visible state.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.CLEAR_VISIBLE_ITEMS, classGuid);
        }
    }

    private void flushPendingUpdates() {
        // Drains the repository's shared queue completely; a null from poll is skipped rather than
        // applied. It runs when scrolling stops, on pause and on destroy.
        while (!RubinoRepository.pendingViewQueue.isEmpty()) {
            PendingViewUpdate update = RubinoRepository.pendingViewQueue.poll();
            if (update != null) {
                update.apply();
            }
        }
    }

    RubinoSwipeRefreshLayout.RefreshListener refreshListener = new RubinoSwipeRefreshLayout.RefreshListener() {
        @Override
        public void onRefresh() {
            if (contentView != null) {
                contentView.reloadPosts();
            }
        }

        @Override
        public void onPullChanged(boolean locked) {
            // While the pull gesture is active, the inner list's scrolling is locked so the pull
            // and the list do not both move.
            AndroidUtilities.setScrollLocked(contentView.getCurrentListView(), locked);
        }
    };

    /**
     * Rebuilds the row indexes from the flags. An error gives one retry row of type 5. No load yet
     * gives one loading row of type 2. A load gives an optional header and the content row, so an
     * embedded loaded screen has header 0, content 1 and count 2.
     */
    private void updateItemPositions() {
        int oldCount = itemCount;
        itemCount = 0;
        headerPosition = -1;
        fillerPosition = -1;
        contentPosition = -1;
        loadMorePosition = -1;
        if (hasError) {
            loadMorePosition = itemCount++;
        } else if ( ! hasLoaded) {
            errorPosition = itemCount++;
        } else {
            if (isEmbedded){
                headerPosition = itemCount++;
            }
            contentPosition = itemCount++ ;
        }

        int actionBarHeight =
                actionBar != null ? ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0) : 0;
        // Keeps the cached heights only when rows did not shrink and either heights are unknown or
        // the rows plus bar and 88dp already fill the list; otherwise the width reset below forces
        // re-measuring.
        if (recyclerView != null && oldCount <= itemCount) {
            if (itemsHeight == 0
                    || itemsHeight + actionBarHeight + AndroidUtilities.dp(88) >= recyclerView.getMeasuredHeight()) {
                return;
            }
        }

        // Forces the container to re-measure the item heights
        lastWidth = 0;
    }



    private void bindTopics() {
        // Only an embedded fragment has a topic strip to fill, and it takes the topics already
        // cached in the repository.
        if (isEmbedded) contentView.topicAdapter.setTopics(RubinoRepository.getInstance().getExploreTopics().topics);
    }


    private void updateContentHeight() {
        if (contentAttached) {
            // Gives the content row the part of the list below its own top, which changes as the
            // outer list scrolls; this is skipped while the row is off the window.
            contentView.setVisibleHeight(
                    recyclerView.getMeasuredHeight() - contentView.getTop());
        }
        if (recyclerView.getChildCount() > 0) {
        }
    }


    private void onItemClicked(View view, int position, float x, float y) {
        if (getParentActivity() == null) {
            return;
        }
        onItemSelected(position);
    }


    private void addPreDrawListener() {
        // Returns early before createView has run, since there is no view tree to observe yet.
        if (fragmentView == null) {
            return;
        }
        // The listener removes itself on its first pre-draw, so each call updates the height and
        // margins once, just before the next frame.
        fragmentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (fragmentView != null) {
                    updateContentHeight();
                    updateLayoutMargins();
                    fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    public void onPreload() {
    }

    class RubinoPostAdapter extends CommentRecyclerView.RubinoRecyclerAdapter {

        private Context context;

        public RubinoPostAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions are checked in this order, and an index of -1 never matches a real
            // position; any unmatched position falls to type 0.
            if (position == headerPosition) {
                return 1;
            } else if (position == fillerPosition) {
                return 12;
            } else if (position == contentPosition) {
                return 13;
            } else if (position == loadMorePosition) {
                return 5;
            } else if (position == errorPosition) {
                return 2;
            }
            return 0;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Only the search header and the retry row count as clickable rows.
            return holder.itemView instanceof SearchEntryView || holder.itemView instanceof RubinoLoadMoreView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only the content row has binding work, which refills its topic strip.
            if (holder.itemView == contentView) {
                bindTopics();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 1:
                    view = new SearchEntryView(context);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presentFragment(new RubinoSearchFragment());
                        }
                    });
                    break;
                case 12:
                    // A filler row sized to the gap left by the other rows, measured only when
                    // every row is a laid-out child and otherwise reusing the cached height. The
                    // cache clears when the list height changes.
                    view = new View(context) {
                        private int cachedHeight = 0;
                        private int lastParentHeight = 0;
                        @Override
                        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                            if (lastParentHeight != recyclerView.getMeasuredHeight()) {
                                cachedHeight = 0;
                            }
                            lastParentHeight = recyclerView.getMeasuredHeight();

                            int height = 0;
                            int count = recyclerView.getChildCount();
                            if (count == adapter.getItemCount()) {
                                int contentHeight = 0;
                                for (int i = 0; i < count; i++) {
                                    View child = recyclerView.getChildAt(i);
                                    int pos = recyclerView.getChildAdapterPosition(child);
                                    if (pos != fillerPosition) contentHeight += recyclerView.getChildAt(i).getMeasuredHeight();
                                }
                                // A gap larger than 88dp becomes 0 and a negative one is clamped
                                // to 0. For example, with 88dp as 264 pixels, a gap of 80 stays 80
                                // and a gap of 300 becomes 0.
                                int fakeContentHeight = fragmentView.getMeasuredHeight() -
                                        ActionBar.getCurrentActionBarHeight() - AndroidUtilities.statusBarHeight
                                        - contentHeight;
                                if (fakeContentHeight > AndroidUtilities.dp(88)) fakeContentHeight = 0;
                                height = fakeContentHeight;
                                if (height < 0) height = 0;
                                cachedHeight = height;
                                setMeasuredDimension(recyclerView.getMeasuredWidth(), height);
                            } else {
                                setMeasuredDimension(recyclerView.getMeasuredWidth(), cachedHeight);
                            }
                        }
                    };
                    break;
                case 13:
                    // The same content view object is reused for every holder of this type, so it
                    // is first removed from any earlier parent because a view can have only one
                    // parent.
                    if (contentView.getParent() != null) ((ViewGroup) contentView.getParent()).removeView(contentView);
                    view = contentView;
                    break;
                case 5:
                    RubinoLoadMoreView rubinoLoadMoreView = new RubinoLoadMoreView(context);
                    view = rubinoLoadMoreView;
                    rubinoLoadMoreView.setBackgroundColor(Color.WHITE);
                    rubinoLoadMoreView.setData(R.drawable.rubino_loadmore_icon_refresh);
                    rubinoLoadMoreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the error first so updateItemPositions shows the loading row
                            // while topics are fetched again.
                            hasError = false;
                            updateItemPositions();
                            adapter.notifyDataSetChanged();
                            subscribeTopics();
                        }
                    });
                    view.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
                    break;
                case 2:
                    view = new LoadingItemView(context, true);
                    view.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
                    break;
            }

            // Loading, retry and content rows keep their match-parent height, and every other row
            // wraps its content.
            if (viewType != 13 && viewType != 2 && viewType != 5 && view != null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            }

            return new CommentRecyclerView.RubinoViewHolder(view);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (holder.itemView == contentView) {
                // Nested scrolling and the visible-height updates depend on this flag and do
                // nothing while the content row is detached.
                contentAttached = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder.itemView == contentView) {
                contentAttached = false;
            }
        }
    }

    private boolean handleItemLongClick(View view, int position) {
        return onItemSelected(position);
    }

    private boolean onItemSelected(int position) {

        return false;
    }

    /**
     * A hashtag screen is never embedded and shows the tag as its title.
     */
    public RubinoPostGridFragment(String hashtag) {
        this.hashtag = hashtag;
        isEmbedded = false;
        viewType = TYPE_HASHTAG;
        initFragment();
    }

    /**
     * The topic screen is the only type that can be embedded.
     */
    public RubinoPostGridFragment(Rubino.ExploreTopicObject topicObject, boolean isEmbedded) {
        this.topicObject = topicObject;
        this.isEmbedded = isEmbedded;
        viewType = TYPE_EXPLORE_TOPIC;
        initFragment();
    }

    /**
     * Used for the other list types, such as bookmarks, which are never embedded.
     */
    public RubinoPostGridFragment(int viewType) {
        isEmbedded = false;
        this.viewType = viewType;
        initFragment();
    }

    @Override
    public ActionBar createActionBar(Context context) {
        if (isEmbedded) {
            // An embedded fragment keeps the base action bar, and none of the styling or title
            // below is applied.
            return super.createActionBar(context);
        }

        ActionBar actionBar = new ActionBar(context) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {

                return super.onTouchEvent(ev);
            }
        };


        actionBar.setBackButtonDrawable(new BackDrawable(false));

        actionBar.setCastShadows(false);
        // The bar is not added by the base class; createView adds it to the root frame after the
        // list so it draws on top.
        actionBar.setAddToContainer(false);
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setBackgroundColor(Theme.getColor("actionBarDefault"));
        actionBar.setItemsColor(Theme.getColor("actionBarDefaultIcon"), false);
        actionBar.setItemsColor(Theme.getColor("actionBarActionModeDefaultIcon"), true);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {

                // A menu id of -1 is the back button, which closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        String title = "";
        // A missing topic or hashtag gives an empty title rather than skipping the title.
        if (viewType == TYPE_EXPLORE_TOPIC) {
            if (topicObject != null && topicObject.topic != null) {
                title = topicObject.topic;
            }
            actionBar.setTitle(title);
        } else if (viewType == TYPE_HASHTAG) {
            if (hashtag != null) {
                title = "#" + hashtag;
            }
            actionBar.setTitle(title);
        } else if (viewType == TYPE_BOOKMARK) {
            title = LocaleHelper.getString(R.string.rubinoBookmark);
            actionBar.setTitle(title);
        }


        actionBar.getTitleTextView().setTypeface(Theme.getTypeface());
        actionBar.setOccupyStatusBar(false);

        return actionBar;
    }

    @Override
    public View createView(Context context) {



        if (viewType == TYPE_EXPLORE_TOPIC) {
            // The content view is created before the adapter because onCreateViewHolder for type
            // 13 hands out this same instance.
            contentView = new RubinoPostListView(context, this, topicObject, isEmbedded, classGuid);
        } else if (viewType == TYPE_HASHTAG) {
            contentView = new RubinoPostListView(context, this, hashtag, classGuid);
        } else if (viewType == TYPE_BOOKMARK) {
            contentView = new RubinoPostListView(
                    context, this, RubinoPostListView.TYPE_BOOKMARK, classGuid);
        }
        contentView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));

        adapter = new RubinoPostAdapter(context);
        // The root view is the measuring container, which needs this fragment's fields set before
        // it is first measured.
        fragmentView = new MeasuringContainer(this, context);

        FrameLayout frame = (FrameLayout) fragmentView;
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));

        // The outer list draws its own background fill and rejects child selection.
        recyclerView = new CommentRecyclerView(context) {
            private final Paint backgroundPaint = new Paint();
            private VelocityTracker velocityTracker;

            @Override
            public void onDraw(Canvas canvas) {
                int position = contentPosition;
                int height = getMeasuredHeight();
                backgroundPaint.setColor(Theme.getColor("windowBackgroundWhite"));
                canvas.drawRect(0, 0, getMeasuredWidth(), height, backgroundPaint);
                if (height != height) {
                    backgroundPaint.setColor(context.getResources().getColor(R.color.grey_50));
                    canvas.drawRect(0, height, getMeasuredWidth(), height, backgroundPaint);

                }
            }
            @Override
            protected boolean allowSelectChildAtPosition(View child) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                int a = ev.getAction();
                // The first event of any kind sets touched, which unblocks scrolling in the layout
                // manager below.
                touched = true;
                if (a == MotionEvent.ACTION_DOWN) {
                    // The tracker is obtained on down, fed on move and recycled on up or cancel,
                    // so it exists only during a gesture.
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(ev);
                } else if (a == MotionEvent.ACTION_MOVE) {
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);
                    }
                } else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                return super.onTouchEvent(ev);
            }

            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }
        };
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setClipToPadding(false);
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Returning 0 means no scroll was consumed, so drags and scrollBy calls do nothing
                // until the list has been touched.
                if (!touched) return 0;
                return super.scrollVerticallyBy(dy, recycler, state);
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = new RubinoSwipeRefreshLayout(context);
        frame.addView(refreshLayout, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT));
        if (!isEmbedded) {
            // In a standalone fragment the pull gesture works from both the outer list and the
            // inner post list.
            refreshLayout.attachTo(this.recyclerView); refreshLayout.attachTo(contentView.getCurrentListView());
        } else {
            refreshLayout.attachTo(this.recyclerView);
        }
        recyclerView.setAdapter(adapter);

        frame.addView(this.recyclerView,
                LayoutHelper.createFrame(-1,
                        -1, Gravity.TOP | Gravity.LEFT));

        this.recyclerView.setOnItemClickListener((view, position, x, y) -> onItemClicked(view, position, x, y));
        this.recyclerView.setOnItemLongClickListener((view, position) -> handleItemLongClick(view, position));

        if (!isEmbedded) {
            // The standalone action bar is added last so it is drawn over the list and refresh
            // layout.
            frame.addView(actionBar);
        }

        if (adapter != null) {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        // Sets the top margin now so the first layout already leaves room for the bar.
        updateLayoutMargins();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The keyboard hides when a drag starts, and visibility is rechecked and queued
                // updates applied once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AndroidUtilities.hideKeyboard(getParentActivity().getCurrentFocus());
                }
                // Idle is when the visible item is rechecked and updates queued during scrolling
                // are applied.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyHeaderVisible();
                    flushPendingUpdates();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each scroll step moves the content row, so its visible height is recomputed.
                updateContentHeight();
            }
        });

        this.recyclerView.setBackgroundColor(context.getResources().getColor(R.color.grey_50));

        // Posts are first requested 200 ms later on the main thread, and the subscription sits in
        // compositeDisposable with the topic fetch.
        compositeDisposable.add(Observable.just(1)
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer object) {
                        contentView.loadPosts(false, false);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
        // Clearing hasLoaded before computing rows makes the first screen a single loading row
        // until topics arrive.
        hasLoaded = false;

        subscribeTopics();
        updateItemPositions();

        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshListener(refreshListener);
            // The inner list stops the spinner whether its reload succeeds or fails.
            contentView.setOnRefreshListener(new RubinoPostListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshLayout.setRefreshing(false, true);
                }

                @Override
                public void onRefreshError() {
                    refreshLayout.setRefreshing(false, true);
                }
            });
        }

        return fragmentView;
    }



    //subscribe
    private void subscribeTopics() {

        // Both outcomes stop the refresh spinner, set their flag, rebuild the rows and refresh the
        // adapter, in that order, so the row indexes are set before the adapter reads them.
        compositeDisposable.add(RubinoRepository.getInstance().fetchExploreTopics().subscribeWith(new DisposableObserver<Rubino.ExploreTopicsObject>() {
            @Override
            public void onNext(Rubino.ExploreTopicsObject object) {
                if (refreshLayout != null) refreshLayout.setRefreshing(false, true);
                hasLoaded = true;
                updateItemPositions();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                if (refreshLayout != null) refreshLayout.setRefreshing(false, true);
                hasError = true;
                updateItemPositions();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Topics loaded elsewhere are pushed into the topic strip without refetching.
        if (id == NotificationCenter.exploreTopicsLoaded) {
            bindTopics();
        }
    }

    private void updateOrientation() {
        Point point = new Point();
        getParentActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // A square display counts as portrait, since only a strictly wider width sets landscape.
        isLandscape = point.x > point.y;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (contentView != null) contentView.onConfigurationChanged(newConfig);
        // In landscape, row 0 is scrolled so its top lands at 88dp: a top of 300 with 88dp as 264
        // scrolls by 36. Like any scrollBy here, this has no effect until the list has been
        // touched.
        if (isLandscape) {
            View child = layoutManager.findViewByPosition(0);
            if (child != null) {
                recyclerView.scrollBy(0, child.getTop() - AndroidUtilities.dp(88));
            }
        }
        addPreDrawListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed screen starts with scrolling blocked again until the next touch.
        touched = false;
        if (contentView != null) contentView.onResume();
        updateOrientation();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        addPreDrawListener();
        // Visibility is checked after the delay so the list has been laid out first.
        scheduleVisibilityCheck();
    }

    @Override
    protected void onDialogDismiss(Dialog dialog) {
        if (recyclerView != null) {
            recyclerView.invalidateViews();
        }
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        // Registered here and removed in onFragmentDestroy, so topic notifications reach only a
        // live fragment.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.exploreTopicsLoaded);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.exploreTopicsLoaded);
        // Queued updates are applied before the base teardown runs and the content view is
        // destroyed.
        flushPendingUpdates();
        super.onFragmentDestroy();
        if (contentView != null) contentView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        touched = false;
        cancelVisibilityCheck();
        // Leaving the screen clears visible state for this fragment's items and applies queued
        // updates right away.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.CLEAR_VISIBLE_ITEMS, classGuid);
        flushPendingUpdates();
    }

    private void updateLayoutMargins() {
        // Unlike MeasuringContainer, which rewrites the same margin on every measure with its own
        // rule, this always uses the current action bar height.
        int top = (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0) + ActionBar.getCurrentActionBarHeight();
        if (this.recyclerView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.recyclerView.getLayoutParams();
            // Layout params are set again only when the margin changed, so an unchanged margin
            // requests no layout.
            if (layoutParams.topMargin != top) {
                layoutParams.topMargin = top;
                this.recyclerView.setLayoutParams(layoutParams);
            }
        }

        if (this.recyclerView != null) {
            this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public void initFragment() {
        fragmentType = FragmentType.Rubino;
        // The view type is appended to the name, so each list type gets its own fragment name.
        fragmentName = "RubinoPostGridActivity" + viewType;
    }

    public CommentRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Receives nested scroll from the outer list and routes part of it into the inner post list,
     * so the two scroll as one surface.
     */
    class NestedScrollContainer extends FrameLayout implements NestedScrollingParent3 {
        private NestedScrollingParentHelper scrollHelper = new NestedScrollingParentHelper(this);
        public NestedScrollContainer(Context context) {
            super(context);

        }

        @Override
        public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }



        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
            // Only scrolls of the outer list are handled, and only while the content row exists
            // and is attached.
            if (target == recyclerView && contentPosition != -1) {
                if (!contentAttached) return;
                boolean search = actionBar.isSearchFieldVisible();
                int contentTop = contentView.getTop();
                boolean scrolledInternally = false;
                // For a negative dy, once the content row has reached the top, the inner list
                // scrolls back toward its first item before the outer list moves. At position 0,
                // consumption stops at the distance to the top: with dy -50, top -20 and padding
                // 0, it consumes -20.
                if (dy < 0) {
                    if (contentTop <= 0) {
                        final CommentRecyclerView listView = contentView.getCurrentListView();
                        final LinearLayoutManager layout = (LinearLayoutManager) listView.getLayoutManager();
                        int position = layout.findFirstVisibleItemPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(position);
                            int top = holder == null ? -1 : holder.itemView.getTop();
                            int padding = listView.getPaddingTop();
                            if (top != padding || position != 0) {
                                consumed[1] = position == 0
                                        ? Math.max(dy, top - padding)
                                        : dy;
                                listView.scrollBy(0, dy);
                                scrolledInternally = true;
                            }
                        }
                    }
                    // While the search field is visible, the outer list gives up the upward
                    // scroll; without an inner scroll it consumes only the part beyond the content
                    // row's top.
                    if (search) {
                        if (!scrolledInternally) {
                            if (contentTop < 0) consumed[1] = dy - Math.max(contentTop, dy);
                            else consumed[1] = dy;
                        } else {
                            consumed[1] = dy;
                        }
                    }
                } else if (search) {
                    // For a positive dy with search visible, all of dy goes to the inner list when
                    // the content top is at or above 0. If the content top is below 0, the
                    // consumed amount drops to 0 and nothing is passed on.
                    final RecyclerView listView = contentView.getCurrentListView();

                    consumed[1] = dy;
                    if (contentTop > 0) consumed[1] -= Math.min(consumed[1], dy);
                    if (consumed[1] > 0) listView.scrollBy(0, consumed[1]);
                }
            }
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type,
                int[] consumed) {
            if (target == recyclerView) {
                if (!contentAttached) return;
                RecyclerView listView = contentView.getCurrentListView();
                // Leftover downward scroll goes to the inner list only once the content row sits
                // exactly at the top.
                if (contentView.getTop() == 0) {
                    consumed[1] = dyUnconsumed;
                    listView.scrollBy(0, dyUnconsumed);
                }
            }
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            // The older callback forwards with a scratch array because its caller reads no
            // consumed values.
            onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, new int[2]);
        }

        @Override
        public void onNestedScrollAccepted(View child, View target, int axes, int type) {
            scrollHelper.onNestedScrollAccepted(child, target, axes);
        }

        @Override
        public void onStopNestedScroll(View child) {
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes, int type) {
            // Nested scrolling is accepted only on the vertical axis and only while a content row
            // exists.
            return contentPosition != -1 && axes == View.SCROLL_AXIS_VERTICAL;
        }

        @Override
        public void onStopNestedScroll(View child, int type) {
            scrollHelper.onStopNestedScroll(child);
        }
    }





} // class
