/*
 * Shows a list of choices for a bot button selection, lets the user pick one or several, and
 * reports the result through SelectionListener. Items come either from the selection's own item
 * list (Local) or from a paged remote list (Api). Search is either an adapter filter (Local) or a
 * remote request (Api) that is debounced by posting searchRunnable 600 ms after the last edit.
 * performSearch cancels any in-flight call or subscription before sending a new one, so only the
 * newest query fills the list. onCreate builds the adapter, the toolbar and the search field that
 * the search and confirm paths later use, so it must run before them.
 */
package ir.velsavan.iptv.selection;

import android.animation.LayoutTransition;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.BigImageButtonPresenter;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.SearchPresenter;
import ir.velsavan.iptv.SmallImageButtonPresenter;
import ir.velsavan.iptv.TextButtonPresenter;
import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.dialog.PresenterListDialog;
import ir.velsavan.iptv.helper.ListLoader;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.helper.SpannableHelper;
import ir.velsavan.iptv.model.BotButtonObject;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.MiniFunctionModels;
import ir.velsavan.iptv.model.SearchBotSelectionInput;
import ir.velsavan.iptv.model.SearchBotSelectionOutput;
import ir.velsavan.iptv.presenter.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterClickListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterProvider;
import ir.velsavan.iptv.presenter.adapter.BaseAdapter;
import ir.velsavan.iptv.toolbar.IconButtonHolder;
import ir.velsavan.iptv.toolbar.ProgressHolder;
import ir.velsavan.iptv.toolbar.TextButtonHolder;

import java.util.ArrayList;
import java.util.Collection;

import retrofit2.Call;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Uses the base dialog's items, adapter, listInput, emptyView, loadingView, page, pendingCursor
 * and loadNextPage, which the methods here reset and drive directly.
 */
public class ButtonSelectionDialog extends PresenterListDialog {

    /**
     * Drives every mode switch here: get_type picks the item source, search_type the search mode,
     * is_multi_selection the toolbar and click behaviour, and columns_count the layout and image
     * size.
     */
    MiniFunctionModels.ButtonSelection selection;
    /**
     * Remote search on the observable path; disposed before each new search so that an older
     * query's response cannot overwrite the list.
     */
    private DisposableObserver<MessangerOutput<SearchBotSelectionOutput>> searchSubscription;
    /**
     * Last non-empty query that was sent. performSearch skips the request when the text is
     * unchanged, and resets this to "" when the field is cleared so that typing the same query
     * again searches again.
     */
    private String lastSearchText;
    private final SelectionListener selectionListener;
    private SearchPresenter.SearchViewHolder searchHolder;
    private IconButtonHolder closeButtonHolder;
    private TextButtonHolder confirmButtonHolder;
    private ProgressHolder titleBarHolder;
    private IconButtonHolder checkButtonHolder;
    CompositeDisposable disposables = new CompositeDisposable();
    String title;
    private Handler handler = new Handler();
    /**
     * Retrofit call for searches that have no bot guid; cancelled before a new search, and its
     * isCanceled flag is checked in the callbacks.
     */
    private Call<MessangerOutput<SearchBotSelectionOutput>> searchCall = null;
    /**
     * A single shared instance, so that removeCallbacks in cancelPendingSearch can find and remove
     * exactly the pending debounce.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            performSearch();
        }
    };

    /**
     * Builds listInput from the selection: Local wraps the given items, and Api describes a remote
     * list by guid, app id, selection id and URL. For any other get_type, listInput is left as the
     * base dialog set it.
     */
    public ButtonSelectionDialog(String title, String object_guid, String appId, MiniFunctionModels.ButtonSelection selection, String searchUrl, SelectionListener selectionListener) {
        super(ApplicationLoader.mainActivity);
        this.selection = selection;
        this.selectionListener = selectionListener;
        this.title = title;

        if (selection.get_type == BotButtonObject.BotButtonSelection.GetType.Local) {
            listInput = new ListInput(selection.items);
        }

        if (selection.get_type == BotButtonObject.BotButtonSelection.GetType.Api) {

            listInput = new ListInput(ListInput.ItemType.botSelection);
            listInput.botSelectionListInput = new ListInput.BotSelectionListInput();
            listInput.botSelectionListInput.object_guid = object_guid;
            listInput.botSelectionListInput.appId = appId;
            listInput.botSelectionListInput.selectionId = selection.selection_id;
            listInput.botSelectionListInput.apiUrl = searchUrl;
        }

        // Covers back-press and outside-touch cancels. The close button calls onCancel itself, and
        // dismiss does not fire this listener, so onCancel is reported once in either case.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (selectionListener != null) {
                    selectionListener.onCancel();
                }
            }
        });

    }

    /**
     * Sends one remote search and replaces the list with its result. Both possible in-flight
     * requests are stopped first, so at most one search is live at a time.
     */
    private void performSearchRequest(String searchKey) {
        if (searchCall != null) searchCall.cancel();
        if (searchSubscription != null) {
            searchSubscription.dispose();
        }

        // Clears the old results and shows the spinner before the request, so stale items are not
        // on screen while waiting.
        items.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.INVISIBLE);

        loadingView.setVisibility(View.VISIBLE);

        SearchBotSelectionInput input = new SearchBotSelectionInput();

        input.bot_guid = listInput.botSelectionListInput.object_guid;
        input.app_id = listInput.botSelectionListInput.appId;
        input.search_text = searchKey;
        // Requests at most 20 results. No further page of search results is requested from here.
        input.limit = "20";
        input.selection_id = listInput.botSelectionListInput.selectionId;

        // Without a bot guid, the search goes to the selection's own URL
        if (listInput.botSelectionListInput.object_guid == null || listInput.botSelectionListInput.object_guid.isEmpty()) {
            // Posts to the selection's apiUrl through the callback API. The returned Call is kept
            // so the next search can cancel it.
            searchCall = MessangerApi.getInstance().searchBotSelection(listInput.botSelectionListInput.apiUrl, input, new MessangerApi.MessangerCallback() {
                @Override
                public void onResponse(Call call, Object output) { SearchBotSelectionOutput response = (SearchBotSelectionOutput) output;
                    if (response.items == null)
                        response.items = new ArrayList<>();
                    // A response for a query that has since been superseded is dropped without
                    // touching the list.
                    if (call.isCanceled()) {
                        return;
                    }

                    // The list is cleared again before adding, because it may have been filled by
                    // another load while the request was pending.
                    hasResults = true;
                    items.clear();
                    adapter.notifyDataSetChanged();

                    loadingView.setVisibility(View.INVISIBLE);
                    items.addAll(response.items);
                    adapter.notifyDataSetChanged();

                    // An empty result shows the "nothing found" view rather than the error view.
                    if (items.size() <= 0) {
                        showEmptyView();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Cancelled calls also land here, so they return early instead of showing an
                    // error for a query the user replaced.
                    if (call.isCanceled()) {
                        return;
                    }

                    loadingView.setVisibility(View.INVISIBLE);
                    if (items.size() <= 0)
                        showErrorView();
                }

                @Override
                public void onError(MessangerOutput output) {
                    loadingView.setVisibility(View.INVISIBLE);
                    if (items.size() <= 0)
                        showErrorView();
                }
            });
        } else {

            // The observer is kept in searchSubscription, so the next search can dispose it, and
            // in disposables, so onStop disposes it.
            searchSubscription = MessengerApi.getInstance()
                    .searchBotSelection(input)
                    .subscribeWith(new DisposableObserver<MessangerOutput<SearchBotSelectionOutput>>() {
                        @Override
                        public void onNext(MessangerOutput<SearchBotSelectionOutput> searchMessageOutput) {
                            // The payload is unwrapped from the envelope. Then, as on the other
                            // path, a missing list becomes empty and the results replace the
                            // current items.
                            SearchBotSelectionOutput response = searchMessageOutput.data;
                            if (response.items == null)
                                response.items = new ArrayList<>();

                            hasResults = true;
                            items.clear();
                            adapter.notifyDataSetChanged();

                            loadingView.setVisibility(View.INVISIBLE);
                            items.addAll(response.items);
                            adapter.notifyDataSetChanged();

                            if (items.size() <= 0) {
                                showEmptyView();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingView.setVisibility(View.INVISIBLE);
                            if (items.size() <= 0)
                                showErrorView();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            disposables.add(searchSubscription);
        }
    }

    /**
     * Creates the search field from a SearchPresenter holder, wires its text and keyboard
     * listeners by search_type, and inserts it at the top of the container.
     */
    private void setupSearchListeners() {
        // Search functionality
        searchHolder = new SearchPresenter(ApplicationLoader.mainActivity).createHolder(new BaseItem());
        searchHolder.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (selection.search_type == BotButtonObject.BotButtonSelection.SearchType.Local) {
                    // Local search filters on every edit with the lowercased text; matching itself
                    // is done by the adapter's filter.
                    String query = s.toString().toLowerCase();
                    adapter.getFilter().filter(query);
                } else if (selection.search_type == BotButtonObject.BotButtonSelection.SearchType.Api) {
                    // Removing the pending runnable before posting restarts the 600 ms window. For
                    // example, typing "abc" quickly leaves only one posted search, which runs for
                    // "abc".
                    cancelPendingSearch();
                    scheduleSearch();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        searchHolder.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs an Api search at once, dropping the debounce.
                // Local does nothing here because the filter already ran on the last edit. Both
                // cases consume the action by returning true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (selection.search_type == BotButtonObject.BotButtonSelection.SearchType.Local) {
                    } else if (selection.search_type == BotButtonObject.BotButtonSelection.SearchType.Api) {
                        cancelPendingSearch();
                        performSearch();
                    }
                    return true;
                }
                return false;
            }
        });

        // Add search holder to container
        if (container != null) {
            container.addView(searchHolder.itemView);
            // Same background colour that onCreate gives the recycler, so the search area and list
            // look continuous.
            container.setBackgroundColor(0xfff5f6f7);
        }
    }

    /**
     * Cancels any pending search operation
     */
    public void cancelPendingSearch() {
        // Removes only a search that has not yet run; an in-flight request is cancelled by
        // performSearchRequest instead.
        handler.removeCallbacks(searchRunnable);
    }

    // Interface for selection callback
    public interface SelectionListener {
        /**
         * Receives the adapter's selected values in multi-selection mode, or a one-element list
         * with the clicked item in single-selection mode.
         */
        void onSelected(Collection<BaseItem> selectedItems);

        void onCancel();
    }

    /**
     * Passes the adapter's current selection and closes. dismiss does not trigger the cancel
     * listener, so onCancel is not also reported.
     */
    public void confirmSelection() {
        if (selectionListener != null) {
            selectionListener.onSelected(adapter.selectedItems.values());
        }
        dismiss();
    }

    /**
     * A non-empty, changed query resets paging and sends a search. The same query again does
     * nothing. An empty field stops searching and reloads the unsearched list from page 0.
     */
    public void performSearch() {
        // The holder is null when search_type was neither Local nor Api, since
        // setupSearchListeners was then never called.
        if (searchHolder == null) return;
        String query = searchHolder.searchEditText.getText().toString();

        if (query != null && !query.equals("")) {
            // For example, if "abc" was searched and the debounce fires again with "abc", no
            // request is made.
            if (!query.equals(lastSearchText)) {
                lastSearchText = query;
                // Resetting page and cursor makes the next loadNextPage start from the first page
                // rather than continuing an older list.
                page = 0;
                pendingCursor = null;
                loading = true;
                emptyView.setVisibility(View.INVISIBLE);
                performSearchRequest(query);
            }
        } else {
            // Clearing lastSearchText means retyping the previous query counts as new.
            lastSearchText = "";
            if (searchCall != null) searchCall.cancel();
            if (searchSubscription != null) {
                searchSubscription.dispose();
            }
            items.clear();
            adapter.notifyDataSetChanged();
            page = 0;
            // hasResults goes back to false because the list now shows the plain items, not search
            // results.
            hasResults = false;
            emptyView.setVisibility(View.INVISIBLE);
            showLoading(true);
            // Reloads the unsearched first page with the spinner shown.
            loadNextPage();
        }
    }

    /**
     * Builds the title bar: close button and title at the start, plus confirm and check buttons at
     * the end in multi-selection mode. Both confirm and check run the same confirmSelection.
     */
    public void setupToolbar() {
        // Every holder below needs the activity as its context; without it, no toolbar is built.
        if (ApplicationLoader.mainActivity == null) return;

        titleBar.init();
        titleBar.rootLayout.setBackgroundColor(ApplicationLoader.mainActivity.getResources().getColor(R.color.grey_100));

        // Initialize buttons
        {
            // Confirm button (shown in multi-selection mode)
            confirmButtonHolder = new TextButtonHolder();
            // The label is later replaced by the click listener, with the selected count appended.
            confirmButtonHolder.createColoredText(ApplicationLoader.mainActivity, "تایید", R.color.grey_900);
            confirmButtonHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSelection();
                }
            });
        }
        {
            // Progress holder
            titleBarHolder = new ProgressHolder();
            titleBarHolder.createProgress(ApplicationLoader.mainActivity);
            // Created hidden; this method does not add it to the title bar.
            titleBarHolder.rootView.setVisibility(View.GONE);
        }
        {
            // Check button (shown in multi-selection mode)
            checkButtonHolder = new IconButtonHolder();
            checkButtonHolder.createTintedIconButton(ApplicationLoader.mainActivity, R.drawable.ic_check_grey, Theme.getColor("actionBarDefaultIcon"));
            checkButtonHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSelection();
                }
            });
        }

        {
            // Close button
            closeButtonHolder = new IconButtonHolder();
            closeButtonHolder.createTintedIconButton(ApplicationLoader.mainActivity, R.drawable.ic_close_grey, Theme.getColor("actionBarDefaultIcon"));
            closeButtonHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        selectionListener.onCancel();
                    }
                    dismiss();
                }
            });
        }

        {
            TextButtonHolder titleHolder;

            {
                // Title
                titleHolder = new TextButtonHolder();
                titleHolder.createColoredText(ApplicationLoader.mainActivity, title, R.color.grey_900);
            }


            // Setup title bar with appropriate buttons
            if (selection.is_multi_selection) {
                // Added hidden; the item click listener shows them once at least one item is
                // selected.
                titleBar.addEndView(checkButtonHolder.rootView);
                titleBar.addEndView(confirmButtonHolder.rootView);
                confirmButtonHolder.rootView.setVisibility(View.GONE);
                checkButtonHolder.rootView.setVisibility(View.GONE);
            }
            // Start views are added in this order: close button first, then the title.
            titleBar.addStartView(closeButtonHolder.rootView);
            titleBar.addStartView(titleHolder.rootView);

        }

        // Add animation to UI changes
        titleBar.viewsLayout.setLayoutTransition(new LayoutTransition());
    }

    /**
     * Schedules a search to be performed after a delay
     */
    public void scheduleSearch() {
        // Delays the search by 600 ms; callers remove any earlier post first, so edits do not
        // queue several searches.
        handler.postDelayed(searchRunnable, 600); // 600ms debounce
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A columns_count of 3 gives a three-column grid; 1 or less gives a single-column list.
        if (selection.columns_count > 1) {
            setupGridLayout(selection.columns_count);
        } else {
            setupLinearLayout();
        }
        setupToolbar();

        // Sets the empty view to a 70 dp image and a "nothing found" line in dark grey.
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.imageView);
        TextView textView = (TextView) emptyView.findViewById(R.id.textView);
        imageView.setImageResource(R.drawable.no_profile);
        imageView.getLayoutParams().width = AndroidUtilities.dp(70.0F);
        imageView.getLayoutParams().height = AndroidUtilities.dp(70.0F);
        textView.setText(SpannableHelper.createColoredText("موردی یافت نشد", getContext().getResources().getColor(R.color.grey_900), 1f));

        recyclerView.setBackgroundColor(0xfff5f6f7);

        {
            // Only Local and Api search types get a search field. For any other type performSearch
            // returns at once because searchHolder stays null.
            if (selection.search_type == BotButtonObject.BotButtonSelection.SearchType.Local) {
                setupSearchListeners();
            }
        }
        {
            if (selection.search_type == BotButtonObject.BotButtonSelection.SearchType.Api) {
                setupSearchListeners();
            }
        }

        PresenterClickListener presenterClickListener = new PresenterClickListener() {
            @Override
            public void onClick(BaseItemPresenter.BaseViewHolder holder) {
                // Runs after the adapter has updated its selection. For example, with 3 items
                // selected the buttons show and the label ends with the formatted count; at 0 both
                // buttons hide.
                if (selection.is_multi_selection) {
                    if (adapter.selectedItems.size() > 0) {
                        confirmButtonHolder.rootView.setVisibility(View.VISIBLE);
                        checkButtonHolder.rootView.setVisibility(View.VISIBLE);
                        confirmButtonHolder.textView.setText("تایید (" + NumberFormatHelper.formatNumber(adapter.selectedItems.size()) + ")");
                    } else {
                        confirmButtonHolder.rootView.setVisibility(View.GONE);
                        checkButtonHolder.rootView.setVisibility(View.GONE);
                    }

                } else {
                    // In single-selection mode the clicked item is reported alone and the dialog
                    // closes at once. This local list shadows the items field.
                    ArrayList<BaseItem> items = new ArrayList<>();
                    items.add((BaseItem) holder.item);
                    selectionListener.onSelected(items);
                    dismiss();
                }

            }
        };

        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int currentListSize) {
                // Each load-more request from the adapter fetches the next page of the base list.
                loadNextPage();
            }
        };

        listCallback = new ListLoader.ListCallback() {
            @Override
            public void onSuccess(ArrayList<? extends BaseItem> items, GetListOutput output) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        };

        // The three bot button item types use presenter instances shared across this dialog; every
        // other type comes from PresenterFactory.
        PresenterProvider provider = new PresenterProvider() {


            TextButtonPresenter textPresenter = new TextButtonPresenter(getContext());
            BigImageButtonPresenter bigImagePresenter = new BigImageButtonPresenter(getContext());
            SmallImageButtonPresenter smallImagePresenter = new SmallImageButtonPresenter(getContext());

            @Override
            public BaseItemPresenter getPresenter(PresenterItemType type) {
                if (type == PresenterItemType.botTextImageBig) {
                    if (selection.columns_count > 1) {
                        // Splits the recycler width into equal square cells with 8 dp gaps on both
                        // sides and between columns. If dp(8) is 24 px, a 1080 px width and 3
                        // columns give (1080 - 24 × 4) / 3 = 328, and items become 328 - 24 = 304
                        // px wide and high.
                        float padding = AndroidUtilities.dp(8.0F);

                        float avaliableWidth = recyclerView.getWidth();
                        int columnsCount = selection.columns_count;
                        final float width = (avaliableWidth - (padding * (columnsCount + 1))) / columnsCount;
                        int size = (int) (width);
                        bigImagePresenter.itemHeight = size - AndroidUtilities.dp(8.0F);
                        bigImagePresenter.itemWidth = size - AndroidUtilities.dp(8.0F);
                    }
                    return bigImagePresenter;
                } else if (type == PresenterItemType.botTextOnly) {
                    return textPresenter;
                } else if (type == PresenterItemType.botTextImageThumb) {
                    return smallImagePresenter;
                }
                return PresenterFactory.getInstance(getContext()).getPresenter(type);
            }
        };

        // The adapter shares the base dialog's items list, so the in-place clear and addAll calls
        // in the search callbacks are what it displays.
        adapter = new BaseAdapter(getContext(), items, provider, presenterClickListener, loadMoreListener);
        recyclerView.setAdapter(adapter);

        // Enables selection tracking, so adapter.selectedItems fills as items are clicked;
        // confirmSelection and the button count read it.
        if (selection.is_multi_selection) {
            adapter.selectable = true;
            adapter.multiSelect = true;
        }

        // Local lists arrive whole, so endless scroll is turned off. Api lists turn it on and show
        // the spinner before the first page. Both then load the first page.
        if (listInput != null && listInput.itemType != null) {
            if (selection.get_type == BotButtonObject.BotButtonSelection.GetType.Local) {
                adapter.endlessScrollReady = false;
                adapter.endlessScrollEnabled = false;
            } else if (selection.get_type == BotButtonObject.BotButtonSelection.GetType.Api) {
                adapter.endlessScrollReady = true;
                adapter.endlessScrollEnabled = true;
                showLoading(true);
            }
            loadNextPage();

        } else {
            // With no usable list description, nothing is loaded and the empty view is shown
            // directly.
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposes the observable-path searches held in disposables when the dialog stops.
        disposables.dispose();
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base dialog.
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }


}
