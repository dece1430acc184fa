/*
 * Drives a RecyclerView search screen for messenger chats, with two layouts chosen by the query.
 * With an empty query it shows recents from the local database: an optional horizontal row of
 * recent users and a list of recent chats, channels, bots and users. With text it searches local
 * chats, channels, bots and users, then pages through server object search and server message
 * search as the user scrolls to the last row. search() resets the paging state, builds a fresh
 * result map and key list off the main thread, then swaps them into the fields on the main thread.
 * getItemCount, getItemViewType and getItemAt all derive positions from orderedKeys, the three
 * result maps and messageResults, so any change to one of them must keep the others in step.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.CallLog;
import ir.jallavan.rghapp.RecentUserCell;
import ir.jallavan.rghapp.ShadowCell;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.messenger.objects.ChatListItem;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.InSearchObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SearchGlobalInput;
import ir.velsavan.iptv.model.SearchGlobalMessagesInput;
import ir.velsavan.iptv.model.SearchGlobalMessagesOutput;
import ir.velsavan.iptv.model.SearchGlobalOutput;
import ir.velsavan.iptv.model.messenger.BotInfoObject;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.OnPresenterItemClickListener;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import io.reactivex.disposables.CompositeDisposable;

public class SearchAdapter extends RecyclerListView.SelectionAdapter {

    /**
     * When non-null, restricts every result source to chats of this type; null lets all types
     * through.
     */
    public ChatObject.ChatType chatType;
    private SearchListener listener;
    /**
     * Recent items keyed by object guid, built by the empty-query branch of search() and shown
     * only while isLocalMode is true.
     */
    public ConcurrentHashMap<String, SearchResult> recentResults = new ConcurrentHashMap<>();
    /**
     * Local database hits for a non-empty query, keyed by object guid; their keys form the front
     * of orderedKeys.
     */
    public ConcurrentHashMap<String, SearchResult> localResults = new ConcurrentHashMap<>();
    /**
     * Server object-search hits that were not already in localResults; loadMoreGlobal appends
     * their keys to orderedKeys after the local keys.
     */
    public ConcurrentHashMap<String, SearchResult> globalResults = new ConcurrentHashMap<>();
    /**
     * Server message hits, shown after the object sections and indexed by position arithmetic in
     * getItemAt rather than through orderedKeys.
     */
    public ArrayList<ChatListItem> messageResults = new ArrayList<>();
    /**
     * Display order of keyed results: in local mode the filtered recent chat guids; otherwise
     * local keys followed by global keys, page by page.
     */
    public ArrayList<String> orderedKeys = new ArrayList<>();
    public boolean isLocalMode;
    /**
     * Paging cursors returned by the server; null means the next request asks for the first page,
     * and loadMoreMessages also uses null to start a new messageResults list.
     */
    public String globalNextStartId;
    public String messagesNextStartId;
    /**
     * Set while a page request is in flight so repeated binds of the last row do not start a
     * second request; cleared on success, completion or error.
     */
    boolean isMessagesLoading;
    boolean isGlobalLoading;
    private Context context;
    private CompositeDisposable disposables;
    private Disposable searchDisposable;
    private Disposable globalSearchDisposable;
    private Disposable messagesSearchDisposable;
    /**
     * When true, no trailing loading row is counted and binding the last row starts no page load.
     */
    private boolean isLoadMoreHidden;
    /**
     * Holds the inner horizontal recent-users list created for view type 5, not the list this
     * adapter is attached to.
     */
    private RecyclerListView recyclerView;
    /**
     * Last normalized query; used to skip repeated searches, to highlight usernames and as the
     * text for page loads. Setting it to null makes the next search() run even for the same text.
     */
    private String query;
    private ArrayList<UserObject2> recentUsers = new ArrayList<>();

    /**
     * True while the server may have more object-search pages; search() sets it only for queries
     * of four or more characters.
     */
    boolean hasMoreGlobal = true;

    boolean hasMoreMessages = true;

    /**
     * Result of the last non-local getItemCount call; getItemViewType and onBindViewHolder compare
     * positions with it to find the last row.
     */
    private int itemCountCache = 0;


    /**
     * The caller owns the CompositeDisposable; every search and page subscription is added to it
     * so the caller can dispose them all together.
     */
    public SearchAdapter(Context context, CompositeDisposable disposables) {
        this.context = context;
        this.disposables = disposables;
    }

    /**
     * The tag is the user guid that RecentUsersAdapter sets when it binds a cell.
     */
    private void onItemClick(View view, int pos) {
        if (listener != null) {
            listener.onItemClicked((String) view.getTag());
        }
    }

    /**
     * Returns true so the long press is consumed even when no listener is set.
     */
    private boolean onItemLongClick(View view, int pos) {
        if (listener != null) {
            listener.onItemLongClicked((String) view.getTag());
        }
        return true;
    }

    /**
     * Clears stored recents and reloads the empty-query view; query is nulled first so search("")
     * is not skipped as a repeat, loadMore true keeps the loading row hidden, and the callback
     * does nothing.
     */
    public void clearRecent() {
        query = null;
        DatabaseHelper.getInstance().clearRecentChats();
        search("", true, new OnPresenterItemClickListener() {
            @Override
            public void onClick(BaseItemPresenter.BaseViewHolder viewHolder) {
            }
        });
    }

    /**
     * Walks only the currently attached children of the inner recent-users list and updates the
     * cells showing this guid; cells bound later read fresh data through RecentUsersAdapter
     * anyway.
     */
    public void refreshDialogItem(String object_guid) {
        if (recyclerView == null || recyclerView.getAdapter() == null)
            return;
        int count = recyclerView.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof RecentUserCell) {
                RecentUserCell userCell = (RecentUserCell) child;
                if (object_guid.equals(userCell.getDialogId())) {
                    userCell.update(1);
                }
            }
        }
    }

    /**
     * Disposes all three pending pipelines so no late result is swapped in, and nulls query so the
     * same text can be searched again.
     */
    public void cancelSearches() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (globalSearchDisposable != null) {
            globalSearchDisposable.dispose();
        }
        if (messagesSearchDisposable != null) {
            messagesSearchDisposable.dispose();
        }
        query = null;
    }

    /**
     * Maps an adapter position to a SearchResult or, for message rows, a ChatListItem; any index
     * error is caught and yields null, which callers filter with instanceof.
     */
    public Object getItemAt(int i) {
        try {
            if (isLocalMode) {
                // In local mode the recent-users row takes two positions (People header and the
                // row), and the Recent header one more, so with recent users position 3 maps to
                // orderedKeys index 0, and without them position 1 does.
                int headerHeight = 0;
                if (!recentUsers.isEmpty()) {
                    headerHeight = 2;
                } else {
                    headerHeight = 0;
                }

                return recentResults.get(orderedKeys.get(i - 1 - headerHeight));
            } else {
                // Non-local layout: local rows at 0..L-1, a header at L, global rows at L+1..L+G
                // read through orderedKeys index i-1. With L=2 and G=3, position 3 reads key 2,
                // the first global key.
                if (i < localResults.size()) {
                    return localResults.get(orderedKeys.get(i));
                } else if (globalResults.size() > 0 && i >= localResults.size() + 1 && i < globalResults.size() + localResults.size() + 1) {
                    return globalResults.get(orderedKeys.get(i - 1));
                } else if (globalResults.size() > 0 && messageResults.size() > 0) {
                    return messageResults.get(i - localResults.size() - globalResults.size() - 1 - 1);
                } else if (globalResults.size() == 0 && messageResults.size() > 0) {
                    return messageResults.get(i - localResults.size() - 1);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Local mode: one Recent header plus the recent entries when there are any, plus two
        // positions for the People header and users row. Four recents with recent users gives
        // 4+1+2=7.
        if (isLocalMode) {
            return (recentResults.isEmpty() ? 0 : recentResults.size() + 1) + (recentUsers.isEmpty() ? 0 : 2);
        } else {
            int count = 0;

            // One header each for the global and message sections, and one trailing loading row
            // while more pages may exist; orderedKeys.size() already covers both local and global
            // rows.
            if (globalResults.size() > 0) {
                count++;
            }
            if (messageResults.size() > 0) {
                count++;
            }
            if (!isLoadMoreHidden && (hasMoreGlobal || hasMoreMessages)) {
                count++;
            }
            // Example: 2 local, 3 global, 4 messages and the loading row gives 2 headers + 1 + 4 +
            // 5 = 12, with the loading row at 11. The value is cached for getItemViewType and
            // onBindViewHolder.
            return itemCountCache = count + messageResults.size() + orderedKeys.size();
        }
    }

    // View types: 0 chat result, 1 section header, 2 message result, 3 loading shadow, 5 recent users row
    @Override
    public int getItemViewType(int pos) {
        // Local mode: without recent users only position 0 is a header; with them positions 0 and
        // 2 are headers and position 1 is the horizontal users row.
        if (isLocalMode) {
            if (recentUsers.isEmpty()) {
                if (pos == 0) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                if (pos == 0 || pos == 2) {
                    return 1;
                } else if (pos == 1) {
                    return 5;
                } else {
                    return 0;
                }
            }
        } else {
            // The loading row is checked first because it is the last position, located via the
            // count cached by the most recent getItemCount call.
            if (!isLoadMoreHidden && (hasMoreGlobal || hasMoreMessages) && pos == itemCountCache - 1) {
                return 3;
            } else if (pos == localResults.size()) {
                return 1;
            } else if (messageResults.size() > 0 && globalResults.size() > 0) {
                // With both server sections the messages header follows the global rows at L+G+1,
                // and every later position is a message row.
                if (pos == globalResults.size() + localResults.size() + 1) {
                    return 1;
                } else if (pos > globalResults.size() + localResults.size() + 1) {
                    return 2;
                } else {
                    return 0;
                }
            } else if (messageResults.size() > 0 && globalResults.size() == 0) {
                // With only messages, every position after the header at L is a message row.
                if (pos > localResults.size()) {
                    return 2;
                } else {
                    return 0;
                }
            } else
                return 0;
        }
    }

    /**
     * Only local rows are reported selectable, unless the loading row is hidden, in which case
     * every position is.
     */
    public boolean isSelectableAt(int position) {
        return position < localResults.size() || isLoadMoreHidden;
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        // Section headers (1) and the loading row (3) never react to clicks.
        int type = holder.getItemViewType();
        return type != 1 && type != 3;
    }

    /**
     * Drops the guid from the recent-users row and refreshes both the inner list and this adapter;
     * query is nulled so a following search("") reloads. Any exception is swallowed, leaving the
     * lists as they are.
     */
    public void removeRecentUser(String object_guid) {
        try {
            query = null;

            for (UserObject2 recent : recentUsers) {
                if (recent.user_guid.equals(object_guid)) {
                    recentUsers.remove(recent);
                }

                recyclerView.getAdapter().notifyDataSetChanged();
                notifyDataSetChanged();
            }
        } catch (Exception x) {
        }
    }

    /**
     * Runs a new search. Empty text loads recents from the database; other text searches the local
     * database, and page loads to the server follow from onBindViewHolder.
     */
    void search(String txt, boolean loadMore, final OnPresenterItemClickListener callback) {

        // Normalizes input so "  @Bob " becomes "bob": surrounding spaces removed, lowercased, one
        // leading @ stripped.
        txt = txt.trim().toLowerCase();
        if (txt.startsWith("@")) {
            txt = txt.substring(1);
        }

        // A repeat of the current normalized query does nothing, so re-entering identical text
        // keeps the loaded pages.
        if (txt.equals(query)) {
            return;
        }

        // Pending local and server pipelines are disposed so results of the previous query cannot
        // be swapped in after this one starts.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (globalSearchDisposable != null) {
            globalSearchDisposable.dispose();
        }
        if (messagesSearchDisposable != null) {
            messagesSearchDisposable.dispose();
        }

        // Cursors and loading flags reset so the first page load for this query asks for page one
        // and is not blocked by a disposed request's flag.
        globalNextStartId = null;
        isGlobalLoading = false;

        messagesNextStartId = null;
        isMessagesLoading = false;

        query = txt;
        // Server search only applies to four or more characters: "abc" leaves both hasMore flags
        // false, while "abcd" enables global and then message paging.
        if (query.length() >= 4) {
            hasMoreGlobal = true;
            hasMoreMessages = true;
        } else {
            hasMoreGlobal = false;
            hasMoreMessages = false;
        }
        // Caller can hide the loading row; short queries always hide it, which also keeps
        // onBindViewHolder from starting any page load.
        isLoadMoreHidden = loadMore;
        if (query.length() < 4) {
            isLoadMoreHidden = true;
        }
        // Notifies immediately so counts reflect the reset flags before the new results arrive.
        notifyDataSetChanged();


        if (txt.length() == 0) {
            // Single-element arrays let the anonymous consumers below replace the list while the
            // captured reference stays final.
            final ArrayList<UserObject2>[] recentUserHolder = new ArrayList[]{new ArrayList<>()};
            final ConcurrentHashMap<String, SearchResult> newRecent = new ConcurrentHashMap<>();
            final ArrayList<String> chatGuids[] = new ArrayList[]{new ArrayList<>()};



            searchDisposable = Observable.just(txt)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<String>() {
                        @Override
                        public void accept(String InTxt) throws Exception {
                            // Recent users are only loaded when users are allowed by chatType; the
                            // map rebuild puts them back into the stored recent order, dropping
                            // guids with no stored user.
                            ArrayList<String> allUids = DatabaseHelper.getInstance().getRecentUserGuids();

                            recentUserHolder[0].clear();
                            newRecent.clear();

                            if (allUids.size() > 0 && (chatType == null || chatType == ChatObject.ChatType.User)) {
                                recentUserHolder[0] = DatabaseHelper.getInstance().getUsers(allUids);
                                Map<String, UserObject2> userMap = new HashMap<>();
                                for (UserObject2 userObject2 : recentUserHolder[0]) {
                                    userMap.put(userObject2.user_guid, userObject2);
                                }
                                recentUserHolder[0].clear();
                                for (String guid : allUids) {
                                    UserObject2 u = userMap.get(guid);
                                    if (u != null) {
                                        recentUserHolder[0].add(u);
                                    }
                                }
                            }


                            Set<String> addedGuids = new HashSet<>();
                            ArrayList<String> chanelGuids = new ArrayList<>();
                            ArrayList<String> groupGuids = new ArrayList<>();

                            // Recent chat guids define the order of the Recent section; the loop
                            // below resolves each guid to a result.
                            chatGuids[0] = DatabaseHelper.getInstance().getRecentChatGuids();
                            ArrayList<ChannelInfoObject> channelInfoList = DatabaseHelper.getInstance().getChannelInfoList(chatGuids[0]);
                            Map<String, ChannelInfoObject> channelInfoMap = new HashMap<>();
                            for (ChannelInfoObject channelInfoObject : channelInfoList) {
                                channelInfoMap.put(channelInfoObject.channel_guid, channelInfoObject);
                            }

                            ArrayList<BotInfoObject> botInfoList = DatabaseHelper.getInstance().getBotInfos(chatGuids[0]);
                            Map<String, BotInfoObject> botInfoMap = new HashMap<>();
                            for (BotInfoObject botInfoObject : botInfoList) {
                                botInfoMap.put(botInfoObject.bot_guid, botInfoObject);
                            }

                            // Each guid prefers a live chat from ChatManager, kept only if active
                            // and matching chatType; otherwise cached channel info, then cached
                            // bot info, is turned into an InSearchObject result.
                            ArrayList<ChatListItem> validChats = new ArrayList<>();
                            for (String guid : chatGuids[0]) {
                                ChatListItem chat = ChatManager.getInstance().chatsByGuid.get(guid);
                                if (chat != null) {
                                    if (chat.chatObject.status == ChatObject.ChatStatusEnum.Active
                                            && (chatType == null || chatType == chat.chatObject.getType())) {
                                        validChats.add(chat);
                                        SearchResult a = new SearchResult();
                                        a.chat = chat;
                                        newRecent.put(chat.chatObject.object_guid, a);
                                        addedGuids.add(chat.chatObject.object_guid);
                                        // Group chats are collected so their group info can be
                                        // attached below.
                                        if (chat.chatObject.abs_object != null) {
                                            if (chat.chatObject.abs_object.type == ChatObject.ChatType.Channel) {
                                                chanelGuids.add(chat.chatObject.object_guid);
                                            } else if (chat.chatObject.abs_object.type == ChatObject.ChatType.Group) {
                                                groupGuids.add(chat.chatObject.object_guid);
                                            }
                                        }
                                    }
                                } else {
                                    ChannelInfoObject channelItem = channelInfoMap.get(guid);
                                    BotInfoObject botInfoObject = botInfoMap.get(guid);
                                    if (channelItem != null) {
                                        SearchResult a = new SearchResult();
                                        a.inSearchObject = new InSearchObject();

                                        a.inSearchObject.object_guid = channelItem.channel_guid;
                                        a.inSearchObject.title = channelItem.channel_title;
                                        a.inSearchObject.type = ChatObject.ChatType.Channel;

                                        a.inSearchObject.avatar_thumbnail = channelItem.avatar_thumbnail;
                                        a.inSearchObject.count_members = channelItem.count_members;
                                        a.inSearchObject.is_deleted = channelItem.is_deleted;
                                        a.inSearchObject.is_verified = channelItem.is_verified;

                                        newRecent.put(a.inSearchObject.object_guid, a);
                                        addedGuids.add(channelItem.channel_guid);
                                    } else if (botInfoObject != null) {
                                        SearchResult a = new SearchResult();
                                        a.inSearchObject = new InSearchObject();
                                        a.inSearchObject.object_guid = botInfoObject.bot_guid;
                                        a.inSearchObject.title = botInfoObject.bot_title;
                                        a.inSearchObject.type = ChatObject.ChatType.Bot;
                                        a.inSearchObject.avatar_thumbnail = botInfoObject.avatar_thumbnail;
                                        a.inSearchObject.is_deleted = botInfoObject.is_deleted;
                                        a.inSearchObject.is_verified = botInfoObject.is_verified;
                                        newRecent.put(a.inSearchObject.object_guid, a);
                                        addedGuids.add(botInfoObject.bot_guid);
                                    }
                                }
                            }

                            // Attaches channel info to whichever result holds that guid, whether
                            // it came from a live chat or from the channel fallback.
                            for (ChannelInfoObject channelInfoObject : channelInfoList) {
                                SearchResult result = newRecent.get(channelInfoObject.channel_guid);
                                if (result != null) {
                                    result.channel = channelInfoObject;
                                }
                            }

                            // Group info is fetched only for guids found as live group chats.
                            ArrayList<GroupInfoObject> groupInfoObjects = DatabaseHelper.getInstance().getGroupInfosByGuids(groupGuids);
                            for (GroupInfoObject groupInfoObject : groupInfoObjects) {
                                SearchResult result = newRecent.get(groupInfoObject.group_guid);
                                if (result != null) {
                                    result.group = groupInfoObject;
                                }
                            }

                            // Recent guids that are users either enrich an existing result or
                            // become a user-only result, so a user without a live chat still
                            // appears.
                            if (chatType == null || chatType == ChatObject.ChatType.User) {
                                ArrayList<UserObject2> users = DatabaseHelper.getInstance().getUsers(chatGuids[0]);
                                for (UserObject2 userObject2 : users) {
                                    SearchResult result = newRecent.get(userObject2.user_guid);
                                    if (result != null) {
                                        result.user = userObject2;
                                    } else {
                                        SearchResult a = new SearchResult();
                                        a.user = userObject2;
                                        newRecent.put(userObject2.user_guid, a);
                                        addedGuids.add(userObject2.user_guid);
                                    }
                                }
                            }


                            // Runs backwards so removing an entry does not shift the indices still
                            // to be visited; afterwards orderedKeys holds only guids that produced
                            // a result, keeping getItemAt lookups non-null.
                            for (int i = chatGuids[0].size() - 1; i >= 0; i--) {
                                String recentUserItem = chatGuids[0].get(i);
                                if (addedGuids.contains(recentUserItem) == false) {
                                    chatGuids[0].remove(i);
                                }
                            }

                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // Runs on the main thread and swaps in whole new collections, so the
                            // UI never reads a map still being filled on the background thread.
                            recentResults = newRecent;

                            // The users row is only replaced when the load found users, so an
                            // empty load keeps the previous row.
                            if (recentUserHolder[0].size() > 0) {
                                recentUsers = recentUserHolder[0];
                            }
                            isLocalMode = true;
                            orderedKeys = chatGuids[0];
                            notifyDataSetChanged();
                            // The callback is invoked with a null holder after the data is in
                            // place, signalling the search finished.
                            callback.onClick(null);
                        }
                    })
                    .subscribeWith(new DisposableObserver<String>() {
                        @Override
                        public void onNext(String e) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } else {


            // Non-empty query: collect local hits into a fresh map and key list, in insertion
            // order.
            final ConcurrentHashMap<String, SearchResult> newResults = new ConcurrentHashMap<>();
            final ArrayList<String> keys = new ArrayList<>();
            searchDisposable = Observable.just(txt)
                    .subscribeOn(Schedulers.io())
                    .delay(100, TimeUnit.MILLISECONDS)
                    .doOnNext(new Consumer<String>() {
                        @Override
                        public void accept(String InTxt) throws Exception {

                            keys.clear();
                            newResults.clear();

                            {
                                ArrayList<String> channelGuids = new ArrayList<>();
                                ArrayList<String> groupGuids = new ArrayList<>();
                                ArrayList<String> botGuids = new ArrayList<>();

                                // Local chat hits come first and define the start of the key
                                // order; their abs_object types decide which info tables are
                                // queried later.
                                ArrayList<ChatListItem> chatItems = DatabaseHelper.getInstance().searchChats(InTxt);
                                for (ChatListItem chatItem : chatItems) {
                                    if (chatType == null || chatType == chatItem.chatObject.getType()) {
                                        SearchResult a = new SearchResult();
                                        a.chat = chatItem;
                                        newResults.put(chatItem.chatObject.object_guid, a);
                                        keys.add(chatItem.chatObject.object_guid);
                                        if (chatItem.chatObject.abs_object != null) {
                                            if (chatItem.chatObject.abs_object.type == ChatObject.ChatType.Channel) {
                                                channelGuids.add(chatItem.chatObject.object_guid);
                                            } else if (chatItem.chatObject.abs_object.type == ChatObject.ChatType.Group) {
                                                groupGuids.add(chatItem.chatObject.object_guid);
                                            } else if (chatItem.chatObject.abs_object.type == ChatObject.ChatType.Bot) {
                                                botGuids.add(chatItem.chatObject.object_guid);
                                            }
                                        }
                                    }
                                }


                                // Channel and bot name matches are only shown when a live chat
                                // exists for them and they are not already listed.
                                if (chatType == null || chatType == ChatObject.ChatType.Channel) {
                                    ArrayList<ChannelInfoObject> resultData = DatabaseHelper.getInstance().searchChannels(InTxt);
                                    for (ChannelInfoObject result : resultData) {
                                        if (keys.contains(result.channel_guid)) {
                                            continue;
                                        }

                                        ChatListItem a = ChatManager.getInstance().chatsByGuid.get(result.channel_guid);
                                        if (a == null) {
                                            continue;
                                        }
                                        SearchResult newResult = new SearchResult();
                                        newResult.chat = a;
                                        newResult.channel = result;
                                        newResults.put(result.channel_guid, newResult);
                                        keys.add(result.channel_guid);
                                    }
                                }


                                if (chatType == null || chatType == ChatObject.ChatType.Bot) {
                                    ArrayList<BotInfoObject> resultData = DatabaseHelper.getInstance().searchBots(InTxt);
                                    for (BotInfoObject result : resultData) {
                                        if (keys.contains(result.bot_guid)) {
                                            continue;
                                        }

                                        ChatListItem a = ChatManager.getInstance().chatsByGuid.get(result.bot_guid);
                                        if (a == null) {
                                            continue;
                                        }
                                        SearchResult newResult = new SearchResult();
                                        newResult.chat = a;
                                        newResult.bot = result;
                                        newResults.put(result.bot_guid, newResult);
                                        keys.add(result.bot_guid);
                                    }
                                }

                                // The current user is put first as the saved-messages entry when
                                // the query is a substring of either saved-messages label,
                                // building a ChatListItem from the user when ChatManager has no
                                // chat for it.
                                if (chatType == null || chatType == ChatObject.ChatType.User) {
                                    if (keys.contains(AppPreferences.getInstance().getCurrentUser().user_guid) == false) {
                                        boolean savedMessageCondition = LocaleHelper.getString(R.string.SavedMessages).toString().contains(InTxt) || LocaleHelper.getString(R.string.SavedMessagesEnglish).toString().contains(InTxt);
                                        if (savedMessageCondition) {
                                            keys.add(0, AppPreferences.getInstance().getCurrentUser().user_guid);
                                            ChatListItem a = ChatManager.getInstance().chatsByGuid.get(AppPreferences.getInstance().getCurrentUser().user_guid);
                                            if (a == null) {
                                                a = ChatListItem.fromUser(AppPreferences.getInstance().getCurrentUser());
                                            }
                                            SearchResult newResult = new SearchResult();
                                            newResult.chat = a;
                                            newResults.put(a.chatObject.object_guid, newResult);
                                        }
                                    }
                                }

                                {
                                    // Info enrichment only touches results keyed by guids gathered
                                    // from local chat hits.
                                    ArrayList<ChannelInfoObject> list = DatabaseHelper.getInstance().getChannelInfoList(channelGuids);
                                    for (ChannelInfoObject item : list) {
                                        SearchResult data = newResults.get(item.channel_guid);
                                        if (data != null) {
                                            data.channel = item;
                                        }
                                    }
                                }

                                {
                                    ArrayList<BotInfoObject> list = DatabaseHelper.getInstance().getBotInfos(botGuids);
                                    for (BotInfoObject item : list) {
                                        SearchResult data = newResults.get(item.bot_guid);
                                        if (data != null) {
                                            data.bot = item;
                                        }
                                    }
                                }

                                {
                                    ArrayList<GroupInfoObject> list = DatabaseHelper.getInstance().getGroupInfosByGuids(groupGuids);
                                    for (GroupInfoObject item : list) {
                                        SearchResult data = newResults.get(item.group_guid);
                                        if (data != null) {
                                            data.group = item;
                                        }
                                    }
                                }


                                // Matching users enrich an existing result or are appended as
                                // user-only results after all chat, channel and bot hits.
                                if (chatType == null || chatType == ChatObject.ChatType.User) {
                                    ArrayList<UserObject2> resultData = DatabaseHelper.getInstance().searchUsers(InTxt, true);
                                    for (UserObject2 result : resultData) {
                                        SearchResult data = newResults.get(result.user_guid);
                                        if (data != null) {
                                            data.user = result;
                                        } else {
                                            SearchResult newResult = new SearchResult();
                                            newResult.user = result;
                                            newResults.put(result.user_guid, newResult);
                                            keys.add(result.user_guid);
                                        }
                                    }

                                }
                            }

                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // The callback fires before the swap; then local results replace the
                            // old ones and server sections are emptied.
                            callback.onClick(null);
                            localResults = newResults;
                            isLocalMode = false;

                            // Global and message results from the previous query no longer apply;
                            // orderedKeys restarts with local keys only, and loadMoreGlobal
                            // appends server keys after them.
                            globalResults.clear();
                            messageResults.clear();
                            orderedKeys = keys;
                            notifyDataSetChanged();
                        }
                    })
                    .subscribeWith(new DisposableObserver<String>() {
                        @Override
                        public void onNext(String e) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }

        disposables.add(searchDisposable);
    }

    public void startSearch(String txt, boolean loadMore, OnPresenterItemClickListener callback) {
        search(txt, loadMore, callback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding the last row drives paging: object search pages load first, and once
        // hasMoreGlobal is false, message pages follow. The loading flags prevent duplicate
        // requests while a page is in flight.
        if (position >= itemCountCache - 1 && !isLoadMoreHidden) {
            if (!isGlobalLoading && hasMoreGlobal && !isLocalMode) {
                loadMoreGlobal(query);
            } else if (!hasMoreGlobal && !isLocalMode && !isMessagesLoading && hasMoreMessages) {
                loadMoreMessages(query);
            }
        }


        switch (holder.getItemViewType()) {
            case 0:
                DialogCell cell = (DialogCell) holder.itemView;

                Object resultObject = getItemAt(position);
                if (resultObject instanceof SearchResult) {
                    SearchResult result = (SearchResult) resultObject;

                    CharSequence nameStr = null;
                    // Picks a username from the first present source in the order inSearchObject,
                    // user, channel, bot, and uses it only if it contains the query ignoring case.
                    if (query != null && query.length() > 0) {
                        if (result.inSearchObject != null) {
                            if (result.inSearchObject.username != null && result.inSearchObject.username.toLowerCase().contains(query.toLowerCase())) {
                                nameStr = result.inSearchObject.username;
                            }
                        } else if (result.user != null) {
                            if (result.user.username != null && result.user.username.toLowerCase().contains(query.toLowerCase())) {
                                nameStr = result.user.username;
                            }
                        } else if (result.channel != null) {
                            if (result.channel.username != null && result.channel.username.toLowerCase().contains(query.toLowerCase())) {
                                nameStr = result.channel.username;
                            }
                        } else if (result.bot != null && result.bot.username != null && result.bot.username.toLowerCase().contains(query.toLowerCase())) {
                            nameStr = result.bot.username;
                        }
                    }
                    if (nameStr != null) {
                        try {
                            // Shows "@name" with the match colored. The "@" shifts offsets by one,
                            // and a match at the start widens the span to include the "@". For
                            // "alibob", a match of "bob" at 3 colors 4..7, while "ali" at 0 colors
                            // 0..4, "@ali".
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append("@");
                            builder.append(nameStr);
                            int index = AndroidUtilities.indexOf(nameStr.toString(), query);

                            if (index != -1) {
                                int len = query.length();
                                if (index == 0) {
                                    len++;
                                } else {
                                    index++;
                                }
                                builder.setSpan(new ForegroundColorSpan(Theme.getColor("windowBackgroundWhiteBlueText4")), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            nameStr = builder;
                            // Member counts come from channel info, overridden by the server
                            // object's count when it is a channel, and are appended after the
                            // name.
                            String memberCount = null;
                            if (result.channel != null) {
                                memberCount = result.channel.getMemberCountString(true);
                            }
                            if (result.inSearchObject != null && result.inSearchObject.type == ChatObject.ChatType.Channel) {
                                memberCount = ChannelInfoObject.getMemberCountString(result.inSearchObject.count_members, true);
                            }
                            if (memberCount!=null){
                                builder.append(", ");
                                builder.append(memberCount);
                            }
                        } catch (Exception e) {
                            CallLog.logException(e);
                        }
                    }

                    // nameStr stays null when no username matched; the query is passed as well.
                    cell.setData(result, null, null, null, nameStr, false, true, query);

                }

                break;
            case 1:
                SectionHeaderCell cell2 = (SectionHeaderCell) holder.itemView;
                // Local headers: with recent users, position 0 reads People and position 2 reads
                // Recent; without them the only header reads Recent. Elsewhere, position L reads
                // Global Search when global results exist, otherwise Search Messages.
                if (isLocalMode) {
                    if (!recentUsers.isEmpty() && position != 2) {
                        cell2.setText(LocaleHelper.getString(R.string.People) + "");
                    } else {
                        cell2.setText(LocaleHelper.getString(R.string.Recent) + "");
                    }
                } else {
                    if (globalResults.size() > 0 && position == localResults.size()) {
                        cell2.setText(LocaleHelper.getStringFor("GlobalSearch", R.string.GlobalSearch));
                    } else {
                        cell2.setText(LocaleHelper.getString(R.string.SearchMessages) + "");
                    }
                }
                break;
            case 2:
                // Message rows render the ChatListItem built from the server message.
                ChatListCell cell3 = (ChatListCell) holder.itemView;
                Object messageObject = getItemAt(position);
                if (messageObject instanceof ChatListItem) {
                    ChatListItem chat = (ChatListItem) messageObject;
                    cell3.setChat(chat, 0, true, 0);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            // Types 3 and 4 both create a shadow cell; getItemViewType only yields 3, for the
            // loading row.
            case 0:
                view = new DialogCell(context);

                break;
            case 1:
                view = new SectionHeaderCell(context);
                break;
            case 2:
                view = new ChatListCell(context, false);

                break;
            case 3:
                view = new ShadowCell(context);
                break;
            case 4:
                view = new ShadowCell(context);
                break;
            case 5:
                // Horizontal list for the recent-users row. On intercept it asks its grandparent
                // and ancestors above not to intercept, so horizontal swipes reach this list
                // rather than the enclosing views.
                final RecyclerListView innerListView = new RecyclerListView(context) {
                    @Override
                    public boolean onInterceptTouchEvent(MotionEvent e) {
                        if (getParent() != null && getParent().getParent() != null) {
                            getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return super.onInterceptTouchEvent(e);
                    }
                };
                innerListView.setTag(9);
                // Item and layout animations are turned off for this row.
                innerListView.setItemAnimator(null);
                innerListView.setLayoutAnimation(null);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
                    @Override
                    public boolean supportsPredictiveItemAnimations() {
                        return false;
                    }
                };
                // Orientation 0 is LinearLayoutManager.HORIZONTAL.
                layoutManager.setOrientation(0);
                innerListView.setLayoutManager(layoutManager);
                // RecentUsersAdapter reads the outer recentUsers field directly, so replacing that
                // list shows up on the next notify.
                innerListView.setAdapter(new RecentUsersAdapter());
                innerListView.setOnItemClickListener((view1, position) -> {
                    onItemClick(view1, position);
                });
                innerListView.setOnItemLongClickListener((view1, position) -> {
                    return onItemLongClick(view1, position);
                });
                // Keeps the newest inner list so refreshDialogItem and removeRecentUser can reach
                // it; each new type-5 view replaces the reference.
                recyclerView = innerListView;
                view = innerListView;
                break;
            default:
                view = null;
                break;
        }

        // The users row is full width and 100dp tall; every other row is full width with wrapped
        // height (-1 and -2 are MATCH_PARENT and WRAP_CONTENT).
        if (viewType == 5) {
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(100)));
        } else {
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }

        return new RecyclerListView.Holder(view);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id does not follow an item when the list reorders.
        return i;
    }

    /**
     * Fetches the next page of server message hits for the text and appends them to
     * messageResults.
     */
    void loadMoreMessages(String search_text) {
        if (isMessagesLoading) {
            return;
        }
        if (!hasMoreMessages) {
            return;
        }

        if (messagesSearchDisposable != null) {
            messagesSearchDisposable.dispose();
        }

        // A null query, for example after cancelSearches(), returns before the loading flag is
        // set.
        if (search_text == null) {
            return;
        }
        isMessagesLoading = true;
        final ArrayList<ChatListItem> chatListItems = new ArrayList<>();
        // A two-second delay precedes the API call; disposing this pipeline inside that window
        // cancels the request before it is sent.
        messagesSearchDisposable = Observable.just(search_text)
                .subscribeOn(Schedulers.io())
                .delay(2, TimeUnit.SECONDS)
                .flatMap(new Function<String, Observable<MessangerOutput<SearchGlobalMessagesOutput>>>() {
                    @Override
                    public Observable<MessangerOutput<SearchGlobalMessagesOutput>> apply(String search_text) throws Exception {
                        SearchGlobalMessagesInput input = new SearchGlobalMessagesInput();
                        input.start_id = messagesNextStartId;
                        // "#tag" becomes a hashtag search for "tag"; a lone "#" or any other text
                        // is a plain text search.
                        if (search_text.length() >= 2 && search_text.startsWith("#")) {
                            input.search_text = search_text.substring(1);
                            input.type = SearchGlobalMessagesInput.TypeEnum.Hashtag;
                        } else {
                            input.search_text = search_text;
                            input.type = SearchGlobalMessagesInput.TypeEnum.Text;
                        }
                        return MessengerApi.getInstance().searchGlobalMessages(input);
                    }
                })
                .doOnNext(new Consumer<MessangerOutput<SearchGlobalMessagesOutput>>() {
                    @Override
                    public void accept(MessangerOutput<SearchGlobalMessagesOutput> response) throws Exception {
                        // Each returned message ChatObject is wrapped in a ChatListItem and its
                        // display prepared off the main thread.
                        chatListItems.clear();

                        ArrayList<ChatObject> chatObjects = response.data.messages;
                        for (ChatObject chatObject : chatObjects) {
                            ChatListItem item = new ChatListItem();
                            item.chatObject = chatObject;
                            item.updateDisplay();
                            chatListItems.add(item);
                        }

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<MessangerOutput<SearchGlobalMessagesOutput>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(MessangerOutput<SearchGlobalMessagesOutput> response) throws Exception {
                        // A null cursor means this is the first page, so a fresh list replaces any
                        // previous messages; later pages append.
                        if (messagesNextStartId == null) {
                            messageResults = new ArrayList<>();
                        }
                        isMessagesLoading = false;
                        // has_continue decides whether the loading row stays and whether another
                        // page is requested; the returned cursor is used by the next call.
                        hasMoreMessages = response.data.has_continue;
                        messagesNextStartId = response.data.next_start_id;
                        messageResults.addAll(chatListItems);
                        notifyDataSetChanged();
                        return Observable.just(1);
                    }
                })
                .subscribeWith(new DisposableObserver<Integer>() {

                    // Clearing the flag on completion and on error lets a later bind of the last
                    // row retry.
                    @Override
                    public void onComplete() {
                        isMessagesLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isMessagesLoading = false;
                    }

                    @Override
                    public void onNext(Integer integer) {

                    }
                });

        disposables.add(messagesSearchDisposable);

    }

    /**
     * Fetches the next page of server object hits and merges them with local results.
     */
    void loadMoreGlobal(String search_text) {
        if (isGlobalLoading) {
            return;
        }
        // With nothing left to load, notifying recomputes the count without the loading row,
        // letting the next bind start message paging.
        if (!hasMoreGlobal) {
            notifyDataSetChanged();
            return;
        }

        if (globalSearchDisposable != null) {
            globalSearchDisposable.dispose();
        }
        isGlobalLoading = true;
        if (search_text == null) {
            return;
        }
        final ConcurrentHashMap<String, SearchResult> resultsMap = new ConcurrentHashMap<>();
        final ArrayList<String> keys = new ArrayList<>();
        // A one-second delay precedes the API call, so a page request disposed by a new search()
        // inside that window is never sent.
        globalSearchDisposable = Observable.just(search_text)
                .subscribeOn(Schedulers.io())
                .delay(1, TimeUnit.SECONDS)
                .flatMap(new Function<String, Observable<MessangerOutput<SearchGlobalOutput>>>() {
                    @Override
                    public Observable<MessangerOutput<SearchGlobalOutput>> apply(String search_text) throws Exception {
                        SearchGlobalInput input = new SearchGlobalInput();
                        input.search_text = search_text;
                        input.start_id = globalNextStartId;
                        return MessengerApi.getInstance().searchGlobal(input);
                    }
                })
                .doOnNext(new Consumer<MessangerOutput<SearchGlobalOutput>>() {
                    @Override
                    public void accept(MessangerOutput<SearchGlobalOutput> messangerOutput) throws Exception {
                        keys.clear();
                        keys.clear();
                        // Objects already in localResults gain their server data in place and are
                        // not repeated; new ones are gathered with their keys in server order.
                        for (InSearchObject object : messangerOutput.data.objects) {
                            SearchResult result = localResults.get(object.object_guid);
                            if (result != null) {
                                result.inSearchObject = object;
                            } else {
                                result = new SearchResult();
                                result.inSearchObject = object;
                                resultsMap.put(result.inSearchObject.object_guid, result);
                                keys.add(result.inSearchObject.object_guid);
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<MessangerOutput<SearchGlobalOutput>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(MessangerOutput<SearchGlobalOutput> messangerOutput) throws Exception {
                        // On the main thread, new keys are appended after existing ones, keeping
                        // orderedKeys as local keys then global keys in page order, which
                        // getItemAt's i-1 mapping relies on.
                        isGlobalLoading = false;
                        hasMoreGlobal = messangerOutput.data.has_continue;
                        globalNextStartId = messangerOutput.data.next_start_id;
                        globalResults.putAll(resultsMap);
                        orderedKeys.addAll(keys);
                        notifyDataSetChanged();
                        return Observable.just(1);
                    }
                })
                .subscribeWith(new DisposableObserver<Integer>() {

                    @Override
                    public void onComplete() {
                        isGlobalLoading = false;

                    }

                    @Override
                    public void onError(Throwable e) {
                        isGlobalLoading = false;
                    }

                    @Override
                    public void onNext(Integer integer) {

                    }
                });

        disposables.add(globalSearchDisposable);

    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the guid of a tapped or long-pressed recent user.
     */
    public interface SearchListener {
        void onItemClicked(String object_guid);

        void onItemLongClicked(String object_guid);
    }

    /**
     * One search row combining whatever sources matched an object; any mix of these fields may be
     * null.
     */
    public static class SearchResult {
        public ChatListItem chat;
        public InSearchObject inSearchObject;
        public UserObject2 user;
        public ChannelInfoObject channel;
        public GroupInfoObject group;
        public BotInfoObject bot;

        /**
         * Resolves the guid in priority order chat, server object, user; a result with only
         * channel, group or bot data returns an empty string.
         */
        public String getObjectGuid() {
            if (chat != null) {
                return chat.getObjectGuid();
            } else if (inSearchObject != null) {
                return inSearchObject.object_guid;
            } else if (user != null) {
                return user.user_guid;
            } else {
                return "";
            }
        }

        /**
         * Uses the same priority as getObjectGuid; user-only results are users, and results with
         * none of the three sources give null.
         */
        public ChatObject.ChatType getObjectType() {
            if (chat != null) {
                return chat.getChatType();
            } else if (inSearchObject != null) {
                return inSearchObject.type;
            } else if (user != null) {
                return ChatObject.ChatType.User;
            } else {
                return null;
            }
        }
    }

    /**
     * Adapter for the horizontal recent-users row, with 80x100dp cells bound from the outer
     * recentUsers list.
     */
    private class RecentUsersAdapter extends RecyclerListView.SelectionAdapter {

        @Override
        public int getItemCount() {
            return recentUsers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecentUserCell cell = (RecentUserCell) holder.itemView;
            cell.setUser(recentUsers.get(position), true);
            // The user guid in the tag is what onItemClick and onItemLongClick pass to the
            // listener.
            cell.setTag(recentUsers.get(position).user_guid);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecentUserCell cell = new RecentUserCell(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(AndroidUtilities.dp(80), AndroidUtilities.dp(100)));
            return new RecyclerListView.Holder(cell);
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Every recent user cell accepts clicks.
            return true;
        }
    }
}
