/*
 * Runs a search screen: a text box in the action bar, a category strip in the header, and a
 * ViewPager of result pages under a tab bar. Categories come from one tab passed in, shown after a
 * 100 ms timer, or from the search-structure request. showSearchResults builds the strip and
 * selectInitialTab picks the starting category. Choosing a category replaces tabList with reversed
 * tab names and an empty page cache that TabPagerAdapter fills lazily, and onTabChanged makes the
 * matching page current. Typing schedules performSearch one second later through a shared Handler,
 * and each new keystroke or tab switch cancels the pending run.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.rghapp.components.EditTextBoldCursor;
import ir.velsavan.iptv.MatchTabCellView;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.presenter.PresenterFactory;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StringHelper;
import ir.velsavan.iptv.model.GetSearchStructureOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RecyclerViewListObject;
import ir.velsavan.iptv.model.TabListObject;
import ir.velsavan.iptv.model.TabObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterClickListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenters.RecyclerListPresenter;
import ir.velsavan.iptv.toolbar.IconButtonHolder;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class SearchFragment extends PresenterFragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Index of the category chosen by selectInitialTab; it stays 0 when no tab_id matches
     * targetTabId.
     */
    public int currentTabIndex;
    /**
     * Compared with each category's tab_id in selectInitialTab to choose the starting category.
     */
    public String targetTabId;
    /**
     * When false, the category strip is still built but set to GONE.
     */
    private boolean initiallyVisible = false;
    /**
     * When set, init skips the network request and shows only this category.
     */
    private TabObject initialTab;
    /**
     * Passed as the second ListInput argument to every list page created by the adapter.
     */
    private String inputTag;
    /**
     * Holder of the category strip added to headerContainer; selectInitialTab refreshes and
     * scrolls its RecyclerView.
     */
    public RecyclerListPresenter.ViewHolder resultHolder;

    /**
     * Names, TabObjects and cached page fragments for the current pages, all indexed by pager
     * position; setTabs replaces it whole.
     */
    public TabListObject tabList;
    /**
     * Page that receives search calls and pause/resume; switched in onTabChanged, or set in
     * instantiateItem when the selected page is built late.
     */
    private BaseFragment currentFragment;

    /**
     * Created with the fragment's thread looper, so delayedSearchTask runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * A category count above this turns on loop mode for the strip and makes selectInitialTab
     * scroll to a large position.
     */
    public int loopThreshold = 20000;

    public EditTextBoldCursor searchEditText;

    private View closeButton;
    /**
     * Set in onPause; while true, focusing the search box does not open the keyboard.
     */
    private boolean isPaused = false;

    /**
     * A single shared Runnable, so that removeCallbacks in cancelScheduledSearch can find and drop
     * a pending search.
     */
    Runnable delayedSearchTask = new Runnable() {
        @Override
        public void run() {
            performSearch();
        }
    };

    /**
     * Opens the category whose id equals tabId; the strip is visible only when initiallyVisible is
     * true.
     */
    public SearchFragment(String tabId, boolean initiallyVisible) {
        this.targetTabId = tabId;
        this.initiallyVisible = initiallyVisible;
    }

    /**
     * Shows only tabObject with the strip hidden; rubinoToken is passed on to the list pages.
     */
    public SearchFragment(TabObject tabObject, String rubinoToken) {
        this.initialTab = tabObject;
        this.initiallyVisible = false;
        this.targetTabId = "";
        this.inputTag = rubinoToken;
    }

    /**
     * Turns a category without subtabs into a one-page list; setTabs hides the tab bar for a
     * single page, and the hint names the category.
     */
    private void setSingleTab(TabObject tabObject) {
        searchEditText.setHint("جستجوی " + tabObject.title);
        ArrayList<TabObject> newTab = new ArrayList<TabObject>();
        newTab.add(tabObject);
        setTabs(newTab);
    }

    /**
     * Needs tabList from setTabs first. Binds the tab bar to the pager and gives each tab a custom
     * view, coloured by whether its name equals selectedName. Because setTabs reverses the list,
     * the last tab holds the first category item given.
     */
    private void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);
        TabPagerAdapter viewPagerAdapter = new TabPagerAdapter(mContext);
        viewPager.setAdapter(viewPagerAdapter);

        for (int i = 0; i < tabList.tabNames.size(); i++) {
            if (tabList.tabNames.get(i).equals(tabList.selectedName)) {
                tabLayout.getTabAt(i).setCustomView(createTabView(tabList.tabNames.get(i), true));
                viewPager.setCurrentItem(i);
            } else
                tabLayout.getTabAt(i).setCustomView(createTabView(tabList.tabNames.get(i), false));
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The listeners are attached before this select, so the resulting page change runs
        // onTabChanged, which sets currentFragment and starts a search.
        if (tabList.tabNames.size() >= 1)
            tabLayout.getTabAt(tabList.tabNames.size() - 1).select();
    }


    /**
     * Every outcome hides the progress bar. Errors and failures show the retry view, and a
     * response without a structure leaves the screen empty.
     */
    private void loadSearchStructure() {
        MessangerApi.getInstance().getSearchStructure(new MessangerApi.MessangerCallback() {
            @Override
            public void onError(MessangerOutput messangerOutput) {
                progressBar.setVisibility(View.INVISIBLE);
                showRetry();
            }

            @Override
            public void onResponse(Call call, Object response) {
                progressBar.setVisibility(View.INVISIBLE);
                GetSearchStructureOutput output = (GetSearchStructureOutput) response;
                if (output != null && output.structure != null)
                    showSearchResults(output.structure);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                showRetry();
            }
        });
    }

    /**
     * Returns at once on a null or empty list. Otherwise it loads the pages of the chosen
     * category, marks that category in the strip and scrolls the strip to it.
     */
    private void selectInitialTab(ArrayList<TabObject> tabs) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }

        currentTabIndex = 0;
        // Find the tab that should be selected initially based on targetTabId, if it exists.
        if (targetTabId != null) {
            for (TabObject tab : tabs) {
                if (StringHelper.areEqual(tab.tab_id, targetTabId)) {
                    // indexOf is used because the for-each loop keeps no counter.
                    currentTabIndex = tabs.indexOf(tab);
                    break;
                }
            }
        }

        // Ensure the index is within bounds.
        if (currentTabIndex < 0 || currentTabIndex > tabs.size() - 1) {
            currentTabIndex = 0;
        }

        // Select the tab and notify the adapter.
        TabObject selectedTab = tabs.get(currentTabIndex);
        // A category with subtabs opens them as pages; a category without subtabs becomes a single
        // page.
        if (selectedTab.has_tabs) {
            setTabs(selectedTab.items);
        } else {
            setSingleTab(selectedTab);
        }

        setupTabs();
        // The flag is set on the category object, and its adapter row is refreshed so the strip
        // redraws it.
        selectedTab.presenterIsSelected = true;
        resultHolder.recyclerView.getAdapter().notifyItemChanged(currentTabIndex);

        // Scroll to the initial tab position.
        try {
            int tabCount = tabs.size();
            int scrollPosition = currentTabIndex;

            // Example: with 30000 categories and index 5, 1073741823 % 30000 = 11823, which
            // differs from 5, so the strip scrolls to 1073741823 unchanged. The loop only steps
            // down while the remainder equals the chosen index.
            if (tabCount > loopThreshold) {
                // For looping lists, start from a position near the middle of the range.
                int baseAddress = 1073741823;
                while (baseAddress % tabCount == currentTabIndex) {
                    baseAddress--;
                }
                scrollPosition = baseAddress;
            }

            // Any exception from scrolling is caught and dropped, so the setup still completes.
            resultHolder.recyclerView.scrollToPosition(scrollPosition);
        } catch (Exception e) {
            // Scrolling errors are ignored.
        }
    }

    /**
     * Builds the category strip from tabObjects with no title and no load-more, adds it to the
     * header and hands off to selectInitialTab.
     */
    private void showSearchResults(ArrayList<TabObject> tabObjects) {
        new TabObject().setRubinoTab();

        RecyclerViewListObject listObject = new RecyclerViewListObject(tabObjects, PresenterFactory.getInstance(mContext));
        listObject.hastTitle = false;
        listObject.hasLoadMore = false;
        // Loop mode is on only when there are more than loopThreshold categories.
        listObject.isLoop = (tabObjects.size() > loopThreshold);
        listObject.onPresenterItemClickListener = new PresenterClickListener() {
            @Override
            public void onClick(BaseItemPresenter.BaseViewHolder holder) {
                // Clicking a category cancels any pending search, pauses and destroys the cached
                // pages, loads the clicked category's pages and rebuilds the pager.
                if (((BaseItem) holder.item).getPresenterType() == PresenterItemType.searchTab) {
                    cancelScheduledSearch();
                    pauseTabFragments();
                    if (((TabObject) holder.item).has_tabs)
                        setTabs(((TabObject) holder.item).items);
                    else
                        setSingleTab((TabObject) holder.item);

                    rebuildTabs();
                }
            }

        };

        BaseItemPresenter<RecyclerViewListObject, RecyclerListPresenter.ViewHolder> presenter = new RecyclerListPresenter(mContext);
        listObject.isSaveSelected = true;

        resultHolder = presenter.createHolder(listObject);
        // Example: for 5 categories, 1073741823 % 5 = 3, so the strip scrolls to 1073741820, a
        // multiple of 5. Lists of one or two categories skip this scroll.
        if (tabObjects.size() > 2)
            resultHolder.recyclerView.getLayoutManager().scrollToPosition((1073741823 - (1073741823 % tabObjects.size()))); // a large multiple of the list size

        // The strip is built even when hidden, because selectInitialTab uses resultHolder.
        if (!initiallyVisible)
            resultHolder.itemView.setVisibility(View.GONE);
        headerContainer.addView(resultHolder.itemView);
        selectInitialTab(tabObjects);
    }

    /**
     * Runs before setTabs replaces tabList. It pauses the current page and calls onFragmentDestroy
     * on every cached page, while currentFragment keeps its reference.
     */
    private void pauseTabFragments() {
        if (currentFragment != null)
            currentFragment.onPause();
        if (tabList != null && tabList.fragmentSparseArray != null) {
            for (int i = 0; i < tabList.fragmentSparseArray.size(); i++) {
                int key = tabList.fragmentSparseArray.keyAt(i);
                // get the object by the key.
                BaseFragment currenntFragment = tabList.fragmentSparseArray.get(key);
                if (currenntFragment != null)
                    currenntFragment.onFragmentDestroy();
            }
        }
    }

    /**
     * Same steps as setupTabs for a new tabList. It first removes the old tabs, the pager views
     * and both listeners so none are attached twice, and puts the listeners back before the final
     * select so onTabChanged runs for the new pages.
     */
    private void rebuildTabs() {
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        viewPager.removeOnPageChangeListener(pageChangeListener);

        TabPagerAdapter adapter = new TabPagerAdapter(mContext);
        viewPager.setAdapter(adapter);

        for (int i = 0; i < tabList.tabNames.size(); i++) {
            if (tabList.tabNames.get(i).equals(tabList.selectedName)) {
                tabLayout.getTabAt(i).setCustomView(createTabView(tabList.tabNames.get(i), true));
                viewPager.setCurrentItem(i);
            } else
                tabLayout.getTabAt(i).setCustomView(createTabView(tabList.tabNames.get(i), false));
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        if (tabList.tabNames.size() >= 1)
            tabLayout.getTabAt(tabList.tabNames.size() - 1).select();
    }

    @Override
    protected void findView() {
        super.findView();
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewpager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_container_fragment;
    }

    @Override
    protected void init() {
        super.init();

        // The progress bar stays visible until the categories are shown or the request fails.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        setupSearchBar();
        if (initialTab != null) { // show only the given tab

            // The single category is shown at least 100 ms after init, on the main thread; the
            // subscription is held in compositeDisposable.
            compositeDisposable.add(Observable.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            progressBar.setVisibility(View.INVISIBLE);
                            ArrayList<TabObject> soloTabList = new ArrayList<>();
                            soloTabList.add(initialTab);
                            showSearchResults(soloTabList);

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } else {
            loadSearchStructure();
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Both swipes and tab taps end here, because setupWithViewPager links the tab bar and the
        // pager.
        @Override
        public void onPageSelected(int position) {
            onTabChanged(position);
        }
    };

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Recolours the old tab, pauses its page and drops any pending search so it cannot run
            // against the page being left.
            int position = tab.getPosition();
            getTabView(tab.getCustomView(), position, false);
            if (currentFragment != null)
                currentFragment.onPause();
            cancelScheduledSearch();
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

            // Reselecting a tab runs onTabChanged again, which repeats the search for the current
            // text.
            int position = tab.getPosition();
            onTabChanged(position);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            getTabView(tab.getCustomView(), position, true);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the configuration change to every cached page.
        if (tabList != null && tabList.fragmentSparseArray != null) {
            for (int i = 0; i < tabList.fragmentSparseArray.size(); i++) {
                int key = tabList.fragmentSparseArray.keyAt(i);
                // get the object by the key.
                BaseFragment fragment = tabList.fragmentSparseArray.get(key);
                if (fragment != null)
                    fragment.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Replaces tabList with the given categories in reverse order, an empty page cache and the
     * first reversed name selected. It does not touch the pager, so setupTabs or rebuildTabs must
     * follow. Example: [A, B, C] becomes names [C, B, A] with C selected at position 0. A null
     * list changes nothing, and the tab bar is hidden for zero or one page.
     */
    public void setTabs(ArrayList<TabObject> tabs) {
        if (tabs == null)
            return;
        if (tabs.size() == 0 || tabs.size() == 1)
            tabLayout.setVisibility(View.GONE);
        else
            tabLayout.setVisibility(View.VISIBLE);
        ArrayList<String> tabNames = new ArrayList<>();
        SparseArray<BaseFragment> fragmentSparseArray = new SparseArray<>();
        ArrayList<TabObject> newTabs = new ArrayList<>();

        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            TabObject tab = tabs.get(size - 1 - i);//here we doing revers
            newTabs.add(tab);
            tabNames.add(tab.title);
        }
        tabList = new TabListObject();
        tabList.tabNames = tabNames;
        tabList.fragmentSparseArray = fragmentSparseArray;
        tabList.tabObjects = newTabs;

        // An empty list has no name at index 0, so no name is selected.
        if (tabNames.size() > 0)
            tabList.selectedName = tabNames.get(0);
        tabList.selectedPosision = 0;
    }


    /**
     * Replaces the action-bar title with a close button and a search box sized to the screen. The
     * close button clears the text, reloads the initial list of a list page and hides itself.
     */
    void setupSearchBar() {
        actionBarHelper.setTitle((Activity) mContext, "");
        IconButtonHolder iconButtonHolder = new IconButtonHolder();
        closeButton = iconButtonHolder.createIconButton((Activity) mContext, R.drawable.ic_close_grey);
        iconButtonHolder.imageView.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultIcon"), PorterDuff.Mode.SRC_ATOP));
        actionBarHelper.addActionView(closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                if (currentFragment instanceof ListInputFragment)
                    ((ListInputFragment) currentFragment).loadInitialList();
                closeButton.setVisibility(View.INVISIBLE);
            }
        });
        closeButton.setVisibility(View.INVISIBLE);
        searchEditText = new EditTextBoldCursor(mContext);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        searchEditText.setHintTextColor(Theme.getColor("actionBarDefaultSearchPlaceholder"));
        searchEditText.setTextColor(Theme.getColor("actionBarDefaultSearch"));
        searchEditText.setMaxLines(1);
        searchEditText.setPadding(AndroidUtilities.dp(56), 0, 0, 0);
        searchEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        searchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setMinHeight(AndroidUtilities.dp(56));

        searchEditText.setHint("جستجو");

        searchEditText.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        searchEditText.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        searchEditText.setCursorSize(AndroidUtilities.dp(20));
        searchEditText.setCursorWidth(1.5f);
        searchEditText.setOnFocusChangeListener((vv, inFocus) -> {
            if (inFocus && !isPaused)
                AndroidUtilities.showKeyboard(searchEditText);
        });
        // The keyboard's search key hides the keyboard and searches at once, without the
        // one-second delay.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AndroidUtilities.hideKeyboard(searchEditText);
                performSearch();
                return true;
            }
            return false;
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit shows the close button only for non-empty text and restarts the
                // one-second timer. Typing "abc" quickly therefore yields a single search, one
                // second after the last key.
                if (searchEditText.getText().toString().length() > 0) {
                    closeButton.setVisibility(View.VISIBLE);
                } else
                    closeButton.setVisibility(View.INVISIBLE);
                cancelScheduledSearch();
                scheduleSearch();
            }
        });
        searchEditText.requestFocus();
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(true);
        actionBarHelper.addCustomView(searchEditText);

        // The box is as wide as the screen minus 56 dp.
        searchEditText.getLayoutParams().width = ScreenUtils.getScreenWidth((Activity) mContext) - AndroidUtilities.dp(56f);
    }

    public void cancelScheduledSearch() {
        // postDelayed does not drop an earlier post, so callers cancel before scheduling, as
        // afterTextChanged does.
        handler.removeCallbacks(delayedSearchTask);
    }

    public void scheduleSearch() {
        handler.postDelayed(delayedSearchTask, 1000);
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // After its own teardown, destroys every cached page.
        if (tabList != null && tabList.fragmentSparseArray != null) {
            for (int i = 0; i < tabList.fragmentSparseArray.size(); i++) {
                int key = tabList.fragmentSparseArray.keyAt(i);
                // get the object by the key.
                BaseFragment fragment = tabList.fragmentSparseArray.get(key);
                if (fragment != null)
                    fragment.onFragmentDestroy();
            }
        }
    }

    /**
     * Rebinds an existing tab view for the name at position, black when selected and grey
     * otherwise; createTabView inflates a new view in the same colours.
     */
    public View getTabView(View view, int position, boolean setSelected) {
        return createTabItemView(view, tabList.tabNames.get(position), setSelected);
    }

    public View createTabItemView(View view, String position, boolean isSlected) {
        MatchTabCellView matchCellView = new MatchTabCellView();
        View mView = matchCellView.bindMatchCell(view, position, isSlected ? mContext.getResources().getColor(R.color.black) : mContext.getResources().getColor(R.color.grey_500));
        matchCellView.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        return mView;
    }

    public View createTabView(String position, boolean isSlected) {
        MatchTabCellView matchCellView = new MatchTabCellView();
        View mView = matchCellView.inflateMatchCell((Activity) mContext, position, isSlected ? mContext.getResources().getColor(R.color.black) : mContext.getResources().getColor(R.color.grey_500));
        matchCellView.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current page along with this fragment.
        isPaused = true;
        if (currentFragment != null)
            currentFragment.onPause();
    }

    public void performSearch() {

        // Returns when there is no tab to search in, e.g. a category with an empty tab list.
        if (tabList == null || tabList.tabObjects.isEmpty())
            return;

        String query = searchEditText.getText().toString();
        if (query.length() > 1 && (query.startsWith("#") || query.startsWith("@")))
            query = query.substring(1);

        // selectedPosision is set by setTabs and onTabChanged and picks the category whose
        // has_suggestion flag is checked.
        int currentPos = tabList.selectedPosision;
        TabObject currentTab = tabList.tabObjects.get(currentPos);

        if (currentFragment instanceof ListInputFragment) {
            // An empty query on a list page shows suggestions through loadSearchResult when the
            // category has them, and the initial list otherwise. InstaSearchFragment pages get the
            // query in every case, and any other page type gets nothing.
            if (query.isEmpty()) {
                if (currentTab.has_suggestion) {
                    ((ListInputFragment) currentFragment).loadSearchResult(query);
                } else {
                    ((ListInputFragment) currentFragment).loadInitialList();
                }
            } else {
                 ((ListInputFragment) currentFragment).loadSearchResult(query);
            }
        } else if (currentFragment instanceof InstaSearchFragment) {
            ((InstaSearchFragment) currentFragment).search(query);
        }
    }

    @Override
    public void onResume() {
        // Resumes the current page and moves focus from the search box to the close button.
        super.onResume();
        if(currentFragment != null)
            currentFragment.onResume();
        searchEditText.clearFocus();
        closeButton.requestFocus();
    }


    public void onTabChanged(int position) {
        // Swaps pause and resume between the old and new pages. If the new page is not built yet,
        // currentFragment becomes null until instantiateItem sets it.
        if (currentFragment != null)
            currentFragment.onPause(); // Pause old

        currentFragment = tabList.fragmentSparseArray.get(position);

        if (currentFragment != null)
            currentFragment.onResume(); // Resume new

        // Stored before performSearch, which reads it to find the current category.
        tabList.selectedPosision = position;
        performSearch();

        String name = tabList.tabNames.get(position);
        searchEditText.setHint("جستجوی " + name);
        tabList.selectedName = name;
    }

    /**
     * Serves pages from tabList, so a new adapter is set each time tabList is replaced.
     */
    class TabPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public TabPagerAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return tabList.tabNames.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // On first use it creates the page: the hashtag and profile types get an
            // InstaSearchFragment of the matching kind, and other categories with a view_tag get a
            // search-mode ListInputFragment, cached by position. Each call then gives the page the
            // parent layout and a fresh action bar, loads the initial list for list pages and adds
            // the page's view.
            BaseFragment fragment = tabList.fragmentSparseArray.get(position);
            TabObject listObject = tabList.tabObjects.get(position);

            if (fragment == null) {
                if (listObject.type == TabObject.TypeEnum.rubinoHashtag) {
                    fragment = new InstaSearchFragment(InstaSearchFragment.TypeEnum.hashTag);
                    tabList.fragmentSparseArray.put(position, fragment);
                }else if (listObject.type == TabObject.TypeEnum.rubinoProfile) {
                    fragment = new InstaSearchFragment(InstaSearchFragment.TypeEnum.profile);
                    tabList.fragmentSparseArray.put(position, fragment);
                }
                else if (listObject.view_tag != null) {
                    fragment = new ListInputFragment(new ListInput(listObject.view_tag, inputTag, true));
                    ((ListInputFragment) fragment).isSearchMode = true; //search fragment
                    tabList.fragmentSparseArray.put(position, fragment);
                }
            }
            fragment = tabList.fragmentSparseArray.get(position);
            // The selected tab's page may be made only after the tab was selected.
            if (position == tabList.selectedPosision && currentFragment == null)
                currentFragment = fragment;
            fragment.parentLayout = parentLayout;
            fragment.actionBar = fragment.createActionBar(mContext);

            if (fragment instanceof ListInputFragment) {
                ((ListInputFragment) fragment).loadInitialList();
            }
            View view = fragment.createView(mContext);
            // The fragment is stored as the view's tag so destroyItem can recover it from the view
            // alone.
            view.setTag(fragment);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = ((View) object);
            // Pauses and destroys the page and removes it from the cache, so returning to this
            // position builds a new page.
            BaseFragment fragment = (BaseFragment) view.getTag();
            fragment.onPause();
            fragment.onFragmentDestroy();

            tabList.fragmentSparseArray.delete(position);
            container.removeView(view);
        }
    }
}
