/*
 * Lets the user tag profiles on a post that is being prepared, then passes the post to the sender.
 * One list shows either the default rows or, while searching, the search rows. The default rows
 * are the post preview followed by an empty row, or by an add button, a header and the tagged
 * profiles. The search rows are the results, a no-result hint and a pending row.
 * updateItemPositions rebuilds every row index from the current lists and flags and refreshes the
 * active adapter, so it has to run after any change to them. Each search applies a single response
 * from the repository and drops profiles that are already tagged.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.RubinoPostSender;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Cells.TextInfoCell;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.fragment.rubino.AddPeopleItemView;
import ir.velsavan.iptv.fragment.rubino.AddPersonTagView;
import ir.velsavan.iptv.fragment.rubino.ProfileItemView;
import ir.velsavan.iptv.fragment.rubino.RubinoHintTextView;
import ir.velsavan.iptv.fragment.rubino.RubinoRepository;
import ir.velsavan.iptv.fragment.rubino.RubinoSendingPostView;
import ir.velsavan.iptv.fragment.rubino.SearchBarView;
import ir.velsavan.iptv.fragment.rubino.TagPeopleProfileView;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.insta.RubinoDraftManager;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.useractions.LinkOpener;

import java.util.ArrayList;

public class TagPeopleFragment extends BaseFragment {

    private ProgressView loadingView;
    private SearchBarView searchView;
    private ActionBarMenuItem doneMenuItem;
    private RecyclerListView recyclerView;
    private PeopleAdapter defaultAdapter;
    private PeopleAdapter searchAdapter;
    /**
     * True while the search adapter is attached, and updateItemPositions chooses its layout from
     * this flag.
     */
    private boolean isSearching;
    /**
     * Holds the last query sent to search, and a repeat of it is ignored. It is set to null after
     * a failed search so the same text can run again.
     */
    private String searchQuery;

    /**
     * Holds the pending search. Each new searchProfiles call disposes and replaces it.
     */
    private DisposableObserver<Rubino.ProfileListObject> searchDisposable;
    private boolean isSearchLoading;
    /**
     * Set once a response has been applied, or once an empty query has cleared the list. While it
     * is false, search mode counts one extra pending row.
     */
    private boolean searchCompleted;
    private boolean isLoadingMore;
    /**
     * Holds the id of the last result kept. It is passed as the paging cursor when searchProfiles
     * runs with fromFirst false.
     */
    private String lastProfileId;

    /**
     * Each row index is -1 when its row is absent. Ranges include their start and exclude their
     * end. Both adapters read these same fields.
     */
    private int postPosition;
    private int emptyPosition;
    private int tagStartPosition;
    private int searchStartPosition;
    private int searchEndPosition;
    private int tagEndPosition;
    private int tagHeaderPosition;
    private int addPeoplePosition;
    private int noResultPosition;

    private ArrayList<RubinoProfileObject> taggedProfiles = new ArrayList<>();
    private ArrayList<RubinoProfileObject> searchResults = new ArrayList<>();

    /**
     * The row count shared by both adapters, written only by updateItemPositions.
     */
    private int itemCount = 0;
    private RubinoDraftManager.RubinoSendingPost sendingPost;

    public TagPeopleFragment(RubinoDraftManager.RubinoSendingPost sendingPost1) {
        fragmentType = FragmentType.Rubino;
        fragmentName = "RubinoCaptionPostActivity";
        sendingPost = sendingPost1;
    }

    @Override
    public View createView(Context context) {

        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleHelper.getString(R.string.rubinoTagPeople));
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back arrow, and id 1 is the done item created below.
                if (id == -1) {
                    ApplicationLoader.mainActivity.onBackPressed();
                }
                if (id == 1) {
                    onDonePressed();
                }
            }
        });
        doneMenuItem = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        // A spinner laid over the done icon, hidden at the start.
        loadingView = new ProgressView(context, 1);
        doneMenuItem.addView(loadingView, LayoutHelper.createFrame(-1, -1));
        loadingView.setVisibility(View.INVISIBLE);
        doneMenuItem.getImageView().setVisibility(View.VISIBLE);

        searchView = new SearchBarView(context, compositeDisposable, SearchBarView.typeDefault, new SearchBarView.OnQueryChangeListener() {
            @Override
            public void onQueryChanged(String query) {
                // An empty query goes back to the default rows without searching. Any other text
                // swaps in the search adapter and starts a search, unless it repeats the current
                // query.
                if (query.isEmpty()) {
                    isSearching = false;
                    recyclerView.setAdapter(defaultAdapter);
                } else {
                    isSearching = true;
                    recyclerView.setAdapter(searchAdapter);
                    TagPeopleFragment.this.onQueryChanged(query);
                }
                updateItemPositions();
            }
        });
        // Places the search bar over the action bar's title area with 48dp left free at the end.
        // It stays hidden until setSearchMode(true).
        actionBar.addView(searchView, LayoutHelper.createFrame(-1, 48, Gravity.CENTER_VERTICAL, 0, 0, 48, 0));
        searchView.setBackgroundColor(Theme.getColor("actionBarDefault"));
        // Even an empty listener makes the bar clickable, so taps on it are used up there and not
        // passed on to the action bar underneath.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        searchView.searchField.setPadding(
                AndroidUtilities.dp(8),
                0,
                AndroidUtilities.dp(16),
                0
        );
        searchView.setVisibility(View.GONE);

        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        recyclerView = new RecyclerListView(context);
        // With no item animator, each full refresh from notifyDataSetChanged redraws the rows at
        // once.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));

        // Both adapters read the same fields, and search mode works by swapping which one is
        // attached.
        searchAdapter = new PeopleAdapter(context);
        defaultAdapter = new PeopleAdapter(context);
        recyclerView.setAdapter(defaultAdapter);

        // List taps go to onProfileClicked, which acts only on search result rows.
        recyclerView.setOnItemClickListener((view, position) -> {
            onProfileClicked(view, position);
        });

        // Builds the first default layout, which is post row 0 and empty row 1 while nothing is
        // tagged.
        updateItemPositions();

        return fragmentView;
    }

    /**
     * Tags the profile behind a tapped search row and goes back to the default list. Tagged
     * profiles are filtered by id when results arrive, not here.
     */
    private void onProfileClicked(View view, int position) {
        if (getParentActivity() == null) {
            return;
        }
        if (view instanceof ProfileItemView) {
            taggedProfiles.add(((ProfileItemView) view).profile);
            setSearchMode(false);
        }
    }

    /**
     * Sends the post with whatever tags are held at that moment, then goes back to the main
     * screen.
     */
    private void onDonePressed() {
        // Assigns the fragment's own list by reference, so the post and this screen share one
        // list.
        sendingPost.taggedProfiles = taggedProfiles;
        RubinoPostSender.getInstance().send(sendingPost);
        new LinkOpener().openRubinoHome();
    }

    private void setSearchMode(boolean searchMode) {
        // Entering clears the query and old results, focuses the field and opens the keyboard; the
        // adapter swap waits for the first non-empty query. Leaving hides the bar and keyboard and
        // puts the default adapter back. Both paths end with a recompute.
        if (searchMode) {
            searchQuery = "";
            searchView.searchField.setText("");
            searchView.searchField.requestFocus();
            searchResults.clear();
            AndroidUtilities.showKeyboard(searchView.searchField);
            searchView.setVisibility(View.VISIBLE);
        } else {
            AndroidUtilities.hideKeyboard(searchView.searchField);
            searchView.setVisibility(View.GONE);
            isSearching = false;
            recyclerView.setAdapter(defaultAdapter);
        }
        updateItemPositions();
    }

    /**
     * Rebuilds every row index from scratch: all positions go to -1, then rows are laid out in
     * order as itemCount grows. With no search and two tags, the post is 0, the add button 1, the
     * header 2 and the tags 3 and 4 (start 3, end 5), for a count of 5. With no tags it is post 0,
     * empty row 1, count 2.
     */
    private void updateItemPositions() {
        postPosition = -1;
        emptyPosition = -1;
        tagStartPosition = -1;
        tagEndPosition = -1;
        searchStartPosition = -1;
        searchEndPosition = -1;
        tagHeaderPosition = -1;
        addPeoplePosition = -1;
        noResultPosition = -1;

        itemCount = 0;
        // In search mode with three results, start is 0, end is 3 and the count is 3. With no
        // results and searchCompleted false, there is one row at index 0 with no position field,
        // and it gets view type 2.
        if (isSearching) {
            if (sendingPost != null) {
                if (searchResults.size() > 0) {
                    searchStartPosition = itemCount;
                    itemCount += searchResults.size();
                    searchEndPosition = itemCount;
                }

                // The no-result row waits until a response has come back and loading has stopped,
                // so it doesn't appear while a new query is still pending.
                if (searchCompleted && searchResults.size() <= 0 && !isSearchLoading) {
                    // show no profile found item
                    noResultPosition = itemCount++;
                }

                if (!searchCompleted) {
                    // show loading item
                    itemCount++;
                }
            }
            // Only the active adapter is notified. The other one is read again when it is next set
            // on the list, and every switch also runs this method.
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        } else {
            if (sendingPost != null) {
                // add post item
                postPosition = itemCount++;

                if (taggedProfiles.size() > 0) {
                    addPeoplePosition = itemCount++;

                    tagHeaderPosition = itemCount++;

                    tagStartPosition = itemCount;
                    itemCount += taggedProfiles.size();
                    tagEndPosition = itemCount;
                } else {
                    emptyPosition = itemCount++;
                }
            }
            if (defaultAdapter != null) {
                defaultAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onBackPressed() {

        // While searching, back only leaves search mode and returns false, without passing to the
        // base class.
        if (isSearching) {
            setSearchMode(false);
            return false;
        }

        return super.onBackPressed();
    }

    /**
     * Maps row indexes to view types using the fragment's position fields, and holds no data of
     * its own.
     */
    private class PeopleAdapter extends RecyclerListView.RecyclerAdapter {

        private Context context;

        public PeopleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // Enabled rows are the empty row, the add button and the profile rows of the active
            // mode. The post, header, pending and no-result rows are not enabled.
            int t = holder.getAdapterPosition();
            return (t == emptyPosition ||
                    t == addPeoplePosition ||
                    (!isSearching && t >= tagStartPosition && t < tagEndPosition) ||
                    (isSearching && t >= searchStartPosition && t < searchEndPosition));
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int i) {
            int type = holder.getItemViewType();
            switch (type) {
                case 0: {
                    RubinoSendingPostView view = (RubinoSendingPostView) holder.itemView;
                    view.setPost(sendingPost);
                    break;
                }
                case 3: {
                    ProfileItemView profileItemView = (ProfileItemView) holder.itemView;
                    // Turns the row index into a list index, so row 2 with start 0 reads
                    // searchResults.get(2). The click listener is set again on each bind with that
                    // row's index.
                    if (i >= searchStartPosition && i < searchEndPosition) {
                        profileItemView.setProfile(searchResults.get(i - searchStartPosition), currentAccount);
                        // the row would open the page; here a tap tags it
                        profileItemView.setOnClickListener(v -> onProfileClicked(v, i));
                    }
                    break;
                }
                case 4: {
                    TagPeopleProfileView view = (TagPeopleProfileView) holder.itemView;
                    // Tag rows come after the post, add and header rows, so row 3 with start 3
                    // reads taggedProfiles.get(0).
                    if (i >= tagStartPosition && i < tagEndPosition) {
                        view.setProfile(taggedProfiles.get(i - tagStartPosition), currentAccount);
                    }
                    break;
                }
                case 6: {
                    RubinoHintTextView textView = (RubinoHintTextView) holder.itemView;
                    if (searchView != null) {
                        // Reads the field's live text, trims it, and puts it in quotes at the
                        // $arg1 marker of the localized message. A blank query gives an empty
                        // hint.
                        String query = searchView.getText().trim();
                        if (query.isEmpty()) {
                            textView.setText("");
                        } else {
                            textView.setText(LocaleHelper.getString(R.string.rubinoSearchNoResult).replace("$arg1", "\"" + query + "\""));
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public int getItemViewType(int i) {
            // The checks run in order, but within one layout the filled positions and ranges don't
            // overlap, and -1 or an empty range matches no row. Anything left unmatched, including
            // the pending search row, falls back to type 2, the same type as the header.
            if (i == postPosition) return 0;
            if (i == emptyPosition) return 1;
            if (i >= searchStartPosition && i < searchEndPosition) return 3;
            if (i >= tagStartPosition && i < tagEndPosition) return 4;
            if (i == tagHeaderPosition) return 2;
            if (i == addPeoplePosition) return 5;
            if (i == noResultPosition) return 6;
            return 2;
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0: {
                    view = new RubinoSendingPostView(context);
                    // The post preview is a square as wide as the screen. The cast means the
                    // adapter's context must be an Activity.
                    int size = ScreenUtils.getScreenWidth(((Activity) context));
                    view.setLayoutParams(new RecyclerBase.MarginLayoutParams(size, size));
                    break;
                }
                case 1: {
                    AddPeopleItemView addPeopleItemView = new AddPeopleItemView(context);
                    view = addPeopleItemView;
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    int width = ScreenUtils.getScreenWidth(((Activity) context));
                    // The empty row fills the screen below the action bar and the square post. A
                    // 1080 by 2000 screen with a 150 pixel bar gives 2000 - 150 - 1080 = 770.
                    view.setLayoutParams(new RecyclerBase.MarginLayoutParams(width, ScreenUtils.getScreenHeight(((Activity) context)) - actionBar.getHeight() - width));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both the empty row and the add button open the search bar.
                            setSearchMode(true);
                        }
                    });
                    break;
                }
                case 2: {
                    view = new TextInfoCell(context);
                    break;
                }
                case 5: {
                    AddPersonTagView addPersonTagView = new AddPersonTagView(context);
                    view = addPersonTagView;
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    view.setLayoutParams(new RecyclerBase.MarginLayoutParams(-1, -2));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSearchMode(true);
                        }
                    });
                    break;
                }
                case 4: {
                    TagPeopleProfileView profileView = new TagPeopleProfileView(context);
                    view = profileView;
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));

                    // The listener is set once per created view and reads profileView.profile at
                    // click time, so a recycled row removes whatever profile it shows now.
                    // List.remove drops the first equal entry.
                    profileView.closeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            taggedProfiles.remove(profileView.profile);
                            updateItemPositions();
                        }
                    });
                    break;
                }
                case 3: {
                    ProfileItemView profileItemView = new ProfileItemView(context, false, true);
                    view = profileItemView;
                    profileItemView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                    profileItemView.needDivider = false;
                    break;
                }
                case 6: {
                    RubinoHintTextView hintTextView = new RubinoHintTextView(context, true);
                    view = hintTextView;
                    view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                    break;
                }
                default: {
                    DefaultItemView defaultItemView = new DefaultItemView(context);
                    view = defaultItemView;
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                }
            }
            return new RecyclerListView.ItemHolder(view);
        }
    }

    /**
     * Runs one search page. fromFirst true clears the results and asks from the start, while false
     * passes lastProfileId as a cursor and appends. A null or empty query skips the request,
     * empties the results and marks the search complete, which in search mode brings up the
     * no-result row.
     */
    void searchProfiles(final String query, final boolean fromFirst) {

        // Disposing the previous observer also cancels its upstream doOnNext step, so an older
        // query's response can no longer change the results.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        if (query == null || query.isEmpty()) {
            isSearchLoading = false;
            searchResults.clear();
            searchCompleted = true;

            updateItemPositions();

            return;
        }

        // The doOnNext step changes searchResults and the flags on the main thread. Only
        // onNext, on the main thread, refreshes the rows.
        searchDisposable = RubinoRepository.getInstance().searchProfiles(query, fromFirst ? null : lastProfileId, 50)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Rubino.ProfileListObject>() {
                    @Override
                    public void accept(Rubino.ProfileListObject profileListObject) throws Exception {
                        if (profileListObject != null) {
                            isLoadingMore = false;
                            // A fresh search replaces the list, and a later page appends to it.
                            if (fromFirst) searchResults.clear();

                            // skip profiles that are already tagged
                            ArrayList<RubinoProfileObject> profiles = new ArrayList<>();
                            // Drops results whose id equals any tagged profile's id. With tags a
                            // and b, results a, c and d keep only c and d. The check scans every
                            // tag for each result.
                            if (taggedProfiles != null && taggedProfiles.size() > 0) {
                                for (RubinoProfileObject profile : profileListObject.profiles) {
                                    boolean found = false;
                                    for (RubinoProfileObject taggedProfile : taggedProfiles) {
                                        if (taggedProfile.id.equals(profile.id)) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) profiles.add(profile);
                                }
                            } else {
                                profiles.addAll(profileListObject.profiles);
                            }

                            int itemCount = profiles.size();
                            if (itemCount > 0) {
                                searchResults.addAll(profiles);
                                // The cursor moves only when something was kept. If every result
                                // was filtered out, lastProfileId stays where it was.
                                lastProfileId = profiles.get(itemCount - 1).id;
                            }

                            // Marked complete even when nothing was kept, so a page that filters
                            // down to empty leads to the no-result row.
                            searchCompleted = true;
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<Rubino.ProfileListObject>() {
                    @Override
                    public void onNext(Rubino.ProfileListObject hashtagListObject) {
                        // Disposes after the first item, so only one response is applied per
                        // search and onComplete is never reached.
                        dispose();

                        isSearchLoading = false;
                        updateItemPositions();
                    }

                    @Override
                    public void onError(Throwable e) {
                        isSearchLoading = false;
                        // Clearing the remembered query lets the same text start a new search. The
                        // results already shown stay as they were.
                        searchQuery = null;
                        updateItemPositions();

                        dispose();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // Also added to the fragment's compositeDisposable, so disposing that composite ends this
        // search too.
        compositeDisposable.add(searchDisposable);
    }

    public void onQueryChanged(String query) {
        // Repeated text is ignored. Otherwise the loading flag is raised before the request, which
        // keeps the no-result row hidden until the response is applied.
        if (searchQuery != null && searchQuery.equals(query)) return;
        searchQuery = query;
        isSearchLoading = true;
        searchProfiles(query, true);
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Brings the rows in line with the current lists and flags each time the fragment resumes.
        updateItemPositions();
    }
}
