/*
 * Shows the management screen of a group or channel. The screen is a list of settings rows picked
 * from the chat's access rights, then a divider, then a paged list of members loaded from the
 * server, then a loading cell while more pages exist. updateRows turns the access rights and list
 * sizes into row positions. MembersAdapter renders from those positions and onRowClick reads them.
 * fetchMembers pages through members with a cursor and the isLoading guard, and binding the last
 * visible row asks for the next page. Search first filters the members already loaded, then after
 * a delay pages server results with a separate cursor into SearchAdapter. Chat notifications reset
 * the members or reload the chat; while the fragment is paused they are only recorded, and
 * onResume replays them.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.ShadowCell;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.messenger.objects.GuidUtils;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextInfoCell;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.InChatMember;
import ir.velsavan.iptv.model.messenger.ReplyRequestObjectCreatorInput;
import ir.velsavan.iptv.model.messenger.ReplyRequestObjectCreatorOutput;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.ralbefen.messenger.manager.ContactManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * Registers for four chat notifications in onFragmentCreate and removes the same four in
 * onFragmentDestroy. setChatInfo reads chat.abs_object.type at once, so the result given to the
 * constructor must carry a dialog with a chat.
 */
public class ChatManageFragment extends BaseFragment implements NotificationCenter.NotificationObserver {

    /**
     * Rows shown by SearchAdapter. They are first replaced by the local filter in searchMembers,
     * then extended by server pages through addSearchResults; the current user is left out in both
     * paths.
     */
    private ArrayList<InChatMember> searchMembers;
    /**
     * Display names kept parallel to searchMembers, appended in the same order by
     * addSearchResults.
     */
    private ArrayList<CharSequence> searchMemberNames;

    /**
     * Scratch list filled on a computation thread from the loaded members that match the query,
     * then copied into searchMembers on the main thread.
     */
    ArrayList<InChatMember> searchResults;
    /**
     * Paging state for server search. It is kept apart from nextCursor and hasMoreMembers, so
     * searching does not move the position of the plain member list.
     */
    public String searchNextCursor;
    public boolean searchHasMore;
    /**
     * Query text already lowercased by observeSearchField and trimmed by onSearchTextReady. It is
     * matched against lowercased searchable names and also sent to the server as the search term.
     */
    private String searchQuery;
    /**
     * Cursor for the next page of the plain list; null makes fetchMembers ask for the first page.
     */
    private String nextCursor;
    private boolean hasMoreMembers;
    /**
     * Set when fetchMembers starts a request and cleared on its next, error or complete, and by
     * every list reset. While it is set a second fetch returns early, so only one page request is
     * made at a time.
     */
    private boolean isLoading;

    private EmptyStateView emptyView;
    private MembersAdapter membersAdapter;
    private SearchAdapter searchAdapter;
    private RecyclerListView recyclerView;

    /**
     * Each row field holds a position in MembersAdapter, or -1 when that row is not shown.
     * updateRows recomputes all of them, so it must run after any change to access rights, member
     * count or search state and before the adapter is refreshed.
     */
    private int infoRow;
    private int bannedRow;
    private int changeCreatorRow;
    private int acceptCreatorRow;
    private int adminsRow;
    private int restrictedRow;
    private int dividerRow;
    /**
     * membersStartRow is inclusive and membersEndRow exclusive; position minus membersStartRow
     * indexes memberGuids.
     */
    private int membersStartRow;
    private int membersEndRow;
    private int membersDividerRow;
    private int loadingRow;
    private int memberAccessRow;
    private int rowCount;

    /**
     * memberGuids keeps the list order and membersByGuid resolves each guid to its member.
     * fetchMembers and removeMember change both together, so every guid in the list has an entry
     * in the map.
     */
    private ArrayList<String> memberGuids;
    private HashMap<String, InChatMember> membersByGuid;

    /**
     * Derived from the chat type in setChatInfo. When neither is true, fetchMembers sends no
     * request.
     */
    private boolean isGroup;
    private boolean isChannel;

    /**
     * Chat from the latest result's dialog. A result without a dialog keeps the previous chat.
     */
    private  ChatObject chat;
    ChatManager.ChatResult chatInfo;

    /**
     * Set by didReceivedNotification while the fragment is paused; onResume performs the deferred
     * reset or reload once and clears the flag.
     */
    private boolean reloadPending;
    private boolean refreshPending;

    private boolean isSearchExpanded;
    /**
     * True once the search field holds non-empty text and false again after collapse. It decides
     * which cursor and query fetchMembers sends, which hasMore flag updateRows checks, and which
     * adapter reloadMembers refreshes.
     */
    private boolean inSearchMode;


    /**
     * Handles to in-flight work. Each one is disposed before its replacement starts, so results
     * from an older request or query are not applied over newer ones.
     */
    private Disposable searchTask;
    private DisposableObserver<ContactManager.MembersPage> searchDisposable;
    private DisposableObserver<ChatManager.ChatResult> loadDisposable;
    private DisposableObserver<MessangerOutput<ReplyRequestObjectCreatorOutput>> requestDisposable;

    /**
     * Fills in the base fragment's type and name, and creates the search lists before setChatInfo
     * runs.
     */
    public ChatManageFragment(ChatManager.ChatResult chatResult) {
        fragmentType = FragmentType.Messenger;
        fragmentName = "ChannelEditActivity";

        searchMembers = new ArrayList<>();
        searchMemberNames = new ArrayList<>();

        setChatInfo(chatResult);
    }

    /**
     * Also called from loadChat on a computation thread with a freshly resolved result, so the
     * group and channel flags follow server-side changes to the chat.
     */
    public void setChatInfo(ChatManager.ChatResult chatResult) {
        if (chatResult != null && chatResult.dialog != null) {
            chat = chatResult.dialog.chat;
        }
        chatInfo = chatResult;

        isGroup = chat.abs_object.type == ChatObject.ChatType.Group;
        isChannel = chat.abs_object.type == ChatObject.ChatType.Channel;
    }

    /**
     * Clears both member structures, renumbers and redraws the now empty list, then starts again
     * from the first page. Used when the server reports that this chat's membership changed.
     */
    private void resetMembers() {
        if (memberGuids == null)
            memberGuids = new ArrayList<>();
        if (membersByGuid == null)
            membersByGuid = new HashMap<>();

        memberGuids.clear();
        membersByGuid.clear();
        updateRows();
        if (membersAdapter != null)
            membersAdapter.notifyDataSetChanged();

        // The loading flag and cursor are cleared before loadMoreMembers, so fetchMembers's guards
        // do not block the new first-page request.
        isLoading = false;
        nextCursor = null;
        hasMoreMembers = true;
        loadMoreMembers();
    }

    /**
     * Clears the member list and paging state like resetMembers but does not fetch;
     * onFragmentCreate requests the first page right after calling it.
     */
    private void reloadMembers() {
        nextCursor = null;
        hasMoreMembers = true;

        isLoading = false;
        if (memberGuids == null)
            memberGuids = new ArrayList<>();
        else
            memberGuids.clear();
        if (membersByGuid == null)
            membersByGuid = new HashMap<>();
        else
            membersByGuid.clear();

        // Only the adapter currently shown is refreshed. Both adapters can still be null when this
        // runs from onFragmentCreate.
        updateRows();
        if (!inSearchMode && membersAdapter != null)
            membersAdapter.notifyDataSetChanged();
        if (inSearchMode && searchAdapter != null)
            searchAdapter.notifyDataSetChanged();
    }

    @Override
    public View createView(final Context context) {
        inSearchMode = false;

        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);

        if (isGroup) {
            actionBar.setTitle(LocaleHelper.getString(R.string.ManageGroup));
        } else if (isChannel) {
            actionBar.setTitle(LocaleHelper.getString(R.string.ManageChannel));
        }
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);


        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (getParentActivity() == null) {
                    return;
                }
                // Menu id -1 closes the fragment; the search item below is added with id 1.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        // Created before the search listener is attached, because every listener callback uses it.
        searchAdapter = new SearchAdapter(context);
        ActionBarMenuItem item = actionBar.createMenu().addItem(1, R.drawable.ic_ab_search);
        item.setIsSearchField(true);
        item.setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {

            @Override
            public void onSearchCollapse() {
                // Collapsing search puts MembersAdapter back and renumbers for the plain list.
                // searchDisposable holds the latest fetchMembers request of either mode, so that
                // page is dropped. isLoading is cleared so the next plain page can load.
                searchAdapter.updateSearchQuery(null);
                isSearchExpanded = false;
                inSearchMode = false;
                recyclerView.setAdapter(membersAdapter);
                updateRows();
                membersAdapter.notifyDataSetChanged();
                recyclerView.setFastScrollVisible(true);
                recyclerView.setVerticalScrollBarEnabled(false);
                if (searchDisposable != null)
                    searchDisposable.dispose();
                isLoading = false;
            }

            @Override
            public void onSearchExpand() {
                isSearchExpanded = true;
            }

            @Override
            public void onTextChanged(EditText editText) {
                if (searchAdapter == null)
                    return;
                String query = editText.getText().toString();

                // The adapter is switched only for non-empty text; clearing the text leaves the
                // current adapter in place.
                if (query.length() != 0) {
                    inSearchMode = true;
                    if (recyclerView != null) {
                        recyclerView.setAdapter(searchAdapter);
                        searchAdapter.notifyDataSetChanged();
                        recyclerView.setFastScrollVisible(false);
                        recyclerView.setVerticalScrollBarEnabled(true);
                    }
                }

                // This only cancels the adapter's timer and, for null, redraws the list. The
                // actual search runs through the debounced stream set up in observeSearchField.
                searchAdapter.updateSearchQuery(query);
            }
        });
        item.getSearchField().setHint("جستجو");


        // A 150 ms pause in typing sends the text to searchMembers.
        observeSearchField(item.getSearchField(), 150);

        membersAdapter = new MembersAdapter(context);

        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        // The list shows this view when its adapter reports no rows.
        emptyView = new EmptyStateView(context);
        emptyView.setShowAtCenter(true);
        emptyView.setText("هیچ نتیجه ای پیدا نشد.");
        emptyView.hide();
        frameLayout.addView(emptyView, LayoutHelper.createFrame(-1, -1));

        // Returning false lets Android draw alpha changes of the list without an offscreen layer.
        recyclerView = new RecyclerListView(context) {
            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }
        };
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT));
        recyclerView.setAdapter(membersAdapter);
        // Click positions are adapter positions, which onRowClick compares with the row fields
        // from updateRows.
        recyclerView.setOnItemClickListener((view, position) -> {
            onRowClick(view, position);
        });
        recyclerView.setOnItemLongClickListener((view, position) -> {

            return false;
        });
        // The scroll listener does nothing; paging starts when the last row is bound in
        // onBindViewHolder.
        recyclerView.setOnScrollListener(new RecyclerBase.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerBase recyclerBase, int dx, int dy) {
            }
        });

        return fragmentView;
    }

    /**
     * While SearchAdapter is shown, every click goes to showMemberOptions, which ignores views
     * that are not MemberCell, such as the loading cell. Otherwise the position is matched against
     * the row fields. The restricted row field is always -1 and never matches a real position.
     */
    private void onRowClick(View view, int position) {
        if (getParentActivity() == null) {
            return;
        }
        if (recyclerView.getAdapter() == searchAdapter) {
            // in search mode
            showMemberOptions(view);
        } else {
            // default mode
            if (position >= membersStartRow && position < membersEndRow) {
                showMemberOptions(view);
            } else if (position == bannedRow || position == adminsRow) {
                // The banned row opens the users screen with type 0 and the admins row with type
                // 1; both pass 0 and false for the other arguments.
                int type;
                if (position == bannedRow) {
                    type = 0;
                } else {
                    type = 1;
                }
                ChannelUsersActivity fragment = new ChannelUsersActivity(chatInfo, type, 0, false);
                presentFragment(fragment);
            } else if (position == restrictedRow) {
                // the restricted row has no action
            } else if (position == changeCreatorRow) {
                // The change-creator row opens the same users screen with type 1 and a third
                // argument of 2.
                ChannelUsersActivity fragment = new ChannelUsersActivity(chatInfo, 1, 2, false);
                presentFragment(fragment);
            } else if (position == infoRow) {
                if (chatInfo != null) {
                    ChatInfoEditFragment fragment = new ChatInfoEditFragment(chatInfo);
                    presentFragment(fragment);
                }
            } else if (position == memberAccessRow) {
                SetMembersAccessFragment fragment = new SetMembersAccessFragment(chatInfo);
                presentFragment(fragment);
            } else if (position == acceptCreatorRow) {
                // Asks for confirmation before answering the creator request. The message depends
                // on the chat kind; a chat that is neither group nor channel gets no dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                if (chat.isGroup()) {
                    builder.setMessage(LocaleHelper.getString(R.string.AreYouSureAcceptGroupCreator));
                } else if (chat.isChannel()) {
                    builder.setMessage(LocaleHelper.getString(R.string.AreYouSureAcceptChannelCreator));
                } else {
                    return;
                }
                builder.setTitle(LocaleHelper.getString(R.string.AppNameFarsi));

                // Both buttons end in sendJoinReply, with true for accept and false for reject.
                builder.setPositiveButton(LocaleHelper.getString(R.string.accept), (dialog, which) -> onAcceptConfirmed(dialog, which));

                builder.setNegativeButton(LocaleHelper.getString(R.string.reject), (dialog, which) -> onRejectConfirmed(dialog, which));
                showDialog(builder.create());
            }
        }
    }

    private void onAcceptConfirmed(DialogInterface dialog, int which) {
        sendJoinReply(true);
    }

    private void onRejectConfirmed(DialogInterface dialog, int which) {
        sendJoinReply(false);
    }

    /**
     * Receives the debounced lowercased text and trims it. Text made only of spaces becomes empty,
     * and searchMembers then clears the search results.
     */
    private void onSearchTextReady(Object o) throws Exception {
        searchMembers(o.toString().trim());
    }

    /**
     * Requests a page only when the chat grants ViewMembers and is a group or channel.
     * fetchMembers then applies its own guards for hasMore, the chat guid and a request already
     * running.
     */
    private void loadMoreMembers() {
        if (chat != null && chat.access != null && chat.access.contains(ChatObject.ChatAccessEnum.ViewMembers) && (isGroup || isChannel))
            fetchMembers();
    }

    /**
     * Reads the member stored on the cell under the viewTag2 tag and opens that member's chat
     * profile. Any exception, such as a cell with no member stored, is swallowed and nothing
     * opens.
     */
    private void showMemberOptions(View view) {
        if (view instanceof MemberCell) {
            try{
                InChatMember user = (InChatMember) view.getTag(R.id.viewTag2);
                ir.ralbefen.messenger.manager.ChatManager.getInstance().openChatProfile(user.member_guid, user.member_type, null, null, null, null, null, user.getAbsObject(), false);
            }catch (Exception e){}
        }
    }


    /**
     * RxBinding's textChanges emits the current text as soon as it is subscribed, and skip(1)
     * drops that first value. Each change is lowercased and held until 150 ms pass without another
     * change. For example, quickly typing "Ab" and stopping sends one value, "ab", to
     * onSearchTextReady on the main thread.
     */
    private void observeSearchField(EditText editText, final int delay) {
        RxTextView.textChanges(editText).skip(1).map(new Function<CharSequence, Object>() {
            @Override
            public Object apply(CharSequence charSequence) throws Exception {
                return charSequence.toString().toLowerCase();
            }
        }).debounce(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> ChatManageFragment.this.onSearchTextReady(o));
    }

    /**
     * Rows are the entries of searchMembers followed by one loading cell whenever updateRows has
     * set loadingRow. In search mode updateRows sets loadingRow from searchHasMore.
     */
    private class SearchAdapter extends RecyclerListView.RecyclerAdapter {

        private Context mContext;
        private Timer searchTimer;
        private Debouncer debouncer;

        public SearchAdapter(Context context) {
            mContext = context;
            // When the debouncer fires, it refreshes the list.
            debouncer = new Debouncer(true);
            debouncer.setListener(new Debouncer.Listener() {
                @Override
                public void onDebounce() {
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Cancels any pending timer and logs a failure to cancel. Only a null query, sent when
         * search collapses, also refreshes the list.
         */
        public void updateSearchQuery(String query) {
            try {
                if (searchTimer != null)
                    searchTimer.cancel();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
            if (query == null) {
                notifyDataSetChanged();
            }
        }

        /**
         * Adds a page of server results to the search list on the main thread, leaving out the
         * current user, then renumbers the rows and refreshes.
         */
        public void addSearchResults(final ArrayList<InChatMember> results, final ArrayList<CharSequence> names) {
            // Moves to the main thread so searchMembers changes and the refresh happen on the UI
            // thread. The work is added to compositeDisposable so it stops with the fragment.
            compositeDisposable.add(Observable.just(1).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            for (InChatMember member : results) {
                                if (!isCurrentUser(member)) {
                                    searchMembers.add(member);
                                    searchMemberNames.add(member.getName());
                                }
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            updateRows();
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }

        @Override
        public int getItemCount() {
            // For example, three matches with more results pending gives four rows: indexes 0 to 2
            // are members and 3 is the loading cell.
            int count = searchMembers.size();
            if (loadingRow >= 0) {
                count++;// add loading cell
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the member entries is the loading cell.
            if (position < searchMembers.size()) {
                return 0;
            } else {// Loading view
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            // Binding the last row, normally the loading cell, asks for the next page. This is
            // skipped while loadingMore is set, which covers the delay between the local filter
            // and the first server page.
            if (position >= getItemCount() - 1 && !ChatManageFragment.this.loadingMore) {
                // load next members
                ChatManageFragment.this.loadMoreMembers();
            }

            switch (holder.getItemViewType()) {
                case 0: {
                    if (position < searchMembers.size()) {
                        InChatMember user = searchMembers.get(position);
                        MemberCell cell = (MemberCell) holder.itemView;
                        // The cell's plain tag holds its position in this adapter.
                        cell.setTag(position);
                        bindMemberView(cell, user);
                    }
                    break;
                }
                case 1: {
                    break;
                }
            }

        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0: {
                    view = new MemberCell(mContext, 8, true, false);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                }

                case 1:
                default:
                    view = new ShadowCell(mContext);
                    break;
            }
            return new RecyclerListView.ItemHolder(view);
        }

        /**
         * The loading cell cannot be clicked; member rows can.
         */
        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            int type = holder.getItemViewType();
            return type != 1;
        }
    }

    /**
     * Renders the rows laid out by updateRows, so rowCount and every row field must be current
     * before notifyDataSetChanged.
     */
    private class MembersAdapter extends RecyclerListView.RecyclerAdapter {
        private Context mContext;

        public MembersAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // Settings rows (type 0) and member rows (type 1) are clickable; dividers and the
            // loading cell are not.
            int type = holder.getItemViewType();
            return type == 0 || type == 1;
        }


        @Override
        public int getItemViewType(int position) {
            // Any position that matches no row field falls back to type 0, a settings cell.
            if (position == memberAccessRow || position == bannedRow || position == infoRow || position == changeCreatorRow || position == acceptCreatorRow || position == restrictedRow || position == adminsRow) {
                return 0;
            } else if (position >= membersStartRow && position < membersEndRow) {
                return 1;
            } else if (position == dividerRow || position == membersDividerRow) {
                return 2;
            } else if (position == loadingRow) {// loading
                return 3;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            // Binding the last position asks for another page. That position is the loading cell
            // while more members exist, or the members divider once paging has ended;
            // loadMoreMembers then does nothing because hasMoreMembers is false.
            if (position >= getItemCount() - 1 && !loadingMore) {
                loadMoreMembers();
            }

            switch (holder.getItemViewType()) {
                case 0: {
                    TextIconCell cell = (TextIconCell) holder.itemView;
                    cell.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                    // The tag stores the theme key used for the text color.
                    cell.setTag("windowBackgroundWhiteBlackText");
                    if (position == adminsRow) {
                        cell.setTextWithIcon(LocaleHelper.getString(R.string.admins).toString(), null, R.drawable.group_admin, true);
                    } else if (position == bannedRow) {
                        cell.setTextWithIcon(LocaleHelper.getString(R.string.black_list).toString(), null, R.drawable.group_banned, true);
                    } else if (position == changeCreatorRow) {
                        cell.setTextWithIcon(LocaleHelper.getString(R.string.changeCreator).toString(), null, R.drawable.creator_change, true);
                    } else if (position == acceptCreatorRow) {
                        cell.setTextWithIcon(LocaleHelper.getString(R.string.acceptCreator).toString(), null, R.drawable.creator_change, true);
                    } else if (position == memberAccessRow) {
                        cell.setTextWithIcon(LocaleHelper.getString(R.string.groupMemberAccess).toString(), null, R.drawable.group_log, true);
                    } else if (position == infoRow) {
                        cell.setTextWithIcon(LocaleHelper.getString(R.string.info).toString(), null, R.drawable.group_edit, true);
                    } else if (position == restrictedRow) {
                        // the restricted row shows no text
                    }
                    break;
                }
                case 1: {
                    MemberCell memberCell = (MemberCell) holder.itemView;
                    memberCell.setTag(position);
                    // Converts a list position to an index in memberGuids. For example, with
                    // membersStartRow 3, position 5 shows memberGuids.get(2).
                    InChatMember user = membersByGuid.get(memberGuids.get(position - membersStartRow));
                    bindMemberView(memberCell, user);
                    break;
                }
                case 2:
                    // The divider above the members uses the bottom-edge drawable when no member
                    // section follows it (membersStartRow -1), and the plain divider when members
                    // follow.
                    if (position == dividerRow) {
                        if (membersStartRow == -1) {
                            holder.itemView.setBackgroundDrawable(Theme.getThemedDrawable(mContext, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                        } else {
                            holder.itemView.setBackgroundDrawable(Theme.getThemedDrawable(mContext, R.drawable.greydivider, "windowBackgroundGrayShadow"));
                        }
                    } else {
                        holder.itemView.setBackgroundDrawable(Theme.getThemedDrawable(mContext, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                    }
                    break;
            }
        }

        @Override
        public void onViewRecycled(RecyclerBase.ItemViewHolder holder) {
            // Clears the avatar before the cell is reused for another member.
            if (holder.itemView instanceof MemberCell) {
                ((MemberCell) holder.itemView).clearAvatar();
            }
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0: {
                    view = new TextIconCell(mContext);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                }
                case 1: {
                    view = new MemberCell(mContext, 8, true, false);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                }
                case 2: {
                    view = new TextInfoCell(mContext);
                    break;
                }
                case 3: {
                    view = new ShadowCell(mContext);
                    break;
                }
            }
            // Every row fills the list's width and sizes its height to its content.
            view.setLayoutParams(new RecyclerBase.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.ItemHolder(view);
        }
    }

    /**
     * Set by searchMembers while a new query waits for its first server page, and cleared when
     * fetchMembers delivers a page or the query becomes empty. While it is set, binding the last
     * row of either adapter does not request a page.
     */
    private boolean loadingMore;

    /**
     * Binds the member, shows the admin badge only when the chat grants ViewAdmins, then decides
     * whether the row's menu shows. The current user and the creator never get a menu. When both
     * permission blocks below apply, the second one runs last and its result wins. Example: the
     * viewer has SetAdmin and group BanMember but not SuperAdmin, and the member is an admin
     * promoted by the viewer. The first block hides the menu, and the second block shows it again.
     */
    private void bindMemberView(MemberCell cell, InChatMember user) {
        cell.setMember(user, user.getName(), null);
        if (chat != null && chat.access != null) {

            if (chat.access.contains(ChatObject.ChatAccessEnum.ViewAdmins)) {
                if (user.join_type != null && user.join_type == InChatMember.JoinTypeEnum.Creator) {
                    cell.setIsAdmin(true);
                } else if (user.join_type != null && user.join_type == InChatMember.JoinTypeEnum.Admin) {
                    cell.setIsAdmin(true);
                } else {
                    cell.setIsAdmin(false);
                }
            }


            if (user.member_guid != null && GuidUtils.sameGuid(user.member_guid, AppPreferences.getInstance().getUser().user_guid)) {
                cell.setMenuVisible(false, null);

            } else {
                if (user.join_type == InChatMember.JoinTypeEnum.Creator) {
                    cell.setMenuVisible(false, null);
                } else {
                    // The outer check passes when the viewer may ban in a group, may view members
                    // in a channel, or has SetAdmin.
                    if ((chat.access != null ) && ((chat.isGroup() && chat.access.contains(ChatObject.ChatAccessEnum.BanMember)) || (chat.isChannel() && chat.access.contains(ChatObject.ChatAccessEnum.ViewMembers))) || chat.access.contains(ChatObject.ChatAccessEnum.SetAdmin)) {

                        // With SetAdmin, the menu is hidden for admins and shown for other
                        // members.
                        if (chat.access.contains(ChatObject.ChatAccessEnum.SetAdmin)) {
                            if (user.join_type == InChatMember.JoinTypeEnum.Admin) {
                                cell.setMenuVisible(false, null);
                            } else {
                                cell.setMenuVisible(true, removeClickListener);
                            }
                        }

                        if (chat.access != null && ((chat.isGroup() && chat.access.contains(ChatObject.ChatAccessEnum.BanMember)) || (chat.isChannel() && chat.access.contains(ChatObject.ChatAccessEnum.ViewMembers)))) {

                            // Under the ban rights, an admin can be acted on only with SuperAdmin
                            // or when the viewer promoted that admin; members who are not admins
                            // always get the menu.
                            if (user.join_type == InChatMember.JoinTypeEnum.Admin) {
                                if (chat.access.contains(ChatObject.ChatAccessEnum.SuperAdmin)) {
                                    cell.setMenuVisible(true, removeClickListener);
                                } else {
                                    if (GuidUtils.sameGuid(user.promoted_by_object_guid, AppPreferences.getInstance().getUser().user_guid)) {
                                        cell.setMenuVisible(true, removeClickListener);
                                    } else {
                                        cell.setMenuVisible(false, null);
                                    }
                                }
                            } else {
                                cell.setMenuVisible(true, removeClickListener);
                            }
                        }

                    } else {
                        cell.setMenuVisible(false, null);
                    }
                }
            }

        }
    }

    /**
     * Assigns row positions in a fixed order and skips any row whose access right is missing.
     * Example: with ChangeInfo, SetAdmin and ViewMembers, and 5 loaded members with more pending:
     * info 0, admins 1, divider 2, members 3 to 7, membersEndRow 8, members divider 8, loading 9,
     * rowCount 10.
     */
    private void updateRows() {
        memberAccessRow = -1;
        changeCreatorRow = -1;
        acceptCreatorRow = -1;

        rowCount = 0;

        if (chat.access != null && chat.access.contains(ChatObject.ChatAccessEnum.ChangeInfo))
            infoRow = rowCount++;
        else
            infoRow = -1;

        restrictedRow = -1;

        if (chat.access != null && chat.access.contains(ChatObject.ChatAccessEnum.SetAdmin))
            adminsRow = rowCount++;
        else
            adminsRow = -1;

        if (chat.access != null && chat.access.contains(ChatObject.ChatAccessEnum.SetMemberAccess))
            memberAccessRow = rowCount++;
        else
            memberAccessRow = -1;
        if ((chat.access != null) && ((chat.isGroup() && chat.access.contains(ChatObject.ChatAccessEnum.BanMember)) || (chat.isChannel() && chat.access.contains(ChatObject.ChatAccessEnum.ViewMembers))))
            bannedRow = rowCount++;
        else
            bannedRow = -1;

        if (chat.access != null && chat.access.contains(ChatObject.ChatAccessEnum.RemoveObject))
            changeCreatorRow = rowCount++;
        else
            changeCreatorRow = -1;

        if (chat.access != null && chat.access.contains(ChatObject.ChatAccessEnum.AcceptOwner))
            acceptCreatorRow = rowCount++;
        else
            acceptCreatorRow = -1;

        dividerRow = rowCount++;
        if (chat.access != null && chat.access.contains(ChatObject.ChatAccessEnum.ViewMembers)) {
            membersStartRow = rowCount;
            // In search mode the member section is sized from SearchAdapter's count, which already
            // includes its own loading cell.
            if (inSearchMode && searchAdapter != null) {
                rowCount += searchAdapter.getItemCount();
            } else {
                rowCount += memberGuids.size();
            }
            membersEndRow = rowCount;
            membersDividerRow = membersEndRow;
            rowCount++;

            // && binds tighter than ||, so the loading row follows hasMoreMembers in plain mode
            // and searchHasMore in search mode.
            if (!inSearchMode && hasMoreMembers || inSearchMode && searchHasMore) {
                loadingRow = rowCount++;
            } else {
                loadingRow = -1;
            }

        } else {
            membersStartRow = -1;
            membersEndRow = -1;
            loadingRow = -1;
            membersDividerRow = -1;
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (chat == null) return;

        if (id == NotificationCenter.chatMembersChanged) {
            String chatGuid = (String) args[0];
            if (GuidUtils.sameGuid(chat.object_guid, chatGuid)) {
                if (isPaused) {
                    reloadPending = true;
                } else {
                    resetMembers();
                }
            }
        } else if (id == NotificationCenter.chatDeleted || id == NotificationCenter.chatLeft) {
            String chatGuid = (String) args[0];
            if (GuidUtils.sameGuid(chat.object_guid, chatGuid)) {
                if (ApplicationLoader.mainActivity != null && this == ApplicationLoader.mainActivity.getLastFragment()) {
                    finishFragment();
                } else {
                    removeSelfFromStack();
                }
            }
        } else if (id == NotificationCenter.chatInfoChanged) {
            String chatGuid = (String) args[0];
            if (GuidUtils.sameGuid(chat.object_guid, chatGuid)) {
                if (isPaused) {
                    refreshPending = true;
                } else {
                    loadChat();
                }
            }
        }
    }


    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatMembersChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatDeleted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatInfoChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatLeft);

        if (memberGuids == null) {
            memberGuids = new ArrayList<>();
        }
        if (membersByGuid == null) {
            membersByGuid = new HashMap<>();
        }

        reloadMembers();
        loadMoreMembers();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        // Removes the same four observers that onFragmentCreate added.
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatMembersChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatDeleted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatInfoChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatLeft);
    }

    /**
     * A null member is never the current user. Otherwise the member's guid is compared with the
     * logged-in user's guid.
     */
    private boolean isCurrentUser(InChatMember user) {
        if (user == null)
            return false;

        return GuidUtils.sameGuid(user.member_guid, AppPreferences.getInstance().getUser().user_guid);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (reloadPending) {
            resetMembers();
            reloadPending = false;
        }
        if (refreshPending) {
            loadChat();
            refreshPending = false;
        }
    }

    /**
     * Disposes any earlier reload, then resolves the chat again from its guid and type.
     * setChatInfo runs on a computation thread. Then, on the main thread, the rows are renumbered,
     * the list redrawn, and the screen closed if the new access no longer allows the settings
     * page. Errors are ignored, so the old state stays.
     */
    private void loadChat() {
        if (chatInfo == null) {
            return;
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        DisposableObserver<ChatManager.ChatResult> observer = ChatManager.getInstance()
                .resolveChatInfo(chatInfo.objectGuid, chatInfo.type, null, null, null, null, null, null)
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<ChatManager.ChatResult>() {
                    @Override
                    public void accept(ChatManager.ChatResult chatResult) throws Exception {
                        ChatManageFragment.this.setChatInfo(chatResult);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChatManager.ChatResult>() {
                    @Override
                    public void onNext(ChatManager.ChatResult o) {
                        updateRows();
                        if (membersAdapter != null) {
                            membersAdapter.notifyDataSetChanged();
                        }
                        exitIfNeeded();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        loadDisposable = observer;
        compositeDisposable.add(observer);
    }

    /**
     * Shows a blocking progress dialog whose only way out is its Cancel button, which disposes the
     * request. On success the returned chat update is applied and chatInfoChanged is posted for
     * this chat. This fragment observes that notification and reloads the chat in response. On
     * error the dialog is only dismissed.
     */
    private void sendJoinReply(boolean accept) {
        if (chatInfo == null) {
            return;
        }

        if (requestDisposable != null) {
            requestDisposable.dispose();
        }

        final AlertDialog dialog = new AlertDialog(getParentActivity(), 1);

        dialog.setMessage(LocaleHelper.getString(R.string.sendingRequest));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // true sends Accept and false sends Reject.
        ReplyRequestObjectCreatorInput.ActionEnum action = accept ? ReplyRequestObjectCreatorInput.ActionEnum.Accept : ReplyRequestObjectCreatorInput.ActionEnum.Reject;

        DisposableObserver<MessangerOutput<ReplyRequestObjectCreatorOutput>> observer = MessengerApi.getInstance().replyRequestObjectCreator(new ReplyRequestObjectCreatorInput(chatInfo.objectGuid, action)).subscribeWith(new DisposableObserver<MessangerOutput<ReplyRequestObjectCreatorOutput>>() {
            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MessangerOutput<ReplyRequestObjectCreatorOutput> o) {
                if (o != null && o.data != null && o.data.chat_update != null) {
                    ChatManager.getInstance().onChatUpdate(o.data.chat_update);
                }
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatInfoChanged, chatInfo.objectGuid);
                dialog.dismiss();
            }
        });

        requestDisposable = observer;
        compositeDisposable.add(observer);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, LocaleHelper.getStringFor("Cancel", R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    if (requestDisposable != null) {
                        requestDisposable.dispose();
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        });
        dialog.show();
    }


    /**
     * Hands the choice of action to ChatMemberDialogs. When an action completes, the guid is
     * removed from both member structures and the rows are renumbered, so the list shrinks without
     * another server request.
     */
    public void removeMember(InChatMember user) {
        ChatMemberDialogs.showMemberOptions(chat, user, ChatManageFragment.this, new ChatMemberDialogs.MemberActionCallback() {
            @Override
            public void onActionDone(String memberGuid) {
                memberGuids.remove(memberGuid);
                membersByGuid.remove(memberGuid);
                updateRows();
                membersAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Shared by every member cell's menu. The member comes from the clicked view's viewTag2 tag,
     * and a view without one is ignored.
     */
    View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InChatMember user = (InChatMember) v.getTag(R.id.viewTag2);
            if (user == null) {
                return;
            }
            removeMember(user);
        }
    };

    private void exitIfNeeded() {
        // Defaults to leaving the screen. Only a result carrying a chat with access rights that
        // allow the settings page keeps it open.
        boolean exit = true;
        if (chatInfo != null && chatInfo.dialog != null && chatInfo.dialog.chat != null && chatInfo.dialog.chat.access != null) {
            exit = !chatInfo.dialog.chat.hasAccessToViewSettingPage();
        }
        if (exit) {
            if (ApplicationLoader.mainActivity != null && this == ApplicationLoader.mainActivity.getLastFragment()) {
                finishFragment();
            } else {
                removeSelfFromStack();
            }
        }
    }

    /**
     * Disposes any earlier search and page request first, so only the latest query applies. A
     * non-empty query filters the members already loaded and shows those matches at once. After
     * 900 ms it starts the server search from the plain list's current cursor. An empty query
     * clears the results, marks that no more exist and renumbers.
     */
    private void searchMembers(final String query) {
        loadingMore = true;
        emptyView.hide();
        if (searchTask != null) {
            searchTask.dispose();
        }
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        isLoading = false;

        if (query != null && !query.isEmpty()) {
            searchQuery = query;
            // filter the already loaded members first, then continue with the server search after a delay
            searchTask = Observable.just(1)
                    .observeOn(Schedulers.computation())
                    .doOnNext(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            if (searchResults == null) {
                                searchResults = new ArrayList<>();
                            } else {
                                searchResults.clear();
                            }
                            if (searchQuery != null && !searchQuery.isEmpty() && memberGuids != null) {
                                for (String guid : memberGuids) {
                                    InChatMember member = membersByGuid.get(guid);
                                    // Substring match on the lowercased searchable name. The query
                                    // is already lowercase, so "ab" matches a member named
                                    // "Abbas".
                                    if (member.getSearchAbleName().toLowerCase().contains(searchQuery) && !isCurrentUser(member)) {
                                        searchResults.add(member);
                                    }
                                }
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            searchMembers.clear();
                            searchMembers.addAll(searchResults);
                            // More results are assumed until the server reports otherwise, which
                            // keeps the loading row visible during the delay.
                            searchHasMore = true;
                            updateRows();
                            if (searchAdapter != null) {
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                    })
                    .delay(900, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            // The server search starts from the plain list's cursor, then
                            // loadMoreMembers sends the query with that cursor.
                            searchNextCursor = nextCursor;
                            if (!searchHasMore) {
                                searchHasMore = true;
                                updateRows();
                                if (searchAdapter != null) {
                                    searchAdapter.notifyDataSetChanged();
                                }
                            }
                            loadMoreMembers();
                        }
                    })
                    .subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            compositeDisposable.add(searchTask);
            return;
        }

        loadingMore = false;
        searchMembers.clear();
        searchHasMore = false;
        updateRows();
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns early when the active mode has no more pages, the chat is neither group nor channel,
     * it has no guid, or a request is already running. The active mode picks the cursor and query.
     * A plain page is appended to memberGuids and membersByGuid, while a search page is passed to
     * addSearchResults.
     */
    private void fetchMembers() {
        if (inSearchMode && !searchHasMore) return;
        else if (!inSearchMode && !hasMoreMembers) return;

        if (!isGroup && !isChannel) {
            return;
        }

        String object_guid = this.chat != null ? this.chat.object_guid : null;
        if (object_guid == null) {
            return;
        }

        if (isLoading) return;
        isLoading = true;

        // A one-element array so the callback can set it.
        final Boolean[] hasItemAdded = {false};

        String next = nextCursor;
        String q = null;

        if (inSearchMode) {
            next = searchNextCursor;
            q = searchQuery;
        }

        // Stored in searchDisposable in both modes, so collapsing search or starting a new query
        // drops whichever page is in flight.
        DisposableObserver<ContactManager.MembersPage> observer = searchDisposable = ContactManager.getInstance().fetchMembers(isGroup, object_guid, next, q)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ContactManager.MembersPage>() {
                    @Override
                    public void accept(ContactManager.MembersPage membersPage) throws Exception {
                        loadingMore = false;
                        // A null page leaves the cursors and hasMore flags unchanged.
                        if (membersPage != null) {
                            if (inSearchMode) {
                                searchNextCursor = membersPage.nextStartId;
                                searchHasMore = membersPage.hasContinue;
                            } else {
                                // The page's next start id and continue flag become the plain
                                // list's cursor and hasMore.
                                nextCursor = membersPage.nextStartId;
                                hasMoreMembers = membersPage.hasContinue;
                            }


                            if (membersPage.inChatMembers != null && membersPage.inChatMembers.size() > 0) {
                                // Only plain-mode pages are stored in the member structures;
                                // search pages are shown but not kept there.
                                if (!inSearchMode) {
                                    for (InChatMember member : membersPage.inChatMembers) {
                                        memberGuids.add(member.member_guid);
                                        membersByGuid.put(member.member_guid, member);
                                    }
                                }
                                hasItemAdded[0] = true;
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ContactManager.MembersPage>() {
                    @Override
                    public void onNext(ContactManager.MembersPage o) {
                        //to update some rows (like when hasMore changes from true to false)
                        updateRows();
                        // Rows are renumbered before either adapter redraws. A search page goes
                        // through addSearchResults, which removes the current user and redraws
                        // later on the main thread.
                        if (inSearchMode && searchAdapter != null) {
                            searchAdapter.addSearchResults(o.inChatMembers, new ArrayList<CharSequence>());
                        } else if (membersAdapter != null) {
                            membersAdapter.notifyDataSetChanged();
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }
                });
        compositeDisposable.add(observer);
    }
}
