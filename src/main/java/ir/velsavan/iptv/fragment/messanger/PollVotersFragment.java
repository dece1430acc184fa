/*
 * Shows the profiles that voted for each of the two choices of a story poll, as two list pages
 * that the user switches between with a tab strip in the action bar or by swiping sideways. Each
 * choice tab has a TabPageState, which holds the fetched profiles and the row layout, and a
 * ProfileListAdapter that reads that state. loadProfiles fetches 50 profiles at a time from
 * RubinoRepository, adds them to the state and rebuilds the rows; binding the load-more or loading
 * row asks for the next batch. Two TabPageView instances take turns: pages[0] is on screen and
 * pages[1] slides in, and at the end of each switch the two array entries are exchanged.
 * createView needs the pageStates that onFragmentCreate creates.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.messenger.objects.MessageObject;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BackDrawable;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.Interpolators;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Components.RadialProgressView;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.fragment.rubino.ProfileItemView;
import ir.velsavan.iptv.fragment.rubino.RubinoRepository;
import ir.velsavan.iptv.fragment.rubino.LoadingItemView;
import ir.velsavan.iptv.fragment.rubino.RubinoLoadMoreView;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.StoryObject;
import ir.velsavan.iptv.model.StoryPollObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PollVotersFragment extends BaseFragment implements NotificationCenter.NotificationObserver {
    /**
     * createView fills this list with six cells.
     */
    private ArrayList<PlaceholderCell> placeholderCells = new ArrayList<>(6);

    /**
     * swipe tab
     */
    private boolean swipeBackward;
    /**
     * Nearly every path sets this back to 0; only refreshPage tests it, against 2, before closing
     * the search field.
     */
    private int swipeState;
    private ProfileListAdapter firstChoiceAdapter;
    private ProfileListAdapter secondChoiceAdapter;
    /**
     * Holds one map per choice tab; createView clears both when the view is rebuilt.
     */
    private Map<Long, MessageObject>[] profileCaches;
    private int currentTab;
    /**
     * Tab ids are also indexes into pageStates, and loadProfiles sends tab + 1 to the server, so
     * choice 0 is requested as 1.
     */
    private static int firstChoiceTab = 0;
    private static int secondChoiceTab = 1;

    /**
     * Indexed by tab id and created in onFragmentCreate; each state outlives view recreation, so
     * loaded profiles survive it.
     */
    private TabPageState[] pageStates;
    private int pageCount;
    /**
     * A non-zero entry means that choice gets a tab. updateTabs still adds the first tab when both
     * entries are 0, so the strip is never left empty.
     */
    private int[] choiceVisible;

    private SwipeTabContainer swipeContainer;

    /**
     * pages[0] is the page on screen; pages[1] is the page being brought in, and it is INVISIBLE
     * between switches.
     */
    private TabPageView[] pages = new TabPageView[2];
    private ScrollSlidingTextTabStrip tabStrip;
    private StoryObject story;
    /**
     * True while the release animation of a drag runs. During that time touches are blocked and
     * the translation of pages[0] drives the tab strip indicator.
     */
    private boolean tabAnimating;
    private boolean listScrolling;
    private boolean firstTabSelected;


    /**
     * theCurrentTab must be 0 or 1, because createView uses it as an index into pageStates, which
     * has two entries.
     */
    public PollVotersFragment(StoryObject storyObject, int theCurrentTab) {
        // A raw HashMap array is used because Java does not allow a generic array to be created.
        profileCaches = new HashMap[]{new HashMap<>(), new HashMap<>()};
        pageCount = 2;
        pageStates = new TabPageState[2];
        fragmentType = FragmentType.Rubino;
        currentTab = theCurrentTab;
        story = storyObject;
        fragmentName = "PollResultProfileActivity";
        hasOwnBackground = true;
        // Both choices start visible, so the first updateTabs call builds two tabs and keeps the
        // strip shown.
        choiceVisible = new int[]{1, 1};
    }

    /**
     * Runs once per page after a configuration change, from the pre-draw listener set in
     * onConfigurationChanged; it sets pageCount back to 2.
     */
    private void onRotationChanged(int pageIndex) {
        ((WindowManager) ApplicationLoader.applicationContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        pageCount = 2;
    }

    /**
     * Called when a list starts dragging or settling, so that a vertical list scroll ends any
     * horizontal swipe that was only being tracked and enables the action bar and tab strip again.
     */
    private void resetTouchState() {
        swipeContainer.resetSwipe();
    }

    /**
     * reset true works on pages[1], the incoming page; false works on pages[0]. Both lists stop
     * scrolling first, so an old fling does not go on while adapters change. The page then gets
     * the adapter for its tabId and that tab's rows are rebuilt with notify. For example, swiping
     * from choice 0 to choice 1 sets pages[1].tabId to 1 in beginSwipe, and this call puts
     * secondChoiceAdapter on pages[1].list.
     */
    private void refreshPage(boolean reset) {
        for (int a = 0; a < pages.length; a++) {
            pages[a].list.stopScroll();
        }
        RecyclerBase.Adapter adapter = pages[(reset ? 1 : 0)].list.getAdapter();
        if (reset) {
            // Once the negation is taken apart, this branch runs when the page shows the first
            // choice, that adapter exists and it is not attached yet.
            if (!(pages[(reset ? 1 : 0)].tabId != firstChoiceTab || firstChoiceAdapter == null || adapter == firstChoiceAdapter)) {
                pages[(reset ? 1 : 0)].list.setAdapter(firstChoiceAdapter);
            } else if (pages[(reset ? 1 : 0)].tabId == secondChoiceTab && secondChoiceAdapter != null && adapter != secondChoiceAdapter) {
                pages[(reset ? 1 : 0)].list.setAdapter(secondChoiceAdapter);
            }
            // The rows are rebuilt even when the adapter was already attached, so the row indexes
            // always match the current profiles.
            pageStates[pages[(reset ? 1 : 0)].tabId].rebuildItems(pages[(reset ? 1 : 0)].tabId, true);
        } else if (pages[(reset ? 1 : 0)].list != null) {
            if (pages[(reset ? 1 : 0)].tabId == firstChoiceTab) {
                if (adapter != firstChoiceAdapter) {
                    pages[(reset ? 1 : 0)].list.setAdapter(firstChoiceAdapter);
                }
            } else if (pages[(reset ? 1 : 0)].tabId == secondChoiceTab) {
                if (adapter != secondChoiceAdapter) {
                    pages[(reset ? 1 : 0)].list.setAdapter(secondChoiceAdapter);
                }
            }
            pageStates[pages[(reset ? 1 : 0)].tabId].rebuildItems(pages[(reset ? 1 : 0)].tabId, true);
        }
        // The search field is closed only when swipeState is 2 and the field is showing;
        // swipeState then goes back to 0.
        if (swipeState == 2 && actionBar.isSearchFieldVisible()) {
            actionBar.closeSearchField();
            swipeState = 0;
        }
    }

    /**
     * The tab strip is rebuilt only when a tab that should be there is missing. Tab titles are the
     * first and second entries of the poll's choices_list, or an empty string when the poll or the
     * entry is missing. The method then shows or hides the strip according to the tab count, and
     * copies the strip's current tab into pages[0].
     */
    private void updateTabs() {
        if (tabStrip == null) {
            return;
        }
        boolean changed = false;
        // The first tab is needed when choice 0 is visible, or when choice 1 is hidden. With
        // choiceVisible {0, 0}, tab 0 is still added.
        if ((choiceVisible[0] != 0 || choiceVisible[1] == 0) && !tabStrip.hasTab(0)) {
            changed = true;
        }
        if (choiceVisible[1] != 0 && !tabStrip.hasTab(1)) {
            changed = true;
        }
        if (changed) {
            // All tabs are removed before any are added back, so the hasTab checks below run
            // against an empty strip.
            tabStrip.removeAllTabs();
            StoryPollObject pollObject = story.getPollIfExist();
            if (choiceVisible[0] != 0 || choiceVisible[1] == 0) {
                if (!tabStrip.hasTab(firstChoiceTab)) {
                    tabStrip.addTab(firstChoiceTab,
                            pollObject != null && pollObject.choices_list != null && pollObject.choices_list.size() > 0 ? pollObject.choices_list.get(0) : "",
                            Gravity.CENTER, Theme.getDefaultTextColor());
                }
            }
            if (choiceVisible[1] != 0) {
                if (!tabStrip.hasTab(secondChoiceTab)) {
                    tabStrip.addTab(secondChoiceTab, pollObject != null && pollObject.choices_list != null && pollObject.choices_list.size() > 1 ? pollObject.choices_list.get(1) : "",
                            Gravity.CENTER, Theme.getDefaultTextColor());
                }
            }
        }
        // With one tab or none, the strip is hidden and the 44dp of extra height that createView
        // reserved is taken back.
        if (tabStrip.getTabsCount() <= 1) {
            tabStrip.setVisibility(View.GONE);
            actionBar.setExtraHeight(0);
        } else {
            tabStrip.setVisibility(View.VISIBLE);
            actionBar.setExtraHeight(AndroidUtilities.dp(44));
        }
        // A negative id means the strip has no current tab, and pages[0] keeps its tabId.
        int tabId = tabStrip.getCurrentTabId();
        if (tabId >= 0) {
            pages[0].tabId = tabId;
        }
    }

    /**
     * Builds the action bar and tab strip, the swipe container with both pages, and the two
     * adapters, then shows currentTab. If the view is being rebuilt, the scroll position of the
     * old first page is carried over.
     */
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonDrawable(new BackDrawable(false));
        ((LinearLayout.LayoutParams) actionBar.backButtonImageView.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.TOP;
        actionBar.setTitle(LocaleHelper.getString(R.string.rubinoPollVoters));
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        actionBar.getTitleTextView().setTypeface(Theme.getTypeface());
        // This reserves room for the tab strip, which is added at the bottom of the action bar
        // below; updateTabs may set it back to 0.
        actionBar.setExtraHeight(AndroidUtilities.dp(44.0f));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 closes the fragment; any other id is ignored.
                if (id == -1)
                    finishFragment();
            }
        });

        tabStrip = new ScrollSlidingTextTabStrip(context);
        tabStrip.setBackgroundColor(Theme.getColor("actionBarDefault"));
        actionBar.addView(tabStrip, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 44, Gravity.LEFT | Gravity.BOTTOM));
        tabStrip.setDelegate(new ScrollSlidingTextTabStrip.TabStripDelegate() {
            @Override
            public void onTabSelected(int id, boolean backward) {
                // Selecting the tab that is already on screen does nothing.
                if (pages[0].tabId == id) {
                    return;
                }
                currentTab = id;
                firstTabSelected = currentTab == tabStrip.getFirstTabId();
                // The target tab is loaded into the hidden pages[1], and refreshPage(true)
                // attaches its adapter; the strip then moves the pages through onTabScrolled.
                pages[1].tabId = id;
                pages[1].setVisibility(View.VISIBLE);
                refreshPage(true);
                // swipeBackward decides which side pages[1] enters from in onTabScrolled.
                swipeBackward = backward;
            }

            @Override
            public void onTabScrolled(float progress) {
                // At progress 1 with pages[1] already hidden, the swap has already happened, so a
                // repeated final callback is ignored.
                if (progress == 1.0f && pages[1].getVisibility() != View.VISIBLE) {
                    return;
                }
                // With width 1080 and progress 0.5: going backward, pages[0] sits at -540 and
                // pages[1] at 540; going forward, pages[0] sits at 540 and pages[1] at -540.
                if (swipeBackward) {
                    pages[0].setTranslationX(-progress * pages[1].getMeasuredWidth());
                    pages[1].setTranslationX(pages[1].getMeasuredWidth() - pages[1].getMeasuredWidth() * progress);
                } else {
                    pages[0].setTranslationX(pages[1].getMeasuredWidth() * progress);
                    pages[1].setTranslationX(pages[1].getMeasuredWidth() * progress - pages[1].getMeasuredWidth());
                }
                // At full progress the entries are exchanged, so pages[0] again refers to the page
                // on screen, and the old page is hidden.
                if (progress == 1.0f) {
                    TabPageView temp = pages[0];
                    pages[0] = pages[1];
                    pages[1] = temp;
                    pages[1].setVisibility(View.INVISIBLE);
                    swipeState = 0;
                }
            }
        });

        for (int a = 1; a >= 0; a--) {
            profileCaches[a].clear();
        }

        swipeState = 0;
        // The adapters exist before any page, so rebuildItems can notify them; before this point
        // rebuildItems skips the notify because the adapter is null.
        firstChoiceAdapter = new ProfileListAdapter(context, firstChoiceTab);
        secondChoiceAdapter = new ProfileListAdapter(context, secondChoiceTab);
        fragmentView = swipeContainer = new SwipeTabContainer(context);

        // offset and messageId keep the position of the old first page when the view is rebuilt;
        // -1 means nothing is restored.
        int offset = 0;
        int messageId = -1;
        for (int a = 0; a < pages.length; a++) {
            // keep the scroll position of the first page when the view is recreated
            if (a == 0 && pages[a] != null && pages[a].layoutManager != null) {
                messageId = pages[a].layoutManager.findFirstVisibleItemPosition();
                // Nothing is restored when the first visible position is the last item, or when
                // its view holder is not laid out.
                if (messageId != pages[a].layoutManager.getItemCount() - 1) {
                    RecyclerListView.ItemHolder holder = (RecyclerListView.ItemHolder) pages[a].list.findViewHolderForAdapterPosition(messageId);
                    if (holder != null) {
                        offset = holder.itemView.getTop();
                    } else {
                        messageId = -1;
                    }
                } else {
                    messageId = -1;
                }
            }
            // While the release animation runs, the translation of pages[0] is turned into
            // indicator progress toward pages[1].tabId. For example, a translation of -540 on a
            // width of 1080 gives 0.5. The entries are only exchanged when the animation ends, so
            // pages[1] is still the target at this point.
            pages[a] = new TabPageView(context) {
                @Override
                public void setTranslationX(float translationX) {
                    super.setTranslationX(translationX);
                    if (tabAnimating && pages[0] == this) {
                        float scrollProgress = Math.abs(pages[0].getTranslationX()) / (float) pages[0].getMeasuredWidth();
                        tabStrip.setScrollProgress(pages[1].tabId, scrollProgress);
                    }
                }
            };
            swipeContainer.addView(pages[a], LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            CustomLinearLayoutManager layoutManager;
            pages[a].layoutManager = layoutManager = new CustomLinearLayoutManager(context, LinearLayout.VERTICAL, false);
            pages[a].list = new RecyclerListView(context);
            pages[a].list.setClipToPadding(false);
            pages[a].list.setSectionsType(2);
            pages[a].list.setLayoutManager(layoutManager);
            pages[a].addView(pages[a].list, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            pages[a].list.setOnScrollListener(new RecyclerBase.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerBase recyclerView, int newState) {
                    // When a list starts dragging or settling, any horizontal swipe in progress is
                    // cancelled.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        resetTouchState();
                    }
                    // listScrolling is true in every state except idle.
                    listScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                }

                @Override
                public void onScrolled(RecyclerBase recyclerView, int dx, int dy) {
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = firstVisibleItem == RecyclerView.NO_POSITION ? 0 : Math.abs(layoutManager.findLastVisibleItemPosition() - firstVisibleItem) + 1;
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                }
            });

            // Only the first page gets the saved scroll position back.
            if (a == 0 && messageId != -1) {
                layoutManager.scrollToPositionWithOffset(messageId, offset);
            }

            // The empty view is not attached to the list yet; notifyDataChanged or onNext attaches
            // it once a load has finished.
            pages[a].emptyView = new EmptyStateView(context, Gravity.CENTER);
            int icon = R.drawable.rubino_empty_state_follow;
            pages[a].emptyView.setContent(icon, "", "");

            // A grey layer with a progress spinner that covers the list; it starts GONE.
            pages[a].loadingContainer = new LinearLayout(context);
            pages[a].loadingContainer.setGravity(Gravity.CENTER);
            pages[a].loadingContainer.setOrientation(LinearLayout.VERTICAL);
            pages[a].loadingContainer.setVisibility(View.GONE);
            pages[a].loadingContainer.setBackgroundColor(context.getResources().getColor(R.color.grey_100));
            pages[a].addView(pages[a].loadingContainer, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages[a].progressView = new RadialProgressView(context);
            pages[a].progressView.setProgressColor(0xff212121);
            pages[a].loadingContainer.addView(pages[a].progressView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // The second page stays hidden until a tab selection or a swipe shows it.
            if (a != 0) {
                pages[a].setVisibility(View.INVISIBLE);
            }
        }

        for (int a = 0; a < 6; a++) {
            placeholderCells.add(new PlaceholderCell(context));
        }

        // With loading and reachedEnd both false, rebuildItems adds a loading row. With no
        // profiles yet, that row is row 0, which is also loadMoreRow (max(0, 0 - 15) = 0), so
        // binding it starts the first fetch.
        pageStates[currentTab].loading = false;
        if (pages[0].loadingContainer != null)
            pages[0].loadingContainer.setVisibility(View.INVISIBLE);
        pageStates[currentTab].reachedEnd = false;

        // updateTabs may copy the strip's current tab into pages[0]; the next lines set both pages
        // to currentTab anyway.
        updateTabs();
        tabStrip.setScrollProgress(currentTab, 1.0f);
        firstTabSelected = currentTab == tabStrip.getFirstTabId();

        pages[1].tabId = currentTab;
        pages[0].tabId = currentTab;
        // Attaches the adapter to pages[0] and rebuilds its rows; binding the loading row that
        // results starts the first load.
        refreshPage(false);

        return fragmentView;
    }

    /**
     * Returns true only when the first choice tab is current.
     */
    public boolean canSwipeBack() {
        return currentTab == firstChoiceTab;
    }

    /**
     * For profileUpdated, args[0] is the profile id. Only rows on screen in the shown page are
     * refreshed here; other rows pick up the change when they are bound again, because
     * onBindViewHolder prefers the repository's cached profile.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.profileUpdated) {
            int count = pages[0].list.getChildCount();
            String profileId = (String) args[0];
            for (int a = 0; a < count; a++) {
                View view = pages[0].list.getChildAt(a);
                if (view instanceof ProfileItemView) {
                    ProfileItemView profileItemView = (ProfileItemView) view;
                    if (profileItemView.profile != null && profileItemView.profile.id.equals(profileId)) {
                        profileItemView.refreshState();
                    }
                }
            }
        }
    }

    /**
     * beginSwipe turns the action bar off during a tab drag, so a slide cannot begin while the
     * pages are being dragged.
     */
    public boolean canBeginSlide() {
        return actionBar.isEnabled();
    }

    /**
     * clear true asks from the start, with a null cursor, and empties the tab's lists when the
     * response arrives; false continues from nextStartId. Any request still running for the tab is
     * disposed first, so only the newest response is applied.
     */
    void loadProfiles(final int tab, final boolean clear) {
        if (pageStates[tab].disposable != null && !pageStates[tab].disposable.isDisposed())
            pageStates[tab].disposable.dispose();

        pageStates[tab].loading = true;
        // Asks for up to 50 profiles; the choice is sent one-based, so tab 0 is requested as
        // choice 1.
        Observable observable = RubinoRepository.getInstance().fetchPollResultProfiles(story.id, tab + 1, (clear ? null : pageStates[tab].nextStartId), 50);

        // When the repository gives no observable, nothing is subscribed.
        if (observable == null) {
            return;
        }
        // List mutation runs on the main thread and the adapter is notified afterwards in onNext;
        // rebuildItems must therefore not be moved into doOnNext.
        pageStates[tab].disposable = (DisposableObserver) observable.observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Rubino.ProfileListObject>() {
            @Override
            public void accept(Rubino.ProfileListObject profilesListObject) throws Exception {
                if (profilesListObject != null) {
                    // A null response changes no state.
                    pageStates[tab].loading = false;
                    int size = profilesListObject.profiles.size();
                    if (clear) {
                        pageStates[tab].profiles.clear();
                        pageStates[tab].profilesById.clear();
                    }
                    // The cursor for the next request is stored whether or not this page held any
                    // profiles.
                    pageStates[tab].nextStartId = profilesListObject.nextStartId;
                    if (size > 0) {
                        for (RubinoProfileObject profileObject : profilesListObject.profiles) {
                            // addProfile skips ids that are already present, so overlapping pages
                            // do not create duplicate rows.
                            pageStates[tab].addProfile(profileObject, false);
                        }
                    } else {
                        // The end is marked only when a page is empty and has no next cursor;
                        // rebuildItems then leaves out the loading row.
                        if (profilesListObject.nextStartId == null) {
                            pageStates[tab].reachedEnd = true;
                        }
                    }
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Rubino.ProfileListObject>() {
            @Override
            public void onNext(Rubino.ProfileListObject profilesListObject) {
                // The observer disposes itself on its first item, so at most one response per
                // request reaches this code.
                dispose();
                if (profilesListObject != null) {
                    // Every page that shows this tab hides its loading layer, attaches its empty
                    // view if none is set, and rebuilds its rows with notify.
                    for (int a = 0; a < pages.length; a++) {
                        if (pages[a].tabId == tab) {
                            if (!pageStates[tab].loading) {
                                if (pages[a].loadingContainer != null)
                                    pages[a].loadingContainer.setVisibility(View.GONE);
                                if (pages[a].tabId == tab && pages[a].list != null && pages[a].list.getEmptyView() == null) {
                                    pages[a].list.setEmptyView(pages[a].emptyView);
                                }
                            }
                            pageStates[tab].rebuildItems(tab, true);
                        }
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                dispose();

                // The retry row replaces the list only when nothing has been loaded; a failure
                // while profiles are present keeps the rows on screen.
                if (pageStates[tab].profiles.size() == 0) {
                    pageStates[tab].loadFailed = true;
                    pageStates[tab].rebuildItems(tab, true);
                }
            }

            @Override
            public void onComplete() {

            }
        });

        // The subscription is also kept in the fragment's compositeDisposable.
        compositeDisposable.add(pageStates[tab].disposable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (int a = 0; a < pages.length; a++) {
            if (pages[a].list != null) {
                final int num = a;
                // Each page gets a one-shot pre-draw listener, which removes itself and calls
                // onRotationChanged the first time the page draws after the change.
                pages[a].list.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        pages[num].getViewTreeObserver().removeOnPreDrawListener(this);
                        onRotationChanged(num);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Registers for profile updates and creates a fresh TabPageState for each tab; createView
     * reads these states, so this has to run first.
     */
    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileUpdated);
        for (int a = 0; a < pageStates.length; a++) {
            pageStates[a] = new TabPageState();
            pageStates[a].nextStartId = null;
        }
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Matches the addObserver call in onFragmentCreate.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileUpdated);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapters are only created in createView, so these checks cover a resume before the
        // view exists. Notifying makes the rows bind again with the latest cached profiles.
        if (firstChoiceAdapter != null) {
            firstChoiceAdapter.notifyDataChanged();
        }
        if (secondChoiceAdapter != null) {
            secondChoiceAdapter.notifyDataChanged();
        }
    }

    /**
     * One adapter per choice tab; every count and position comes from pageStates[tabId].
     */
    class ProfileListAdapter extends RecyclerListView.RecyclerAdapter {
        Context context;
        private int tabId;

        public ProfileListAdapter(Context context, int id) {
            this.context = context;
            this.tabId = id;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // Only the retry row, a RubinoLoadMoreView, can be clicked.
            return holder.itemView instanceof RubinoLoadMoreView;
        }

        @Override
        public int getItemCount() {
            return pageStates[tabId].rowCount;
        }

        /**
         * Type 0 is a profile, 1 is the loading row and 5 is the retry row; any other position
         * falls back to 0. With 3 profiles and more to load, rows 0 to 2 are type 0 and row 3 is
         * type 1; after a failure, row 0 is type 5.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= pageStates[tabId].profilesStartRow && position < pageStates[tabId].profilesEndRow) {
                return 0;
            } else if (position == pageStates[tabId].loadingRow) {
                return 1;
            } else if (position == pageStates[tabId].errorRow) {
                return 5;
            }
            return 0;
        }

        /** Tells the list, then shows the page's empty view (the RecyclerView method is final). */
        public void notifyDataChanged() {
            notifyDataSetChanged();

            for (int a = 0; a < pages.length; a++) {
                if (pages[a].tabId == tabId) {
                    pages[a].list.setEmptyView(pages[a].emptyView);
                    pages[a].loadingContainer.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            AppLogger.log("List Status", "onBind: " + holder.getAdapterPosition());
            switch (holder.getItemViewType()) {
                case 0: {
                    ProfileItemView profileItemView = (ProfileItemView) holder.itemView;
                    if (position >= pageStates[tabId].profilesStartRow && position < pageStates[tabId].profilesEndRow) {
                        // The row index minus profilesStartRow gives the list index, and the
                        // repository's cached copy of that profile is used when there is one.
                        RubinoProfileObject object = pageStates[tabId].profiles.get(position - pageStates[tabId].profilesStartRow);
                        RubinoProfileObject profileObject = RubinoRepository.getInstance().profileCache.get(object.id);
                        if (profileObject != null) {
                            profileItemView.setProfile(profileObject, currentAccount);
                        } else {
                            profileItemView.setProfile(object, currentAccount);
                        }
                    }
                }
            }

            // Unless the end was reached, binding loadMoreRow or loadingRow asks for the next
            // page. With 50 profiles, loadMoreRow is 35, so reaching row 35 fetches more before
            // the user gets to the bottom. loadProfiles disposes a request that is still running,
            // so repeated binds restart the request instead of adding another.
            if (!pageStates[tabId].reachedEnd) {
                if (position == pageStates[tabId].loadMoreRow || position == pageStates[tabId].loadingRow) {
                    loadProfiles(tabId, false);
                }
            }
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0: {
                    view = new ProfileItemView(context, false, false);
                    view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    break;
                }
                case 5: {
                    final RubinoLoadMoreView loadMore = new RubinoLoadMoreView(context);
                    loadMore.setData(R.drawable.rubino_loadmore_icon_refresh);
                    loadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing loadFailed and rebuilding brings back the loading row
                            // unless the end was reached; binding that row calls loadProfiles
                            // again.
                            pageStates[tabId].loadFailed = false;
                            pageStates[tabId].rebuildItems(tabId, true);
                        }
                    });

                    view = loadMore;
                    view.setBackgroundColor(Color.WHITE);
                    view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(80)));
                    ((LinearLayout.LayoutParams) loadMore.iconView.getLayoutParams()).topMargin = AndroidUtilities.dp(4);
                    break;
                }
                default: {
                    LoadingItemView itemView = new LoadingItemView(context, false);
                    view = itemView;
                    break;
                }
            }
            return new RecyclerListView.ItemHolder(view);
        }
    }

    /**
     * Container that lets the user swipe horizontally between the choice pages.
     */
    public class SwipeTabContainer extends FrameLayout {
        //swipe vars
        private int downX, downY;
        private VelocityTracker velocityTracker;
        private boolean tracking;
        private boolean dragging;
        private int activePointer;

        public SwipeTabContainer(Context context) {
            super(context);
        }

        /**
         * Ends any tracked or dragged swipe and turns the action bar and tab strip back on.
         */
        public void resetSwipe() {
            tracking = false;
            dragging = false;
            actionBar.setEnabled(true);
            tabStrip.setEnabled(true);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // While any animation runs, every touch is taken from the lists; otherwise touches are
            // taken only once onTouchEvent reports a drag.
            return tabAnimating || tabStrip.isAnimating() || onTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Touches are ignored while the fragment transition or the release animation runs.
            if (parentLayout.isTransitionAnimationInProgress() || tabAnimating) {
                return false;

            }
            // A down event starts tracking only when no gesture is in progress, and records the
            // start point and pointer id.
            if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN && !dragging && !tracking) {
                activePointer = ev.getPointerId(0);
                tracking = true;
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }

            } else if (ev != null && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getPointerId(0) == activePointer) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                int dx, dy;
                dx = (int) (ev.getX() - downX);
                dy = Math.abs((int) ev.getY() - downY);
                velocityTracker.addMovement(ev);
                // If the finger crosses back over the start point during a drag, for example a
                // drag to the left that then returns to the right, the swipe restarts in the other
                // direction with the other target tab. If there is no tab on that side, the
                // gesture goes back to tracking.
                if (dragging && (swipeBackward && dx > 0 || !swipeBackward && dx < 0)) {
                    if (!beginSwipe(ev, dx < 0)) {
                        tracking = true;
                        dragging = false;
                    }
                }

                if (tracking && !dragging) {
                    // A drag starts after at least 0.3 cm of horizontal movement, and only if the
                    // horizontal distance is more than three times the vertical one. For example,
                    // dx 60 with dy 15 passes, since 60 / 3 = 20 > 15, provided 60 px is at least
                    // 0.3 cm on the device.
                    if (Math.abs(dx) >= AndroidUtilities.getPixelsInCM(0.3f, true) && Math.abs(dx) / 3 > dy) {
                        beginSwipe(ev, dx < 0);
                    }
                } else if (dragging) {
                    // pages[0] follows the finger and pages[1] stays one width away on the side it
                    // enters from. Going forward with dx -300 and width 1080, pages[0] is at -300
                    // and pages[1] at 780.
                    if (swipeBackward) {
                        pages[0].setTranslationX(dx);
                        pages[1].setTranslationX(pages[1].getMeasuredWidth() + dx);
                    } else {
                        pages[0].setTranslationX(dx);
                        pages[1].setTranslationX(dx - pages[1].getMeasuredWidth());
                    }
                    // For example, 300 / 1080 gives a progress of about 0.28 toward
                    // pages[1].tabId.
                    float scrollProgress = (float) Math.abs(dx) / (float) pages[0].getMeasuredWidth();
                    tabStrip.setScrollProgress(pages[1].tabId, scrollProgress);
                }
            } else if (ev != null && ev.getPointerId(0) == activePointer && (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_POINTER_UP)) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                // Velocities are in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                if (!dragging) {
                    float velX = velocityTracker.getXVelocity();
                    float velY = velocityTracker.getYVelocity();
                    // Without a drag, a horizontal fling of at least 3000 px/s that is faster
                    // across than down starts a swipe, and the code below then animates it.
                    if (Math.abs(velX) >= 3000 && Math.abs(velX) > Math.abs(velY)) {
                        beginSwipe(ev, velX < 0);
                    }
                }
                if (dragging) {
                    // velX holds the current x position of pages[0], not a velocity.
                    float velX = pages[0].getX();

                    AnimatorSet animatorSet = new AnimatorSet();
                    float velocity = velocityTracker.getXVelocity();
                    float velocityY = velocityTracker.getYVelocity();
                    // The pages spring back when the page moved less than a third of its width and
                    // the fling is slower than 3500 px/s or more vertical than horizontal. With
                    // width 1080, x -300 at 1000 px/s springs back (300 < 360), while x -400
                    // completes the switch.
                    boolean backAnimation = Math.abs(velX) < pages[0].getMeasuredWidth() / 3.0f && (Math.abs(velocity) < 3500 || Math.abs(velocity) < Math.abs(velocityY));
                    if (backAnimation) {
                        if (swipeBackward) {
                            animatorSet.playTogether(ObjectAnimator.ofFloat(pages[0], "translationX", 0),
                                    ObjectAnimator.ofFloat(pages[1], "translationX", pages[1].getMeasuredWidth()));
                        } else {
                            animatorSet.playTogether(ObjectAnimator.ofFloat(pages[0], "translationX", 0),
                                    ObjectAnimator.ofFloat(pages[1], "translationX", -pages[1].getMeasuredWidth()));
                        }
                    } else {
                        if (swipeBackward) {
                            animatorSet.playTogether(ObjectAnimator.ofFloat(pages[0], "translationX", -pages[0].getMeasuredWidth()),
                                    ObjectAnimator.ofFloat(pages[1], "translationX", 0));
                        } else {
                            animatorSet.playTogether(ObjectAnimator.ofFloat(pages[0], "translationX", pages[0].getMeasuredWidth()),
                                    ObjectAnimator.ofFloat(pages[1], "translationX", 0));
                        }
                    }
                    animatorSet.setInterpolator(Interpolators.DEFAULT);
                    animatorSet.setDuration(200);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // When the pages spring back, currentTab returns to the tab still on
                            // screen. When the switch completes, the entries are exchanged and the
                            // strip indicator is set fully on the new tab.
                            if (backAnimation) {
                                currentTab = pages[0].tabId;
                                pages[1].setVisibility(View.INVISIBLE);
                                swipeState = 0;
                            } else {
                                TabPageView temp = pages[0];
                                pages[0] = pages[1];
                                pages[1] = temp;
                                pages[1].setVisibility(View.INVISIBLE);
                                swipeState = 0;
                                firstTabSelected = pages[0].tabId == tabStrip.getFirstTabId();
                                tabStrip.setScrollProgress(pages[0].tabId, 1.0f);
                            }
                            tabAnimating = false;
                            tracking = false;
                            dragging = false;
                            actionBar.setEnabled(true);
                            tabStrip.setEnabled(true);
                        }
                    });
                    animatorSet.start();
                    // Set after start; while it is true, the overridden setTranslationX moves the
                    // tab strip indicator, and the end listener clears it.
                    tabAnimating = true;
                } else {
                    tracking = false;
                    dragging = false;
                    actionBar.setEnabled(true);
                    tabStrip.setEnabled(true);
                }
                // The tracker is released after every up, cancel or pointer-up, and a new one is
                // obtained on the next move.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
            // Returning dragging lets onInterceptTouchEvent take over the gesture once a drag has
            // begun.
            return dragging;
        }

        /**
         * Asks the strip for the next tab in the swipe direction; a negative id means there is
         * none and no swipe starts. Otherwise the parents are stopped from taking the gesture,
         * downX is reset so the translation starts at zero, the action bar and strip are turned
         * off, and pages[1] is loaded with the target tab. pages[1] is then placed one width off
         * screen: to the right when going forward, to the left when going backward.
         */
        private boolean beginSwipe(MotionEvent ev, boolean forward) {
            int nextTabId = tabStrip.getSwipeTargetTab(forward);
            if (nextTabId < 0) {
                return false;
            }
            if (swipeState != 0) {
                swipeState = 0;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            tracking = false;
            dragging = true;
            downX = (int) ev.getX();
            actionBar.setEnabled(false);
            tabStrip.setEnabled(false);
            currentTab = nextTabId;
            pages[1].tabId = currentTab;
            pages[1].setVisibility(View.VISIBLE);
            swipeBackward = forward;
            refreshPage(true);
            if (forward) {
                pages[1].setTranslationX(pages[1].getMeasuredWidth());
            } else {
                pages[1].setTranslationX(-pages[1].getMeasuredWidth());
            }
            return true;
        }
    }

    /**
     * The views of one page; tabId says which choice the page currently shows, and it changes as
     * the pages take turns.
     */
    private class TabPageView extends FrameLayout {
        private int tabId;
        private RadialProgressView progressView;
        private EmptyStateView emptyView;
        private LinearLayout loadingContainer;
        private RecyclerListView list;
        private CustomLinearLayoutManager layoutManager;

        public TabPageView(Context context) {
            super(context);
        }
    }

    /**
     * The data and row layout of one choice tab. profiles keeps the display order, and
     * profilesById is used to skip duplicate ids. A row field set to -1 means that row is absent.
     */
    private class TabPageState {
        private HashMap<String, RubinoProfileObject> profilesById = new HashMap<>();
        private ArrayList<RubinoProfileObject> profiles = new ArrayList<>();

        private boolean loading;

        private boolean reachedEnd;

        private int profilesStartRow;
        private int profilesEndRow;
        private int loadingRow;
        private int rowCount;
        private int errorRow;
        // set when loading failed, shows the retry row
        public boolean loadFailed;
        private int loadMoreRow;

        private String nextStartId = null;

        private DisposableObserver disposable;

        /**
         * Returns false and changes nothing when the id is already present; atStart inserts the
         * profile at the front instead of the end.
         */
        public boolean addProfile(RubinoProfileObject object, boolean atStart) {
            if (profilesById.get(object.id) != null) {
                return false;
            }
            if (atStart) {
                profiles.add(0, object);
            } else {
                profiles.add(object);
            }
            profilesById.put(object.id, object);
            return true;
        }

        /**
         * Works out the row positions from the current profiles and flags. With 40 profiles and
         * more to load: profiles take rows 0 to 39, loadingRow is 40, rowCount is 41 and
         * loadMoreRow is 25. With no profiles and the end reached, rowCount is 0, so the empty
         * view shows. After a failure, only error row 0 exists.
         */
        void rebuildItems(int tabId, boolean notify) {
            profilesStartRow = -1;
            profilesEndRow = -1;
            loadingRow = -1;
            errorRow = -1;

            // binding this row triggers loading of the next page
            loadMoreRow = Math.max(0, profiles.size() - 15);

            rowCount = 0;
            if (loadFailed) {
                errorRow = rowCount++;
                // only the retry row is shown
                profilesStartRow = -1;
                loadMoreRow = -1;
            } else {
                int count = profiles.size();
                if (count > 0) {
                    profilesStartRow = rowCount;
                    rowCount += count;
                    profilesEndRow = rowCount;
                }
                if (!reachedEnd) {
                    loadingRow = rowCount++;
                }
            }
            if (notify) {
                // Picks the adapter by tab id; before createView it is null and nothing is
                // notified.
                ProfileListAdapter adapter = (tabId == firstChoiceTab ? firstChoiceAdapter : secondChoiceAdapter);
                if (adapter != null) {
                    adapter.notifyDataChanged();
                }
            }
        }
    }
}
