/*
 * createView sets the back button, inflates getLayoutId() with no parent, then calls findView and
 * init in that order. An overridden init can therefore use the fields findView filled. Paging
 * state is mainArrayList, isLoading and hasMore: loadItems writes the next page's indexes from the
 * loaded count. Its callback appends the page, updates hasMore, hides progress, then tells the
 * listener and the adapter. Views a layout lacks stay null, and the show and hide helpers check
 * for that.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.helper.ItemListRequest;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A screen of the main activity's stack built from a layout (getLayoutId) with, where the layout
 * has them, a header container, a list and a progress view; the list's items are loaded page by
 * page from listInput (loadItems) into mainArrayList. findView and init are the subclasses' hooks
 * to look up and set up their views.
 */
public class PresenterFragment extends BaseFragment {
    /**
     * Set in createView and returned by getContext, so both are null before the view exists;
     * setFullScreen and hideNavigationBar cast it to an Activity.
     */
    public Context mContext;
    public ActionBarHelper actionBarHelper;
    public ViewGroup headerContainer;
    /**
     * The layout-manager and animation helpers use it without a null check, so they need a layout
     * with R.id.recyclerView.
     */
    public RecyclerView mainRecyclerView;
    public View progressBar;
    /** Where a screen without a list stacks its rows, in layouts that have one. */
    public LinearLayout bodyLayout;
    /** Where a screen places its own views freely, in layouts that have one. */
    public FrameLayout contentFrame;
    /** Offers to load again after a failure, in layouts that have one. */
    public View retryView;
    /** Says that a list has nothing to show, in layouts that have one. */
    public View emptyView;
    /**
     * Created by a subclass; when set, it is refreshed after every page.
     */
    public RecyclerView.Adapter mainAdapter;
    public ArrayList<PresenterItem> mainArrayList = new ArrayList<>();
    /** The list loadItems loads; its next page starts after the items already loaded. */
    public ListInput listInput;
    /** Told of each page after its items joined mainArrayList. */
    public ItemListRequest.Listener onItemLoadedListener;
    /**
     * True from a request until its callback; a loadItems call in that time does nothing.
     */
    public boolean isLoading;
    /**
     * Cleared once a page shows the list complete, and set again whenever the list is empty.
     */
    private boolean hasMore = true;

    /** What a screen's lists are told of the screen's state: playing items pause and resume with it. */
    public enum LifeCycleState {pause, resume, destroy}

    /** Sets the screen's title in its action bar, and puts views (icon buttons) in its menu. */
    public class ActionBarHelper {
        public void setTitle(Activity activity, String title) {
            actionBar.setTitle(title);
        }

        public void setActionBarVisible(boolean visible) {
            actionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void addActionView(View view) {
            // The view is appended to the action bar's menu after any already there.
            actionBar.createMenu().addView(view);
        }

        /** Puts the view (a search field) in the bar in place of the title. */
        public void addCustomView(View view) {
            View title = actionBar.getTitleTextView();
            ViewGroup row = (ViewGroup) title.getParent();
            // The new view goes right after the title in the title's parent and takes the row's
            // full height.
            row.addView(view, row.indexOfChild(title) + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            title.setVisibility(View.GONE);
        }
    }

    public int getLayoutId() {
        // Subclasses override this for another layout; findView then looks up the same ids in that
        // layout.
        return R.layout.activity_presenter_recycler_with_header;
    }

    @Override
    public View createView(Context context) {
        mContext = context;
        actionBarHelper = new ActionBarHelper();
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setActionBarMenuOnItemClick(id -> {
            // Item -1 is handled as back: the screen closes only when onBackPressed returns true.
            if (id == -1 && onBackPressed()) {
                finishFragment();
            }
        });
        fragmentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        findView();
        // init runs after findView, so its views are already looked up.
        init();
        return fragmentView;
    }

    public Context getContext() {
        return mContext;
    }

    protected void findView() {
        headerContainer = fragmentView.findViewById(R.id.headerContainer);
        mainRecyclerView = fragmentView.findViewById(R.id.recyclerView);
        progressBar = fragmentView.findViewById(R.id.progressBar);
        bodyLayout = fragmentView.findViewById(R.id.bodyLayout);
        contentFrame = fragmentView.findViewById(R.id.contentFrame);
        retryView = fragmentView.findViewById(R.id.retryView);
        emptyView = fragmentView.findViewById(R.id.emptyView);
        if (retryView != null) {
            // A tap only hides the view; loading again is left to the screen.
            retryView.setOnClickListener(v -> hideRetry());
        }
    }

    /** With fullScreen, the window covers the status bar. */
    protected void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            ((android.app.Activity) mContext).getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((android.app.Activity) mContext).getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Hides the system bars until the user swipes them in. */
    protected void hideNavigationBar() {
        ((android.app.Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    protected void init() {
    }

    /** Shows the retry view; a tap on it hides it again (hideRetry), where a screen loads again. */
    public void showRetry() {
        if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the empty view, the list having nothing to show. */
    protected void showEmptyState() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideRetry() {
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
    }

    /** The view of the screen's layout with this id. */
    public View findView(int id) {
        return fragmentView.findViewById(id);
    }

    public void initWithVerticalLinearLayoutManager() {
        mainRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
    }

    /**
     * A grid of as many columns of cells itemWidth wide (with spaceDp between) as fit across the
     * list; the first column is on the right.
     */
    public void initWithRtlGridLayout(int itemWidth, int spaceDp) {
        // itemWidth is added to this pixel value and compared with a pixel width, so it is taken
        // as pixels.
        int space = (int) (spaceDp * mContext.getResources().getDisplayMetrics().density);
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Example: width 1080 px, itemWidth 300, spaceDp 8 at density 2.625 gives space 21 and
        // 1080 / 321 = 3 columns; max keeps one column when a cell is wider than the screen.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, Math.max(1, width / (itemWidth + space)));
        // RTL direction places the first column on the right.
        mainRecyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        mainRecyclerView.setLayoutManager(layoutManager);
    }

    /** Lets the list's rows come in with the list's animation. */
    public void runLayoutAnimation() {
        mainRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_presenter_rows));
        mainRecyclerView.scheduleLayoutAnimation();
    }

    /**
     * Loads the next page of listInput, unless a page is on its way or the list has no more; an
     * emptied list starts again from its first page.
     */
    public void loadItems() {
        if (mainArrayList.isEmpty()) {
            // Resetting here lets a cleared list load from its first page again.
            hasMore = true;
        }
        if (isLoading || listInput == null || !hasMore) {
            return;
        }
        isLoading = true;
        // Same object as listInput, so the page indexes are written into the screen's own
        // ListInput.
        final ListInput input = listInput;
        input.first_index = mainArrayList.size();
        // Inclusive range. Example: 20 items loaded with limit 10 asks for 20 to 29.
        input.last_index = input.first_index + input.limit - 1;
        new ItemListRequest().load(mContext, input, (items, output) -> {
            isLoading = false;
            mainArrayList.addAll(items);
            if (output != null && output.total_count != null) {
                // total_count arrives as a string and is parsed; text that is not a number throws
                // from this callback.
                hasMore = mainArrayList.size() < Integer.parseInt(output.total_count);
            } else {
                // With no total, a short page ends the list. Example: limit 10 and a page of 7
                // sets hasMore false.
                hasMore = items.size() >= input.limit;
            }
            if (progressBar != null) {
                // INVISIBLE keeps the space the progress view takes in the layout.
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (onItemLoadedListener != null) {
                // The listener runs after the append, so mainArrayList already includes this page.
                onItemLoadedListener.onResponse(items, output);
            }
            if (mainAdapter != null) {
                mainAdapter.notifyDataSetChanged();
            }
        });
    }
}
