/*
 * Runs a two-tab search screen, with profiles on one tab and hashtags on the other, and lets the
 * user switch tabs by tapping the strip or swiping horizontally. Text typed in the SearchBarView
 * goes to the SearchResultsAdapter of the visible page. Its setQuery calls loadSearchResults,
 * which empties that tab's SearchTabData, subscribes to RubinoRepository and fills the lists when
 * a response arrives. updateTabEmptyState then calls notifyDataChanged, which runs
 * computeLayoutPositions to rebuild the row layout the list reads. Two SearchPageView instances
 * trade roles: pages[0] is shown and pages[1] is the incoming page, swapped once a switch
 * completes. onFragmentCreate must run before createView, because createView reads tabData.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BackDrawable;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.Interpolators;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Components.RadialProgressView;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.fragment.rubino.ProfileItemView;
import ir.velsavan.iptv.fragment.rubino.RubinoHintTextView;
import ir.velsavan.iptv.fragment.rubino.RubinoRepository;
import ir.velsavan.iptv.fragment.rubino.SearchBarView;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoProfileObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements the notification observer interface with an empty callback. Swipe, tab and loading
 * state are kept in fields shared by the nested classes and anonymous listeners below.
 */
public class RubinoSearchFragment extends BaseFragment implements NotificationCenter.NotificationObserver {

    /**
     * Tab ids double as array indexes into tabData, tabVisibility and entityCaches, so they must
     * stay 0 and 1.
     */
    private static int PROFILE_TAB_ID = 0;
    private static int HASHTAG_TAB_ID = 1;

    /**
     * Holds the results and the row layout for one search tab. Positions are rebuilt by
     * computeLayoutPositions and read by SearchResultsAdapter, so every change to the lists must
     * be followed by a notifyDataChanged on that tab's adapter.
     */
    private class SearchTabData {
        /**
         * When true, computeLayoutPositions produces a single header row and no item, loading or
         * empty rows.
         */
        public boolean showHeader;
        /**
         * Set by addProfile or addHashtag and read by computeLayoutPositions to decide which list
         * to count. It starts at 0, which equals PROFILE_TAB_ID.
         */
        private int currentTabType;


        private ArrayList<RubinoProfileObject> profiles = new ArrayList<>();
        private ArrayList<Rubino.HashtagObject> hashtags = new ArrayList<>();
        /**
         * Id indexes used by the add methods to reject duplicates. Each map is cleared together
         * with its list so the two stay in step.
         */
        private HashMap<String, RubinoProfileObject> profileById = new HashMap<>();
        private HashMap<String, Rubino.HashtagObject> hashtagById = new HashMap<>();
        /**
         * When true, computeLayoutPositions adds a loading row in place of the empty row.
         */
        private boolean isLoading;
        private boolean hasLoaded;

        /**
         * Row positions are -1 when the row is absent. itemsEnd is exclusive, so items occupy
         * itemsStart to itemsEnd - 1.
         */
        private int headerPosition;
        private int itemsStart;
        private int itemsEnd;
        private int loadingPosition;
        private int emptyPosition;
        private int itemCount;

        /**
         * Disposed before the next request for this tab starts, so only the latest request can
         * write into the lists.
         */
        private DisposableObserver loadSubscription;
        /**
         * Id of the last item of the previous page. It is sent only when a load is not a reset,
         * and null requests the first page.
         */
        private String nextCursor = null;

        /**
         * Returns false and changes nothing if a hashtag with the same id is already held, so
         * overlapping pages never produce duplicate rows. insertFirst prepends the new hashtag
         * instead of appending it.
         */
        public boolean addHashtag(Rubino.HashtagObject hashtag, boolean insertFirst) {
            currentTabType = HASHTAG_TAB_ID;
            Rubino.HashtagObject cachedHashtag = hashtagById.get(hashtag.id);
            if (cachedHashtag != null) {
                return false;
            } else {
                if (insertFirst) {
                    hashtags.add(0, hashtag);
                } else {
                    hashtags.add(hashtag);
                }
                hashtagById.put(hashtag.id, hashtag);
                return true;
            }
        }

        /**
         * Same rule as addHashtag for profiles: a duplicate id returns false, a new profile is
         * stored in both the list and the map, and insertFirst puts it at index 0.
         */
        public boolean addProfile(RubinoProfileObject profile, boolean insertFirst) {
            currentTabType = PROFILE_TAB_ID;
            RubinoProfileObject cachedChannel = profileById.get(profile.id);
            if (cachedChannel != null) {
                return false;
            } else {
                if (insertFirst) {
                    profiles.add(0, profile);
                } else {
                    profiles.add(profile);
                }
                profileById.put(profile.id, profile);
                return true;
            }
        }

        /**
         * Examples: 3 profiles and not loading give items at rows 0 to 2 and itemCount 3. 3
         * profiles while loading add a loading row at 3, giving itemCount 4. No data while loading
         * gives loadingPosition 0 and itemCount 1. No data and not loading gives emptyPosition 0
         * and itemCount 1.
         */
        void computeLayoutPositions() {
            // Every position is reset first so getItemViewType cannot match a row left over from
            // the previous layout.
            headerPosition = itemsStart = emptyPosition = itemsEnd = loadingPosition = -1;
            itemCount = 0;
            // The header returns early, so items always start at row 0 when present.
            // onBindViewHolder relies on this to use the row index directly as the list index.
            if (showHeader) {
                itemCount += 1;
                headerPosition = 0;
                return;
            }

            int dataCount = 0;
            if (currentTabType == PROFILE_TAB_ID) {
                dataCount = profiles.size();
            } else if (currentTabType == HASHTAG_TAB_ID) {
                dataCount = hashtags.size();
            }

            if (dataCount > 0) {
                itemsStart = itemCount;
                itemCount += dataCount;
                itemsEnd = itemCount;
            }

            // A loading row takes priority over the empty row. The empty row appears only when
            // there is no data and no load in progress.
            if (isLoading) {
                loadingPosition = itemCount++;
            } else if (dataCount == 0) {
                emptyPosition = itemCount++;
            }
        }
    }

    /**
     * One entry per tab, indexed by tab id, and created in onFragmentCreate.
     */
    private SearchTabData[] tabData = new SearchTabData[2];

    /**
     * One swipeable page: a list with empty and loading overlays on top of it. tabId decides which
     * tab's adapter the page shows.
     */
    private class SearchPageView extends FrameLayout {
        private RecyclerListView recyclerView;
        private TextView emptyText;
        private ImageView emptyImage;
        private LinearLayout emptyContainer;
        private LinearLayout loadingContainer;
        private RadialProgressView progressView;
        private CustomLinearLayoutManager layoutManager;
        private int tabId;

        public SearchPageView(Context context) {
            super(context);
        }
    }


    private ScrollSlidingTextTabStrip tabStrip;
    /**
     * pages[0] is always the visible page and pages[1] the incoming one. The array entries are
     * swapped once a switch completes, so the role belongs to the index, not to the view object.
     */
    private SearchPageView pages[] = new SearchPageView[2];

    /**
     * Filled with six PlaceholderCell views near the end of createView.
     */
    private ArrayList<PlaceholderCell> recycledViews = new ArrayList<>(6);

    /**
     * One map per tab, created in the constructor and cleared in createView.
     */
    private Map<Long, Object>[] entityCaches = new HashMap[2];
    /**
     * onRotationChanged always sets this to 2, whichever page it is called for.
     */
    private int orientationState = 2;

    /**
     * Updated to the target tab as soon as a swipe starts, and set back to pages[0].tabId if the
     * swipe settles back.
     */
    private int currentTabId;
    private boolean isFirstTab;
    private boolean isScrolling;
    /**
     * Mode value 2 makes refreshSearchResults close the action bar search field. Every completed
     * or cancelled switch resets the mode to 0.
     */
    private int searchMode;
    /**
     * Together with searchTextChanged this is set true in createView and on every query change.
     * While both are true, starting a list drag hides the keyboard and onScrolled returns early.
     */
    private boolean searchActive;
    private boolean searchTextChanged;
    /**
     * True while the settle animation runs. While it is true, SwipeContainerLayout intercepts and
     * ignores touches, and the visible page's setTranslationX override drives the tab strip
     * indicator.
     */
    private boolean isAnimating;
    /**
     * When true, the incoming page enters from the right (positive translation) while the current
     * page slides left. When false, the directions are mirrored.
     */
    private boolean swipeReversed;

    private SwipeContainerLayout swipeContainer;
    private SearchResultsAdapter profileAdapter;
    private SearchResultsAdapter hashtagAdapter;
    private SearchBarView searchEditText;

    /**
     * A nonzero value shows the tab. updateTabs reads these values to decide which tabs the strip
     * should contain.
     */
    private int[] tabVisibility = new int[]{1, 1}; //profile,hashtag

    /**
     * Creates only the per-tab entity maps. tabData is built later, in onFragmentCreate.
     */
    public RubinoSearchFragment() {
        super();
        new ArrayList<>(6);
        for (int i = 0; i < entityCaches.length; i++) {
            entityCaches[i] = new HashMap<Long, Object>();
        }

        this.fragmentType = FragmentType.Rubino;
        fragmentName = "RubinoSearchActivity";

    }

    private void onRotationChanged(int pageId) {
        ((WindowManager) ApplicationLoader.applicationContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // The mode is fixed at 2 whatever rotation the display reports and whatever pageId is
        // passed.
        orientationState = 2;
    }

    /**
     * Called when a list starts dragging or settling, so a vertical scroll cancels any
     * half-decided horizontal gesture and re-enables the action bar and the tab strip.
     */
    private void resetSwipeState() {
        swipeContainer.resetTouchState();
    }

    public boolean isProfileTabSelected() {
        return currentTabId == PROFILE_TAB_ID;
    }

    /**
     * useSecondPage selects pages[1], the incoming page during a switch, and otherwise pages[0].
     * For the incoming page the current text is pushed into its tab's adapter. For the visible
     * page the adapter is re-attached and its rows rebuilt. Both steps happen only while
     * searchTextChanged and searchActive are true.
     */
    private void refreshSearchResults(boolean useSecondPage) {
        int index = useSecondPage ? 1 : 0;

        // Both pages are reset, not only the target page.
        for (int i = 0; i < pages.length; i++) {
            pages[i].recyclerView.resetChildren();
        }

        // Read before any setAdapter call, so the comparisons below can tell whether the page
        // already shows the right adapter and avoid re-attaching it.
        RecyclerBase.Adapter adapter = pages[index].recyclerView.getAdapter();

        if (searchTextChanged && searchActive) {
            if (useSecondPage) {
                // The incoming tab searches the same text the user typed on the other tab.
                // setQuery skips the load when the text equals that adapter's lastQuery, so
                // switching back with unchanged text does not reload.
                String query = searchEditText.getText().toString();

                if (pages[index].tabId == PROFILE_TAB_ID) {
                    if (profileAdapter != null) {
                        profileAdapter.setQuery(query);
                        if (adapter != profileAdapter) {
                            pages[index].recyclerView.setAdapter(profileAdapter);
                        }
                    }
                } else if (pages[index].tabId == HASHTAG_TAB_ID) {
                    if (hashtagAdapter != null) {
                        hashtagAdapter.setQuery(query);
                        if (adapter != hashtagAdapter) {
                            pages[index].recyclerView.setAdapter(hashtagAdapter);
                        }
                    }
                }

                // Update current results
                if (searchMode != 2 && pages[index].emptyText != null) {
                    // The same message is set in both branches. The empty image is hidden so only
                    // the text shows.
                    pages[index].emptyText.setText("\u0647\u06cc\u0686 \u0646\u062a\u06cc\u062c\u0647 \u0627\u06cc \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
                    pages[index].emptyImage.setVisibility(View.GONE);
                }
            } else {
                if (pages[index].recyclerView != null) {
                    if (pages[index].tabId == PROFILE_TAB_ID) {
                        if (adapter != profileAdapter) {
                            pages[index].recyclerView.setAdapter(profileAdapter);
                        }
                        // Rebuilds the row positions before the list redraws, so the page reflects
                        // data that loaded while a different adapter was attached.
                        profileAdapter.notifyDataChanged();
                    } else if (pages[index].tabId == HASHTAG_TAB_ID) {
                        if (adapter != hashtagAdapter) {
                            pages[index].recyclerView.setAdapter(hashtagAdapter);
                        }
                        hashtagAdapter.notifyDataChanged();
                    }
                }

                if (searchMode != 2 && pages[index].emptyText != null) {
                    pages[index].emptyText.setText("\u0647\u06cc\u0686 \u0646\u062a\u06cc\u062c\u0647 \u0627\u06cc \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
                    pages[index].emptyImage.setVisibility(View.GONE);
                }
            }
        }
        // Mode 2 closes an open search field on every refresh and resets the mode to 0.
        if (searchMode == 2 && actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
            searchMode = 0;
        }
    }

    /**
     * Called after a load for the given tab ends, whether the query was empty, a response arrived
     * or an error occurred. Every page showing that tab has its loading overlay hidden and its
     * empty view attached if the tab is no longer loading. Its adapter is notified in either case.
     * If no page shows the tab, nothing is refreshed.
     */
    private void updateTabEmptyState(int previousTabId) {
        for (int i = 0; i < pages.length; i++) {
            if (pages[i].tabId == previousTabId) {
                if (!(tabData[previousTabId].isLoading)) {
                    if (pages[i].loadingContainer != null) {
                        pages[i].loadingContainer.setVisibility(View.GONE);
                    }

                    if (pages[i].tabId == previousTabId) {
                        if (pages[i].recyclerView != null) {
                            if (pages[i].recyclerView.getEmptyView() == null) {
                                pages[i].recyclerView.setEmptyView(pages[i].emptyContainer);
                            }
                        }
                    }
                }

                // The tab id selects between the two adapters, so this method works for either
                // tab.
                SearchResultsAdapter adapter = (previousTabId == PROFILE_TAB_ID) ? profileAdapter : hashtagAdapter;
                if (adapter != null) {
                    adapter.notifyDataChanged();
                }
            }
        }
    }

    /**
     * Rebuilds the strip only when a tab that should be shown is missing. The profile tab is also
     * shown when the hashtag tab is hidden, so at least one tab always exists. Example: flags
     * {1,1} on an empty strip add both tabs, the strip is shown and 44dp of extra height is added.
     * Flags {0,0} add only the profile tab, the strip is hidden and the extra height is 0.
     */
    private void updateTabs() {
        if (tabStrip == null) {
            return;
        }
        boolean removeTabs = false;

        if ((tabVisibility[PROFILE_TAB_ID] != 0 || tabVisibility[HASHTAG_TAB_ID] == 0) && !tabStrip.hasTab(PROFILE_TAB_ID)) {
            removeTabs = true;
        }

        if (tabVisibility[HASHTAG_TAB_ID] != 0 && !tabStrip.hasTab(HASHTAG_TAB_ID)) {
            removeTabs = true;
        }

        // Removing every tab before adding them again keeps the profile tab ahead of the hashtag
        // tab.
        if (removeTabs) {
            tabStrip.removeAllTabs();
            if (tabVisibility[PROFILE_TAB_ID] != 0 || tabVisibility[HASHTAG_TAB_ID] == 0) {
                if (!tabStrip.hasTab(PROFILE_TAB_ID))
                    tabStrip.addTab(PROFILE_TAB_ID, LocaleHelper.getString(R.string.rubinoSearchProfileTab), Gravity.CENTER, Theme.getDefaultTextColor());
            }
            if (tabVisibility[HASHTAG_TAB_ID] != 0) {
                if (!tabStrip.hasTab(HASHTAG_TAB_ID))
                    tabStrip.addTab(HASHTAG_TAB_ID, LocaleHelper.getString(R.string.rubinoSearchHashtagTab), Gravity.CENTER, Theme.getDefaultTextColor());
            }
        }

        // A single tab has nothing to switch to, so the strip is hidden and the action bar's extra
        // height is removed.
        if (tabStrip.getTabsCount() <= 1) {
            tabStrip.setVisibility(View.GONE);
            actionBar.setExtraHeight(0);
        } else {
            tabStrip.setVisibility(View.VISIBLE);
            actionBar.setExtraHeight(AndroidUtilities.dp(44));
        }
        // Keeps the visible page in step with whatever tab the strip reports as current.
        int position = tabStrip.getCurrentTabId();
        if (position >= 0) {
            pages[0].tabId = position;
        }
    }

    /**
     * Builds the action bar, tab strip, search bar, adapters and two pages, then selects the
     * profile tab and focuses the search field. It reads tabData, so onFragmentCreate must already
     * have run.
     */
    @Override
    public View createView(Context context) {
        // Both flags start true, so the first refreshSearchResults call below attaches the profile
        // adapter to pages[0].
        searchTextChanged = true;
        searchActive = true;

        actionBar.setBackButtonDrawable(new BackDrawable(false));
        ((LinearLayout.LayoutParams) actionBar.backButtonImageView.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.TOP;
        actionBar.setTitle("");
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        actionBar.setExtraHeight(AndroidUtilities.dp(44));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is handled as the back button and closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        tabStrip = new ScrollSlidingTextTabStrip(context);
        tabStrip.setBackgroundColor(Theme.getColor("actionBarDefault"));
        // The 44dp strip sits at the bottom of the action bar and fills the 44dp extra height set
        // just above.
        actionBar.addView(tabStrip, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 44, Gravity.BOTTOM | Gravity.LEFT));

        // Tab taps prepare the incoming page here. The actual swap happens in onTabScrolled once
        // progress reaches 1.
        tabStrip.setDelegate(new ScrollSlidingTextTabStrip.TabStripDelegate() {
            @Override
            public void onTabSelected(int tabId, boolean isReversed) {
                // Selecting the tab that is already shown does nothing.
                if (pages[0].tabId == tabId) {
                    return;
                }
                currentTabId = tabId;
                isFirstTab = currentTabId == tabStrip.getFirstTabId();
                pages[1].tabId = tabId;
                pages[1].setVisibility(View.VISIBLE);

                // Loads the current query into the incoming tab before it slides in.
                refreshSearchResults(true);

                // Records the slide direction so onTabScrolled moves both pages the right way.
                swipeReversed = isReversed;

                String searchPlaceHolder = LocaleHelper.getString(currentTabId == PROFILE_TAB_ID ? R.string.rubinoSearchProfile : R.string.rubinoSearchHashtag);
                searchEditText.searchField.setHint(searchPlaceHolder);
            }

            @Override
            public void onTabScrolled(float progress) {
                // After the swap at progress 1, pages[1] is invisible. A repeated progress of 1
                // then returns here instead of swapping the pages back.
                if (progress == 1 && pages[1].getVisibility() != View.VISIBLE) {
                    return;
                }
                // Example with width 1000 and progress 0.5: reversed gives pages[0] at -500 and
                // pages[1] at 500. Not reversed gives pages[0] at 500 and pages[1] at -500. At
                // progress 1 the incoming page sits at 0.
                if (swipeReversed) {
                    pages[0].setTranslationX(-progress * pages[1].getMeasuredWidth());
                    pages[1].setTranslationX(pages[1].getMeasuredWidth() - pages[1].getMeasuredWidth() * progress);
                } else {
                    pages[0].setTranslationX(pages[1].getMeasuredWidth() * progress);
                    pages[1].setTranslationX(pages[1].getMeasuredWidth() * progress - pages[1].getMeasuredWidth());
                }

                if (searchMode != 1) {
                }
                // At full progress the incoming page becomes pages[0], and the old page is hidden
                // and held as the next incoming page.
                if (progress == 1) {
                    SearchPageView tempPage = pages[0];
                    pages[0] = pages[1];
                    pages[1] = tempPage;
                    pages[1].setVisibility(View.INVISIBLE);

                    searchMode = 0;
                }
            }
        });

        // Clears both per-tab entity maps. The loop order has no effect.
        for (int i = 1; i >= 0; i--) {
            entityCaches[i].clear();
        }

        actionBar.createMenu();

        // SearchBarView forwards text changes via callback
        searchEditText = new SearchBarView(context, compositeDisposable, SearchBarView.typeDefault, new SearchBarView.OnQueryChangeListener() {
            @Override
            public void onQueryChanged(String query) {
                searchTextChanged = true;
                searchActive = true;

                if (pages[0].tabId == PROFILE_TAB_ID) {
                    if (profileAdapter == null) return;
                    profileAdapter.setQuery(query);
                } else if (pages[0].tabId == HASHTAG_TAB_ID) {
                    if (hashtagAdapter == null) return;
                    hashtagAdapter.setQuery(query);
                }
                // setQuery has already started the load. This call re-attaches the adapter to
                // pages[0] and rebuilds its rows.
                refreshSearchResults(false);
            }
        });
        actionBar.addView(searchEditText, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 48, Gravity.TOP, 8f, 0f, 48f, 0f));

        searchMode = 0;

        // Each adapter is bound to one tab id for its whole lifetime.
        profileAdapter = new SearchResultsAdapter(context, PROFILE_TAB_ID);
        hashtagAdapter = new SearchResultsAdapter(context, HASHTAG_TAB_ID);

        // The swipe container is the fragment's root view, and both pages are added to it below.
        fragmentView = swipeContainer = new SwipeContainerLayout(context);


        // For page 0 the scroll position of an existing page is captured before it is replaced,
        // then restored at the end of this iteration. Example: first visible row 5 with its top at
        // -20 is restored with scrollToPositionWithOffset(5, -20). On the first createView the
        // pages are null, so nothing is restored.
        for (int a = 0; a < pages.length; a++) {
            int firstVisItem = -1;
            int top = 0;
            if (a == 0) {
                if (pages[a] != null && pages[a].layoutManager != null) {
                    firstVisItem = pages[a].layoutManager.findFirstVisibleItemPosition();
                    // When the first visible row is the last row, no position is kept.
                    if (firstVisItem != pages[a].layoutManager.getItemCount() - 1) {
                        RecyclerBase.ItemViewHolder holder = (RecyclerListView.ItemHolder) pages[a].recyclerView.findViewHolderForPosition(firstVisItem);
                        if (holder != null) {
                            top = holder.itemView.getTop();
                        } else {
                            firstVisItem = -1;
                        }
                    } else {
                        firstVisItem = -1;
                    }
                }
            }
            // Only the visible page reports progress, and only during the settle animation.
            // Example: translationX of 300 on a 1000-wide page sends progress 0.3 to the strip for
            // the incoming tab.
            final SearchPageView page = new SearchPageView(context) {
                @Override
                public void setTranslationX(float translationX) {
                    super.setTranslationX(translationX);
                    if (isAnimating && pages[0] == this) {
                        float scrollProgress = Math.abs(pages[0].getTranslationX()) / pages[0].getMeasuredWidth();
                        tabStrip.setScrollProgress(pages[1].tabId, scrollProgress);

                        if (searchMode != 2) {
                        }
                    }
                }
            };
            swipeContainer.addView(page, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pages[a] = page;


            // RecyclerListView
            final CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false);
            pages[a].layoutManager = layoutManager;
            pages[a].recyclerView = new RecyclerListView(context);
            pages[a].recyclerView.setClipToPadding(false);
            pages[a].recyclerView.setSectionsType(2);
            pages[a].recyclerView.setLayoutManager(layoutManager);
            pages[a].addView(pages[a].recyclerView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pages[a].recyclerView.setOnScrollListener(new RecyclerBase.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Any vertical drag or fling on a list clears the swipe container's touch
                    // state, so the two gestures do not compete.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        resetSwipeState();
                    }
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && searchTextChanged && searchActive) {
                        AndroidUtilities.hideKeyboard(getParentActivity().getCurrentFocus());
                    }

                    // Tracks whether the list is moving.
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Returns early while search is active. Otherwise it works out whether the
                    // last visible row is within two rows of the end.
                    if (searchTextChanged && searchActive) {
                        return;
                    }
                    int visibleItemCount;
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItem == RecyclerView.NO_POSITION) {
                        visibleItemCount = 0;
                    } else {
                        // The count is inclusive. For example, first 3 and last 7 give 5 visible
                        // rows.
                        visibleItemCount = Math.abs(layoutManager.findLastVisibleItemPosition() - firstVisibleItem) + 1;
                    }
                    RecyclerBase.Adapter adapter = recyclerView.getAdapter();

                    int totalItemCount = adapter.getItemCount();

                    // Example: first visible 10, 8 visible and 19 rows in total give 18 > 17, so
                    // the list is near the end and the tab's loading flag is read.
                    if (visibleItemCount != 0 && firstVisibleItem + visibleItemCount > totalItemCount - 2) {
                        boolean tabLoading = tabData[page.tabId].isLoading;
                    }
                }
            });
            if (a == 0 && firstVisItem != -1) {
                layoutManager.scrollToPositionWithOffset(firstVisItem, top);
            }

            // Empty container

            pages[a].emptyContainer = new LinearLayout(context);
            pages[a].emptyContainer.setOrientation(LinearLayout.VERTICAL);
            pages[a].emptyContainer.setGravity(Gravity.TOP);
            pages[a].emptyContainer.setVisibility(View.GONE);
            pages[a].addView(pages[a].emptyContainer, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The empty container sits above the list and consumes every touch, so taps do not
            // reach the rows beneath it.
            pages[a].emptyContainer.setOnTouchListener((v, event) -> true);

            // Empty image
            pages[a].emptyImage = new ImageView(context);
            pages[a].emptyContainer.addView(pages[a].emptyImage, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Empty text
            pages[a].emptyText = new TextView(context);
            pages[a].emptyText.setTextColor(context.getResources().getColor(R.color.grey_700));
            pages[a].emptyText.setGravity(Gravity.RIGHT);
            pages[a].emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            pages[a].emptyContainer.addView(pages[a].emptyText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP, 0, 24, 16, 0));

            // Loading container
            pages[a].loadingContainer = new LinearLayout(context);
            pages[a].loadingContainer.setGravity(Gravity.CENTER);
            pages[a].loadingContainer.setOrientation(LinearLayout.VERTICAL);
            pages[a].loadingContainer.setVisibility(View.GONE);
            // The opaque background lets the loading overlay fully hide the list while it is
            // shown.
            pages[a].loadingContainer.setBackgroundColor(context.getResources().getColor(R.color.grey_100));
            pages[a].addView(pages[a].loadingContainer, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Progress view
            pages[a].progressView = new RadialProgressView(context);
            pages[a].progressView.setProgressColor(0xFF212121);
            pages[a].loadingContainer.addView(pages[a].progressView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The second page is INVISIBLE, not GONE, so it is still measured and getMeasuredWidth
            // gives real values for the translation maths.
            if (a != 0) {
                pages[a].setVisibility(View.INVISIBLE);
            }
        }

        // Six placeholder cells are created at the end of each createView call.
        for (int i = 0; i < 6; i++) {
            recycledViews.add(new PlaceholderCell(context));
        }

        // Starts on the profile tab with its overlay hidden. pages[PROFILE_TAB_ID] is pages[0]
        // because the tab id is 0.
        currentTabId = PROFILE_TAB_ID;
        tabData[currentTabId].isLoading = false;
        if (pages[PROFILE_TAB_ID].loadingContainer != null) {
            pages[PROFILE_TAB_ID].loadingContainer.setVisibility(View.INVISIBLE);
        }

        tabData[currentTabId].hasLoaded = true;

        // Must run after the pages exist, because it writes pages[0].tabId from the strip's
        // current tab. The hint below reads that id.
        updateTabs();
        String searchPlaceHolder = LocaleHelper.getString(pages[0].tabId == PROFILE_TAB_ID ? R.string.rubinoSearchProfile : R.string.rubinoSearchHashtag);
        searchEditText.searchField.setHint(searchPlaceHolder);

        // Attaches the profile adapter to the visible page and rebuilds its rows.
        refreshSearchResults(false);
        // Show keyboard
        compositeDisposable.add(Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long response) {
                        AndroidUtilities.showKeyboard(searchEditText.searchField);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));


        return fragmentView;
    }

    public boolean isActionBarEnabled() {
        return actionBar.isEnabled();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        for (int i = 0; i < pages.length; i++) {
            // Copied into a final local so the listener uses this iteration's page index.
            final int pageId = i;
            if (pages[i].recyclerView != null) {
                pages[i].recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        pages[pageId].getViewTreeObserver().removeOnPreDrawListener(this);
                        onRotationChanged(pageId);
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        for (int i = 0; i < tabData.length; i++) {
            tabData[i] = new SearchTabData();
            tabData[i].nextCursor = null;
        }
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    /**
     * Load search results for profiles or hashtags depending on the given tab.
     * Called from SearchResultsAdapter when its query changes.
     */
    void loadSearchResults(int tabId, String query, boolean reset) {
        SearchResultsAdapter adapter = (tabId == PROFILE_TAB_ID) ? profileAdapter : hashtagAdapter;

        // Cancel any existing subscription for this tab
        if (tabData[tabId].loadSubscription != null && !tabData[tabId].loadSubscription.isDisposed()) {
            tabData[tabId].loadSubscription.dispose();
        }

        // Set before the lists are cleared, so the notify below lays out a single loading row
        // (loadingPosition 0, itemCount 1).
        tabData[tabId].isLoading = true;

        // Clear data if needed
        if (tabId == PROFILE_TAB_ID) {
            tabData[tabId].profiles.clear();
            tabData[tabId].profileById.clear();
        } else if (tabId == HASHTAG_TAB_ID) {
            tabData[tabId].hashtags.clear();
            tabData[tabId].hashtagById.clear();
        }
        adapter.notifyDataChanged();

        // Load profile search results
        if (tabId == PROFILE_TAB_ID) {
            // An empty profile query sends no request. The adapter's loading flag is cleared and
            // the page refreshes through updateTabEmptyState.
            if (query == null || query.isEmpty()) {
                adapter.isLoading = false;
                tabData[PROFILE_TAB_ID].profiles.clear();
                tabData[PROFILE_TAB_ID].profileById.clear();
                tabData[PROFILE_TAB_ID].hasLoaded = true;
                updateTabEmptyState(PROFILE_TAB_ID);
                return;
            }

            // reset sends a null cursor. Otherwise nextCursor continues from the end of the
            // previous page.
            tabData[tabId].loadSubscription = RubinoRepository.getInstance().searchProfiles(query, reset ? null : tabData[PROFILE_TAB_ID].nextCursor, 50)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Rubino.ProfileListObject>() {
                        @Override
                        public void accept(Rubino.ProfileListObject profileListObject) throws Exception {
                            if (profileListObject != null) {
                                tabData[PROFILE_TAB_ID].isLoading = false;
                                int count = profileListObject.profiles.size();
                                // A reset clears the lists again here, so the response replaces
                                // anything else that reached them while the request was pending.
                                if (reset) {
                                    tabData[PROFILE_TAB_ID].profiles.clear();
                                    tabData[PROFILE_TAB_ID].profileById.clear();
                                }
                                if (count > 0) {
                                    for (RubinoProfileObject profile : profileListObject.profiles) {
                                        // addProfile skips ids already held, so a page that
                                        // overlaps the previous one adds only new profiles.
                                        tabData[PROFILE_TAB_ID].addProfile(profile, false);
                                    }

                                    // The cursor becomes the id of the last profile received. For
                                    // example, with 50 results it is the 50th profile's id. An
                                    // empty page leaves the cursor unchanged.
                                    tabData[PROFILE_TAB_ID].nextCursor = profileListObject.profiles.get(count - 1).id;
                                }
                                tabData[PROFILE_TAB_ID].hasLoaded = true;
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Rubino.ProfileListObject>() {
                        @Override
                        public void onNext(Rubino.ProfileListObject response) {
                            // Only the first emission of a request is used. The observer disposes
                            // itself before refreshing the page.
                            dispose();
                            if (adapter != null) {
                                adapter.isLoading = false;
                            }
                            if (response != null) {
                                updateTabEmptyState(PROFILE_TAB_ID);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (adapter != null) {
                                adapter.isLoading = false;
                                adapter.lastQuery = null;
                            }
                            tabData[PROFILE_TAB_ID].isLoading = false;
                            updateTabEmptyState(PROFILE_TAB_ID);
                            dispose();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            // Tracked with the fragment's other subscriptions as well as in the tab's own field.
            compositeDisposable.add(tabData[tabId].loadSubscription);

        } else if (tabId == HASHTAG_TAB_ID) {
            // Load hashtag search results
            Observable<Rubino.HashtagListObject> observable;
            // Unlike profiles, an empty hashtag query still sends a request, using the fetch call.
            if (query != null && !query.isEmpty()) {
                // Use search API when query is provided
                observable = RubinoRepository.getInstance().searchHashtags(query, reset ? null : tabData[HASHTAG_TAB_ID].nextCursor, 50);
            } else {
                // Fallback to fetch when no query
                observable = RubinoRepository.getInstance().fetchHashtags(reset ? null : tabData[HASHTAG_TAB_ID].nextCursor, 50);
            }
            tabData[HASHTAG_TAB_ID].loadSubscription = observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Rubino.HashtagListObject>() {
                        @Override
                        public void accept(Rubino.HashtagListObject hashtagListObject) throws Exception {
                            if (hashtagListObject != null) {
                                // The hashtag handler follows the profile one: it clears the
                                // loading flag, replaces the lists on a reset, adds hashtags
                                // without duplicates and moves the cursor to the last hashtag's
                                // id.
                                tabData[HASHTAG_TAB_ID].isLoading = false;
                                int count = hashtagListObject.hashtags.size();
                                if (reset) {
                                    tabData[HASHTAG_TAB_ID].hashtags.clear();
                                    tabData[HASHTAG_TAB_ID].hashtagById.clear();
                                }
                                if (count > 0) {
                                    for (Rubino.HashtagObject hashtag : hashtagListObject.hashtags) {
                                        tabData[HASHTAG_TAB_ID].addHashtag(hashtag, false);
                                    }

                                    tabData[HASHTAG_TAB_ID].nextCursor = hashtagListObject.hashtags.get(count - 1).id;
                                }
                                tabData[HASHTAG_TAB_ID].hasLoaded = true;
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Rubino.HashtagListObject>() {
                        @Override
                        public void onNext(Rubino.HashtagListObject response) {
                            // Uses the first response only, then refreshes every page showing the
                            // hashtag tab.
                            dispose();
                            if (adapter != null) {
                                adapter.isLoading = false;
                            }
                            if (response != null) {
                                updateTabEmptyState(HASHTAG_TAB_ID);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (adapter != null) {
                                adapter.isLoading = false;
                                adapter.lastQuery = null;
                            }
                            tabData[HASHTAG_TAB_ID].isLoading = false;
                            updateTabEmptyState(HASHTAG_TAB_ID);
                            dispose();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            compositeDisposable.add(tabData[tabId].loadSubscription);
        }

    }

    @Override
    public void onResume() {
        // Rebuilds both tabs' rows and reruns rotation handling for each page when the fragment
        // returns to the foreground.
        super.onResume();

        if (profileAdapter != null) {
            profileAdapter.notifyDataChanged();
        }
        if (hashtagAdapter != null) {
            hashtagAdapter.notifyDataChanged();
        }

        for (int a = 0; a < pages.length; a++) {
            onRotationChanged(a);
        }
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
    }

    /**
     * One adapter per tab. Its rows come from tabData[tabId]. View types are 0 for profiles, 2 for
     * hashtags, 1 for the loading row, 3 for the header and 4 for the empty row or any unmatched
     * position.
     */
    public class SearchResultsAdapter extends RecyclerListView.RecyclerAdapter {
        private Context context;
        private int tabId;
        private String lastQuery;
        /**
         * Kept apart from the tab data's flag. notifyDataChanged uses it to choose between showing
         * the empty view and hiding it.
         */
        private boolean isLoading;

        public SearchResultsAdapter(Context context, int tabType) {
            this.context = context;
            this.tabId = tabType;
        }

        /**
         * Set new query and trigger fresh load for the associated tab.
         */
        public void setQuery(String query) {
            // Repeating the current text does nothing. A null lastQuery never matches, so the
            // first query and a query after an error always load.
            if (lastQuery != null && lastQuery.equals(query)) return;
            lastQuery = query;
            isLoading = true;
            loadSearchResults(tabId, query, true);
        }

        @Override
        public int getItemCount() {
            return tabData[tabId].itemCount;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // Only profile and hashtag rows are enabled; loading, header and empty rows are not.
            return holder.getItemViewType() == 0 || holder.getItemViewType() == 2;
        }

        @Override
        public int getItemViewType(int i) {
            SearchTabData data = tabData[tabId];
            // An absent item range has both ends at -1, so no valid row matches it.
            if (i >= data.itemsStart && i < data.itemsEnd) {
                // Return different view types based on tab type
                if (tabId == PROFILE_TAB_ID) {
                    return 0; // View type for profile items
                } else if (tabId == HASHTAG_TAB_ID) {
                    return 2; // View type for hashtag items
                }
            } else if (i == data.loadingPosition) {
                return 1;
            } else if (i == data.headerPosition) {
                return 3;
            } else if (i == data.emptyPosition) {
            }
            return 4;
        }

        /** Recomputes the tab's rows, then tells the list (the RecyclerView method is final). */
        public void notifyDataChanged() {
            tabData[tabId].computeLayoutPositions();
            super.notifyDataSetChanged();

            // Every page showing this tab is updated, whichever index it currently has.
            for (int i = 0; i < pages.length; i++) {
                if (pages[i].tabId == tabId) {
                    if (!isLoading) {
                        // Once loading ends, the empty container becomes the list's empty view and
                        // the loading overlay is hidden.
                        pages[i].recyclerView.setEmptyView(pages[i].emptyContainer);
                        pages[i].loadingContainer.setVisibility(View.GONE);

                        // With blank search text the empty container stays hidden, even when there
                        // are no results.
                        if (searchEditText != null && searchEditText.getText().isEmpty()) {
                            pages[i].recyclerView.getEmptyView().setVisibility(View.GONE);
                        }
                    } else {
                        // While loading, the empty view is hidden so it does not show alongside
                        // the loading row.
                        pages[i].recyclerView.getEmptyView().setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int i) {
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case 0: {
                    // Handle profile items
                    if (tabId == PROFILE_TAB_ID) {
                        // Items start at row 0, so the row index is the list index. The bounds
                        // check guards rows bound after the list shrank.
                        ProfileItemView profileView = (ProfileItemView) holder.itemView;
                        int profileCount = tabData[tabId].profiles.size();
                        if (i >= 0 && i < profileCount) {
                            RubinoProfileObject profile = tabData[tabId].profiles.get(i);

                            // A fuller copy from the repository's profile cache is preferred when
                            // one exists for the same id. Otherwise the search result itself is
                            // shown.
                            RubinoProfileObject fullProfile = RubinoRepository.getInstance().profileCache.get(profile.id);
                            if (fullProfile != null) {
                                profileView.setProfile(fullProfile, currentAccount);
                            } else {
                                profileView.setProfile(profile, currentAccount);
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    // Handle hashtag items
                    if (tabId == HASHTAG_TAB_ID) {
                        // Hashtag rows reuse ProfileItemView and are filled through bindHashtag.
                        ProfileItemView profileView = (ProfileItemView) holder.itemView;
                        int hashtagCount = tabData[tabId].hashtags.size();
                        if (i >= 0 && i < hashtagCount) {
                            Rubino.HashtagObject hashtag = tabData[tabId].hashtags.get(i);
                            profileView.bindHashtag(hashtag, currentAccount);
                        }
                    }
                    break;
                }
                case 1: {
                    RubinoHintTextView cell = (RubinoHintTextView) holder.itemView;
                    if (searchEditText != null) {
                        // The loading row shows the rubinoSearchAction text with "$arg1" replaced
                        // by the trimmed query in double quotes. For example, " cat " becomes
                        // "cat" wrapped in quotes. A blank query shows nothing.
                        String rawText = searchEditText.getText().trim();
                        if (rawText.isEmpty()) {
                            cell.setText("");
                        } else {
                            cell.setText(LocaleHelper.getString(R.string.rubinoSearchAction).replace("$arg1", "\"" + rawText + "\""));
                        }
                    }
                    break;
                }

                case 4: {
                    // The empty row builds its text the same way from the no-result string.
                    RubinoHintTextView cell = (RubinoHintTextView) holder.itemView;
                    if (searchEditText != null) {
                        String rawText = searchEditText.getText().trim();
                        if (rawText.isEmpty()) {
                            cell.setText("");
                        } else {
                            cell.setText(LocaleHelper.getString(R.string.rubinoSearchNoResult).replace("$arg1", "\"" + rawText + "\""));
                        }
                    }
                }
                break;
            }
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = null;
            // The default branch catches only types without a case of their own, here the loading
            // type 1 and header type 3, even though it sits between other cases. Types 0 and 2
            // both get ProfileItemView. Type 4 gets the hint view created with true.
            switch (i) {
                case 0: {
                    // Create profile item view
                    view = new ProfileItemView(context, false, true);
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                }
                default: {
                    view = new RubinoHintTextView(context, false);

                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                }
                case 2: {
                    // Create hashtag item view
                    view = new ProfileItemView(context, false, true);
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                }
                case 4: {
                    view = new RubinoHintTextView(context, true);
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                }
            }
            return new RecyclerListView.ItemHolder(view);
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerBase.ItemViewHolder holder) {
            return false;
        }
    }

    /**
     * Turns horizontal drags and flings into page switches. A down event records the start and
     * locks the gesture. A move past the slop that is mostly horizontal starts a swipe, and later
     * moves translate both pages. Up or cancel settles forward or back with a 200ms animation,
     * then swaps the pages or restores them.
     */
    public class SwipeContainerLayout extends FrameLayout {
        /**
         * Set on a down event while the gesture is still undecided, and cleared when a swipe
         * starts or ends.
         */
        public boolean isTouchLocked;
        private int pointerId;
        private int downX;
        private int downY;
        private VelocityTracker velocityTracker;
        private boolean isDragging;

        public SwipeContainerLayout(Context context) {
            super(context);
        }

        /**
         * next is true when the finger moves left, toward the strip's next tab. Returns false when
         * the strip has no tab on that side. Otherwise it prepares pages[1] for the target tab,
         * places it one width off-screen on the side it enters from, and disables the action bar
         * and strip until the gesture ends.
         */
        private boolean startSwipe(MotionEvent ev, boolean next) {
            int nextTabId = tabStrip.getSwipeTargetTab(next);
            if (nextTabId < 0) {
                return false;
            }
            if (searchMode != 0) {
                if (searchMode != 2) {
                }
                searchMode = 0;
            }
            // Stops ancestors from taking the gesture once the swipe is committed.
            getParent().requestDisallowInterceptTouchEvent(true);
            isTouchLocked = false;
            isDragging = true;
            // Resetting the start to the current x makes the drag begin at zero offset, so the
            // pages do not jump by the slop distance.
            downX = (int) ev.getX();
            actionBar.setEnabled(false);
            tabStrip.setEnabled(false);
            currentTabId = nextTabId;
            pages[1].tabId = nextTabId;
            pages[1].setVisibility(View.VISIBLE);
            swipeReversed = next;
            // Loads the current query into the target tab before it becomes visible.
            refreshSearchResults(true);
            if (next) {
                pages[1].setTranslationX(pages[1].getMeasuredWidth());
            } else {
                pages[1].setTranslationX(-pages[1].getMeasuredWidth());
            }
            return true;
        }

        public void resetTouchState() {
            isTouchLocked = false;
            isDragging = false;
            actionBar.setEnabled(true);
            tabStrip.setEnabled(true);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Every touch is swallowed while either animation runs. Otherwise a child's touch is
            // taken over exactly when onTouchEvent reports that a drag is under way.
            return isAnimating || tabStrip.isAnimating() || onTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Touches are ignored while a fragment transition runs or the settle animation plays.
            if (parentLayout.isTransitionAnimationInProgress()) {
                return false;
            }
            if (isAnimating) {
                return false;
            }
            // A new down event is recorded only when no gesture is in progress.
            if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN && !isDragging && !isTouchLocked) {
                pointerId = ev.getPointerId(0);
                isTouchLocked = true;
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
            } else if (ev != null && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getPointerId(0) == pointerId) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                int dx = (int) (ev.getX() - downX);
                int dy = Math.abs((int) ev.getY() - downY);
                velocityTracker.addMovement(ev);
                // If the finger crosses back over the start point, the swipe is restarted toward
                // the other side. Example: a leftward drag whose dx becomes +5 calls
                // startSwipe(ev, false). With no tab on that side, the gesture is locked and
                // dragging stops.
                if (isDragging && (swipeReversed && dx > 0 || !swipeReversed && dx < 0)) {
                    if (!startSwipe(ev, dx < 0)) {
                        isTouchLocked = true;
                        isDragging = false;
                    }
                }
                if (!isTouchLocked || isDragging) {
                    if (isDragging) {
                        if (swipeReversed) {
                            pages[0].setTranslationX(dx);
                            pages[1].setTranslationX(pages[1].getMeasuredWidth() + dx);
                        } else {
                            pages[0].setTranslationX(dx);
                            pages[1].setTranslationX(dx - pages[1].getMeasuredWidth());
                        }
                        // Example: dx of -250 on a 1000-wide page gives progress 0.25 for the
                        // strip indicator.
                        float scrollProgress = Math.abs(dx) / (float) pages[0].getMeasuredWidth();

                        if (searchMode != 2) {
                        }
                        tabStrip.setScrollProgress(pages[1].tabId, scrollProgress);
                    }
                } else {
                    float touchSlop = AndroidUtilities.getPixelsInCM(0.3f, true);
                    // A swipe starts only after 0.3cm of horizontal travel and when horizontal
                    // travel exceeds three times the vertical travel. Example: dx 60 with dy 15
                    // starts a swipe (20 > 15), while dy 25 does not.
                    if (Math.abs(dx) >= touchSlop && (Math.abs(dx) / 3 > dy)) {
                        startSwipe(ev, dx < 0);
                    }
                }
            } else if (ev != null && ev.getPointerId(0) == pointerId && (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_POINTER_UP)) {
                // Created here when no move event arrived, so velocity can still be computed.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.computeCurrentVelocity(1000);
                // A fast horizontal fling of at least 3000 px/s with no drag still starts a swipe.
                // It then falls through to the settle animation below, because isDragging is now
                // true.
                if (!isDragging) {
                    float velX = velocityTracker.getXVelocity();
                    float velY = velocityTracker.getYVelocity();
                    if (Math.abs(velX) >= 3000 && Math.abs(velX) > Math.abs(velY)) {
                        startSwipe(ev, (velX < 0));
                    }
                }

                if (isDragging) {

                    float distX = pages[0].getX();
                    final AnimatorSet animatorSet = new AnimatorSet();
                    float velX = velocityTracker.getXVelocity();
                    float velY = velocityTracker.getYVelocity();
                    // The swipe settles back when it travelled under a third of the width and was
                    // either slow or mostly vertical. Example with width 1000: 300px at 1000 px/s
                    // goes back, 300px at 4000 px/s horizontal goes forward, and 400px always goes
                    // forward.
                    final boolean backAnimation = Math.abs(distX) < pages[0].getMeasuredWidth() / 3.0f && (Math.abs(velX) < 3500 || Math.abs(velX) < Math.abs(velY));
                    if (backAnimation) {
                        if (swipeReversed) {
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(pages[0], "translationX", 0),
                                    ObjectAnimator.ofFloat(pages[1], "translationX", pages[1].getMeasuredWidth()));
                        } else {
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(pages[0], "translationX", 0),
                                    ObjectAnimator.ofFloat(pages[1], "translationX", -pages[1].getMeasuredWidth()));
                        }
                    } else {
                        if (swipeReversed) {
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(pages[0], "translationX", -pages[0].getMeasuredWidth()),
                                    ObjectAnimator.ofFloat(pages[1], "translationX", 0));
                        } else {
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(pages[0], "translationX", pages[0].getMeasuredWidth()),
                                    ObjectAnimator.ofFloat(pages[1], "translationX", 0));
                        }
                    }
                    animatorSet.setInterpolator(Interpolators.DEFAULT);
                    animatorSet.setDuration(200);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // On a settle back, the current tab reverts to the page still shown
                            // and the incoming page is hidden again.
                            if (backAnimation) {
                                currentTabId = pages[0].tabId;
                                pages[1].setVisibility(View.INVISIBLE);
                                if (searchMode != 2) {
                                }
                                searchMode = 0;
                            } else {
                                // On a settle forward, the pages swap roles. The strip indicator
                                // is pinned fully on the new tab and the search hint is updated
                                // for it.
                                SearchPageView tempPage = pages[0];
                                pages[0] = pages[1];
                                pages[1] = tempPage;
                                pages[1].setVisibility(View.INVISIBLE);

                                searchMode = 0;

                                isFirstTab = (pages[0].tabId == tabStrip.getFirstTabId());
                                tabStrip.setScrollProgress(pages[0].tabId, 1f);

                                String searchPlaceHolder = LocaleHelper.getString(pages[0].tabId == PROFILE_TAB_ID ? R.string.rubinoSearchProfile : R.string.rubinoSearchHashtag);
                                searchEditText.searchField.setHint(searchPlaceHolder);
                            }
                            // All gesture flags are cleared and the controls re-enabled only when
                            // the animation ends, so no new swipe can start mid-animation.
                            isAnimating = false;
                            isTouchLocked = false;
                            isDragging = false;
                            actionBar.setEnabled(true);
                            tabStrip.setEnabled(true);
                        }
                    });
                    animatorSet.start();
                    // While true, the visible page's setTranslationX override forwards each
                    // animation frame to the tab strip.
                    isAnimating = true;
                } else {
                    // A gesture that never became a swipe just unlocks and re-enables the
                    // controls.
                    isTouchLocked = false;
                    isDragging = false;
                    actionBar.setEnabled(true);
                    tabStrip.setEnabled(true);
                }

                // The tracker is recycled at the end of every gesture, and a new one is obtained
                // on the next move.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
            // The event is consumed only while a swipe is being dragged, so taps and vertical
            // scrolls still reach the lists.
            return isDragging;
        }
    }
}
