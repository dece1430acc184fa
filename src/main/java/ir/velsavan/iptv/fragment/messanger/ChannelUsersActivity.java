/*
 * Shows one chat's member list in one of three modes and keeps it in step with the server and with
 * chat notifications. mode 0 lists members whose row menus open
 * ChatMemberDialogs.showRestrictionOptions and pages them in through loadGroupMembers. mode 1
 * lists admins through loadGroupAdmins, and with memberType 2 turns taps into
 * requestChangeObjectCreator or cancelChangeObjectCreator calls. mode 2 lists members or, with
 * memberType 1, non-admin members whose taps open ChannelRightsEditActivity, and it is the only
 * mode with a search field. Every change to members or searchMembers is followed by rebuildRows,
 * whose row index fields both adapters read to map positions to view types and list entries.
 * loadMore picks the loader for the current mode; each loader advances the shared cursor and
 * hasMore pair, and isLoading keeps to one page request at a time.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.rghapp.ShadowCell;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.EmptyTextView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.messenger.objects.ObjectUtils;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextCell;
import ir.jallavan.ui.Cells.TextInfoCell;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.AddChannelMemberInput;
import ir.velsavan.iptv.model.messenger.AddchannelMemberOutput;
import ir.velsavan.iptv.model.messenger.CancelChangeObjectCreatorInput;
import ir.velsavan.iptv.model.messenger.CancelChangeObjectCreatorOutput;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.GetPendingObjectCreatorInput;
import ir.velsavan.iptv.model.messenger.GetPendingObjectCreatorOutput;
import ir.velsavan.iptv.model.messenger.InChatMember;
import ir.velsavan.iptv.model.messenger.RequestChangeObjectCreatorInput;
import ir.velsavan.iptv.model.messenger.RequestChangeObjectCreatorOutput;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.ralbefen.messenger.manager.ContactManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * A fragment built either with a chat alone or with a chat plus a first page of members. Its mode
 * and memberType pair, fixed at construction, decides the title, the row layout, the click
 * handling, the loader used by loadMore and the access that refreshChat checks.
 */
public class ChannelUsersActivity extends BaseFragment implements NotificationCenter.NotificationObserver {
    private ChannelUsersAdapter membersAdapter;
    private SearchMembersAdapter searchAdapter;
    private EmptyTextView emptyView;
    private ActionBarMenuItem searchMenuItem;
    private RecyclerListView recyclerView;
    /**
     * Only 0, 1 and 2 are handled; any other value leaves the title unset, builds no rows and
     * makes loadMore a no-op.
     */
    private int mode;
    /**
     * Refines mode: in mode 1, value 2 selects the creator change list; in mode 2, 0 is the plain
     * member list with search, 1 the admin candidate list with search, and 2 only changes the
     * title.
     */
    private int memberType;

    /**
     * Each request kind keeps its own observer so a new call can dispose the one still running
     * before starting again.
     */
    private DisposableObserver chatInfoDisposable;
    private DisposableObserver listDisposable;
    private DisposableObserver requestCreatorDisposable;
    private DisposableObserver cancelCreatorDisposable;

    /**
     * Both flags are copied from the chat at construction; refreshChat replaces chat later but
     * does not update them.
     */
    public boolean isGroup;
    public boolean isChannel;

    /**
     * Paging state of the main list. A null cursor with hasMore true, as set by setMembers(null),
     * makes the next request start from the first page; hasMore false makes every loader return at
     * once.
     */
    public String nextCursor;
    public boolean hasMore;
    private DisposableObserver searchDisposable;
    /**
     * Paging state of the server side search, kept apart from nextCursor and hasMore so leaving
     * the search does not lose the main list's position.
     */
    public String searchNextCursor;
    public boolean searchHasMore;
    /**
     * Set just before a page request and cleared when it delivers, completes or fails, so repeated
     * loadMore calls from binding or scrolling start at most one request.
     */
    public boolean isLoading;
    public String searchQuery;
    /**
     * Set when an admin change arrives without a usable member; onResume then reloads mode 1 and
     * memberType 1 lists from the start, and loadMoreMembers closes an emptied list.
     */
    private boolean reloadOnResume;
    /**
     * Requests that the search field be opened once the view is built.
     */
    private boolean showSearchOnCreate;

    //rows
    private int addAdminRow;
    /**
     * Every row index below is -1 when that row is absent; rebuildRows resets and reassigns all of
     * them together, so they always describe the current members or searchMembers.
     */
    private int secondAddRow;
    private int addMemberRow;
    private int restrictedHeaderRow;
    /**
     * listStart and listEnd form a half open range of positions holding list entries; entry index
     * is position minus listStart.
     */
    private int listStart;
    private int listEnd;
    private int subscriberInfoRow;
    private int blockedHeaderRow;
    private int blockedListStart;
    private int blockedListEnd;
    private int footerRow;
    private int creatorChangeRow;
    private int emptyRow;
    private int emptyBlockedRow;
    private int loadingRow;
    /**
     * Number of rows the main adapter reports, counted as rebuildRows hands out indices.
     */
    private int rowCount;
    private int dividerRow;

    /**
     * True once non-empty search text has been typed and false again after the search collapses;
     * it picks which list, cursor pair and adapter every loader and rebuildRows use.
     */
    private boolean isSearching;
    /**
     * Tracks whether the search field is expanded; used with isSearching to hide the keyboard on
     * drag.
     */
    private boolean isSearchFocused;

    /**
     * Entries of the main list in display order; loaders append to it, new members and updated
     * admins are put in front.
     */
    private ArrayList<InChatMember> members = new ArrayList<>();
    /**
     * Entries shown while searching: the local filter fills it first, then server pages are
     * appended.
     */
    private ArrayList<InChatMember> searchMembers = new ArrayList<>();
    /**
     * Scratch list filled on a computation thread during performSearch and copied into
     * searchMembers on the main thread.
     */
    ArrayList<InChatMember> searchResults;
    /**
     * The chat result and its chat are replaced together by refreshChat, and both are passed on to
     * fragments opened from here.
     */
    private ChatManager.ChatResult chatResponse;
    private ChatObject chat;
    /**
     * Guid of the member a creator change is pending for, or null; it picks the confirmation text,
     * the pending label and the info row text.
     */
    private String pendingOwnerGuid;
    /**
     * When true, rebuildRows puts a divider row above the member list in mode 2.
     */
    private boolean showPendingRow;
    /**
     * True from the start of performSearch until a page result arrives; while true, binding the
     * last search result does not trigger loadMore.
     */
    private boolean searchActive;

    /**
     * Used when no first page is known: initialMembers stays null, so createView's
     * setMembers(null) resets paging and starts loading from the server.
     */
    public ChannelUsersActivity(ChatManager.ChatResult chatResponse, int mode, int type, boolean showSearch) {
        this.mode = mode;
        this.memberType = type;
        isGroup = chatResponse.dialog.chat.isGroup();
        isChannel = chatResponse.dialog.chat.isChannel();
        showSearchOnCreate = showSearch;
        this.chatResponse = chatResponse;
        this.chat = chatResponse.dialog.chat;
        fragmentType=FragmentType.Messenger;
        fragmentName="ChannelUsersActivity";

    }

    /**
     * Builds the action bar, optional search field, empty view and list, then hands the initial
     * page to setMembers, which also starts any needed loading.
     */
    @Override
    public View createView(Context context) {
        // Resets the search flags, since a rebuilt view starts on the main adapter.
        isSearchFocused = false;
        isSearching = false;

        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        // The title follows mode and memberType; a mode 2 list with memberType 0 reads differently
        // for channels and other chats.
        if (mode == 0) {
            actionBar.setTitle(LocaleHelper.getString(R.string.ChannelBlacklist));
        } else if (mode == 1) {
            if (memberType == 2) {
                actionBar.setTitle(LocaleHelper.getString(R.string.changeCreator));
            } else {
                actionBar.setTitle(LocaleHelper.getString(R.string.ChannelAdministrators));
            }
        } else if (mode == 2) {
            if (memberType == 0) {
                if (chat.isChannel()) {
                    actionBar.setTitle(LocaleHelper.getString(R.string.subscribers));
                } else {
                    actionBar.setTitle(LocaleHelper.getString(R.string.ChannelMembers));
                }
            } else if (memberType == 1) {
                actionBar.setTitle(LocaleHelper.getString(R.string.ChannelAddAdmin));
            } else if (memberType == 2) {
                actionBar.setTitle(LocaleHelper.getString(R.string.ChannelBlockUser));
            }
        }

        // Only id -1 is handled here, and it closes the fragment; the search item uses its own
        // listener.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });


        // The search field and searchAdapter exist only in mode 2 with memberType 0 or 1;
        // elsewhere searchMenuItem and searchAdapter stay null and the scroll listener below is
        // skipped.
        if (mode == 2 && (memberType == 0 || memberType == 1)) {
            searchAdapter = new SearchMembersAdapter(context);


            ActionBarMenuItem item = actionBar.createMenu().addItem(0, R.drawable.ic_ab_search);
            item.setIsSearchField(true);
            item.setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
                @Override
                public void onSearchExpand() {
                    // Centering the empty view while the field is expanded keeps the placeholder
                    // visible above the keyboard area.
                    isSearchFocused = true;
                    emptyView.setShowAtCenter(true);
                }

                @Override
                public void onSearchCollapse() {
                    // search(null) goes through performSearch's empty branch, which clears
                    // searchQuery and searchMembers and sets searchHasMore false before the main
                    // list is shown again.
                    searchAdapter.search(null);
                    isSearchFocused = false;
                    isSearching = false;
                    // isSearching must be false before rebuildRows so the rows are laid out from
                    // members and not from searchMembers.
                    rebuildRows();
                    recyclerView.setAdapter(membersAdapter);
                    membersAdapter.notifyDataSetChanged();
                    recyclerView.setFastScrollVisible(true);
                    recyclerView.setVerticalScrollBarEnabled(false);
                    emptyView.setShowAtCenter(false);

                    // A disposed stream delivers no callback, so isLoading would stay true and
                    // block every later loader; it is reset here by hand.
                    if(searchDisposable!=null)searchDisposable.dispose();
                    if(listDisposable!=null)listDisposable.dispose();
                    isLoading=false;
                    emptyView.showEmptyText();
                }

                @Override
                public void onTextChanged(EditText editText) {
                    if (searchAdapter == null) {
                        return;
                    }
                    String text = editText.getText().toString();
                    // Empty text does not switch adapters, but search still runs below and clears
                    // the search results.
                    if (text.length() != 0) {
                        isSearching = true;
                        if (recyclerView != null) {
                            recyclerView.setAdapter(searchAdapter);
                            searchAdapter.notifyDataSetChanged();
                            recyclerView.setFastScrollVisible(false);
                            recyclerView.setVerticalScrollBarEnabled(true);
                        }
                    }
                    // The raw text is passed on; search trims it before filtering.
                    searchAdapter.search(text);
                }
            });
            searchMenuItem = item;
            searchMenuItem.getSearchField().setHint(LocaleHelper.getString(R.string.Search));
        }

        // The fragment view is a gray frame with the empty view and the list stacked on it.
        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        emptyView = new EmptyTextView(context);
        // Only mode 0, mode 2 and the creator change list get a placeholder text; other mode 1
        // lists leave the empty view text unset.
        if (mode == 0 || mode == 2) {
            emptyView.setText(LocaleHelper.getString(R.string.NoResult).toString());
        } else if (mode == 1 && memberType == 2) {
            emptyView.setText(LocaleHelper.getString(R.string.noAdminToChangeCreator).toString());
        }
        frameLayout.addView(emptyView, LayoutHelper.createFrame(-1, -1));

        recyclerView = new RecyclerListView(context);
        // The list shows emptyView whenever its adapter reports no rows.
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(membersAdapter = new ChannelUsersAdapter(context));
        // The scrollbar sits on the left when LocaleHelper.enabled is set and on the right
        // otherwise.
        recyclerView.setVerticalScrollbarPosition(LocaleHelper.enabled ? View.SCROLLBAR_POSITION_LEFT : View.SCROLLBAR_POSITION_RIGHT);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));
        // Clicks on either adapter's rows come here with the adapter position, which onRowClick
        // compares with the row index fields.
        recyclerView.setOnItemClickListener((view, position) -> ChannelUsersActivity.this.onRowClick(view,position));

        // The keyboard listener is installed only when a search field exists.
        if(searchMenuItem!=null) {
            recyclerView.setOnScrollListener(new RecyclerBase.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerBase recyclerView, int newState) {
                    // The keyboard hides only when a drag starts during a focused, active search.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && isSearchFocused && isSearching) {
                        AndroidUtilities.hideKeyboard(getParentActivity().getCurrentFocus());
                    }
                }

                @Override
                public void onScrolled(RecyclerBase recyclerView, int dx, int dy) {
                }
            });
        }

        emptyView.showEmptyText();
        // Opening the search here makes the fragment appear with the field already expanded.
        if (showSearchOnCreate && searchMenuItem != null) {
            searchMenuItem.openSearch(true);
        }

        // rows are laid out once before setMembers so the adapter has valid indices even if the
        // view is drawn first.
        rebuildRows();
        setMembers(initialMembers);

        return fragmentView;
    }

    /**
     * Fills one member row for the current mode. Any observer the cell still holds is disposed
     * first, since recycled cells are rebound to other members.
     */
    private void bindMemberRow(InChatMember member, MemberCell cell, RecyclerBase.ItemViewHolder holder) {
        if (cell != null) {
            DisposableObserver observer = cell.disposable;
            if (observer != null) {
                observer.dispose();
            }
        }
        // A null member leaves the cell as it was.
        if (member != null) {
            if (mode == 0) {
                cell.setMember(member, null, null);
                cell.setMenuVisible(true, onMemberRemove);
            } else if (mode == 1) {
                // mode 1 status text: the creator gets the creator label; an admin promoted by the
                // current user gets EditAdminPromotedBy formatted with a fixed literal; an admin
                // promoted by someone else gets that promoter's title when promoted_by_absObject
                // is resolved; all other cases show no status.
                String status;
                if (member.join_type == InChatMember.JoinTypeEnum.Creator) {
                    status = LocaleHelper.getString(R.string.ChannelCreator).toString();
                } else if (member.join_type == InChatMember.JoinTypeEnum.Admin) {
                    if (ObjectUtils.areEqual(member.promoted_by_object_guid, AppPreferences.getInstance().getUser().user_guid)) {
                        status = LocaleHelper.getFormattedString(R.string.EditAdminPromotedBy, "\u0634\u0645\u0627").toString();
                    } else if (member.promoted_by_object_guid != null) {
                        ChatAbsObject promotedBy = member.promoted_by_absObject;
                        if (promotedBy != null) {
                            status = LocaleHelper.getFormattedString(R.string.EditAdminPromotedBy, promotedBy.getTitle()).toString();
                        } else {
                            status = null;
                        }
                    } else {
                        status = null;
                    }
                } else {
                    status = null;
                }

                // The menu is hidden on the current user's own row and on the creator's row,
                // whatever access is held.
                if (ObjectUtils.areEqual(member.member_guid, AppPreferences.getInstance().getUser().user_guid)) {
                    cell.setMenuVisible(false, null);
                } else if (member.join_type == InChatMember.JoinTypeEnum.Creator) {
                    cell.setMenuVisible(false, null);
                } else {
                    HashSet<ChatObject.ChatAccessEnum> access = chat.access;
                    if (access != null && access.contains(ChatObject.ChatAccessEnum.SetAdmin)) {
                        // only super admins may edit admins promoted by someone else
                        if (!chat.access.contains(ChatObject.ChatAccessEnum.SuperAdmin)
                                && !ObjectUtils.areEqual(member.promoted_by_object_guid, AppPreferences.getInstance().getUser().user_guid)) {
                            cell.setMenuVisible(false, null);
                        } else {
                            cell.setMenuVisible(true, onMemberClick);
                        }
                    } else {
                        cell.setMenuVisible(false, null);
                    }
                }
                // The fourth argument is null outside the creator change list; inside it, the
                // pending member gets the pendingCreator label and every other admin an empty
                // string.
                cell.bindMember(member, null, status,
                        memberType == 2
                                ? isPendingCreator(member.member_guid) ? LocaleHelper.getString(R.string.pendingCreator).toString() : ""
                                : null);
            } else if (mode == 2) {
                // mode 2 rows show the member without any menu; taps are handled by onRowClick.
                cell.setMember(member, null, null);
                cell.setMenuVisible(false, null);
            }
        }
    }

    /**
     * Routes a tap by position: the first action row opens the admin picker or the add-member
     * flow, and a tap inside listStart..listEnd resolves a member from members or searchMembers.
     * Example: with listStart 2, a tap at position 5 picks members.get(3); while searching
     * listStart is 0, so position 3 picks searchMembers.get(3).
     */
    private void onRowClick(View view, int position) {
        // In mode 1 the action row opens a new instance of this fragment in mode 2 with memberType
        // 1, the admin candidate list.
        if (position == addAdminRow) {
            if (mode == 1) {
                presentFragment(new ChannelUsersActivity(chatResponse, 2, 1, false));
            } else if (mode == 2 && memberType == 0) {
                openAddMember();
            }
        } else if (position != secondAddRow && position >= listStart && position < listEnd) {
            // In the admin candidate list a member tap opens the rights editor, telling it whether
            // the member already has the Admin join type.
            if (mode == 2 && memberType == 1) {
                InChatMember user = null;
                if (!isSearching && members != null) {
                    try {
                        user = members.get(position - listStart);
                    } catch (Exception e) {
                        // an out-of-range position leaves no member selected
                    }
                } else if (isSearching && searchMembers != null) {
                    try {
                        user = searchMembers.get(position - listStart);
                    } catch (Exception e) {
                        // an out-of-range position leaves no member selected
                    }
                }
                if (user != null) {
                    boolean isAdmin = user.join_type== InChatMember.JoinTypeEnum.Admin;
                    presentFragment(new ChannelRightsEditActivity(isAdmin, user, chat), true);
                }
            } else if (mode == 0 || (mode == 1 && memberType == 0) || (mode == 2 && memberType == 0)) {
                InChatMember user = null;
                if (!isSearching && members != null) {
                    user = members.get(position - listStart);
                } else if (isSearching && searchMembers != null) {
                    user = searchMembers.get(position - listStart);
                }
                if (user != null) {
                    ChatManager.getInstance().openChatProfile(user.member_guid, ChatObject.ChatType.User, null, null, null, null, null, user.getAbsObject(), false);
                }
            } else if (mode == 1 && memberType == 2) {

                // In the creator change list a tap asks for confirmation before requesting or
                // cancelling the change.
                InChatMember user = null;
                if (!isSearching && members != null) {
                    user = members.get(position - listStart);
                } else if (isSearching && searchMembers != null) {
                    user = searchMembers.get(position - listStart);
                }
                if (user == null) {
                    return;
                }

                // Only one change may be pending: tapping any other admin while one is pending
                // only shows a notice, while tapping the pending member itself leads to the cancel
                // prompt.
                if (pendingOwnerGuid != null && !isPendingCreator(user.member_guid)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    builder.setMessage(LocaleHelper.getString(R.string.pendingcreatorExist));
                    builder.setTitle(LocaleHelper.getString(R.string.AppNameFarsi));
                    builder.setPositiveButton(LocaleHelper.getStringFor("OK", R.string.OK), (dialogInterface, i) -> {
                    });
                    showDialog(builder.create());
                    return;
                }
                // The same dialog asks to cancel when the tapped member is the pending one and to
                // request otherwise.
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                if (isPendingCreator(user.member_guid)) {
                    builder.setMessage(LocaleHelper.getString(R.string.AreYouSureCancelChangeCreator));
                } else {
                    builder.setMessage(LocaleHelper.getString(R.string.AreYouSureChangeCreator));
                }
                builder.setTitle(LocaleHelper.getString(R.string.AppNameFarsi));
                // The guid is captured now so the positive button acts on this member even if the
                // list changes while the dialog is open.
                String memberGuid = user.member_guid;
                builder.setPositiveButton(LocaleHelper.getString(R.string.accept), (dialogInterface, i) -> {
                    ChannelUsersActivity.this.onCreatorChangeConfirmed(memberGuid,dialogInterface,i);
                });
                builder.setNegativeButton(LocaleHelper.getString(R.string.cancel2), null);
                showDialog(builder.create());
            }
        }
    }

    /**
     * Decides cancel or request from pendingOwnerGuid at confirm time, not at tap time.
     */
    private void onCreatorChangeConfirmed(String guid, DialogInterface dialogInterface, int i) {
        if (isPendingCreator(guid)) {
            cancelCreatorRequest();
        } else {
            requestCreatorChange(guid);
        }
    }

    /**
     * Replaces members with result and refreshes whichever adapter is showing. A null result also
     * resets paging to the first page; a non-null result keeps the cursor and hasMore given to the
     * constructor.
     */
    private void setMembers(ArrayList<InChatMember> result) {
        isLoading = false;
        // The list is cleared in place rather than replaced, so members keeps the same object
        // across reloads.
        if (members == null) {
            members = new ArrayList<>();
        } else {
            members.clear();
        }
        if (result != null) {
            members.addAll(result);
        } else {
            // Example: reloadMembers passes null, so nextCursor becomes null and hasMore true, and
            // the loadMore below fetches from the start.
            nextCursor = null;
            hasMore = true;
        }
        // Rows must be rebuilt before notifying, since the adapters read the row indices during
        // the refresh.
        rebuildRows();
        if (!isSearching) {
            if (membersAdapter != null) {
                membersAdapter.notifyDataSetChanged();
            }
        }
        if (isSearching) {
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        }
        // The creator change list first asks which member is pending; loadPendingCreator then
        // loads the first page if the list is still empty.
        if (mode == 1 && memberType == 2) {
            loadPendingCreator();
        } else {
            if (members.size() == 0) {
                loadMore();
            }
        }
    }

    /**
     * First page given to the paging constructor; null when the chat-only constructor was used.
     */
    ArrayList<InChatMember> initialMembers;

    /**
     * While showLoading is set and loadingFinished is not, the main adapter reports no rows at
     * all.
     */
    private boolean showLoading;
    private boolean loadingFinished;

    /**
     * After a backward transition ends, the search field is reopened when the fragment was created
     * with search.
     */
    private void onTransitionEnd(boolean backward, boolean start) {
        if (backward && !start && showSearchOnCreate) {
            if (searchMenuItem != null) {
                searchMenuItem.openSearch(true);
            }
        }
    }

    /**
     * Clears the list and restarts paging from the first page.
     */
    private void reloadMembers() {
        setMembers(null);
    }

    /**
     * Asks the server for a pending creator change and stores its target guid, then loads the
     * first page if nothing is listed yet, or rebinds rows so the pending label and info text
     * update. A failed query still starts the first page load.
     */
    private void loadPendingCreator() {
        compositeDisposable.add(MessengerApi.getInstance().getPendingObjectCreator(new GetPendingObjectCreatorInput(chat.object_guid))
                .subscribeWith(new DisposableObserver<MessangerOutput<GetPendingObjectCreatorOutput>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (members.size() == 0) {
                            loadMore();
                        }
                    }

                    @Override
                    public void onNext(MessangerOutput<GetPendingObjectCreatorOutput> output) {
                        // A response with no pending owner leaves pendingOwnerGuid as it was.
                        if (output != null && output.data != null && output.data.exist_pending_owner) {
                            pendingOwnerGuid = output.data.pending_owner_user_guid;
                        }

                        if (members.size() == 0) {
                            loadMore();
                        } else {
                            if (membersAdapter != null) {
                                membersAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }));
    }

    /**
     * True only when the member's guid matches the stored user's guid; null gives false.
     */
    private boolean isSelf(InChatMember user) {
        if (user != null) {
            return ObjectUtils.areEqual(user.member_guid, AppPreferences.getInstance().getUser().user_guid);
        }
        return false;
    }

    /**
     * Compares a guid with the pending creator's guid through ObjectUtils.areEqual.
     */
    private boolean isPendingCreator(String userGuid) {
        return ObjectUtils.areEqual(userGuid, pendingOwnerGuid);
    }

    /**
     * Drops the divider row the next time rebuildRows runs.
     */
    private void clearNewMemberFlag() {
        showPendingRow = false;
    }

    /**
     * Sends a creator change request for guid behind a progress dialog that can only be closed by
     * its Cancel button or by the result. An OK status stores guid as the pending creator and
     * rebinds the rows; RequestExist shows a toast; other statuses only close the dialog.
     */
    private void requestCreatorChange(String guid) {

        // A request still running is disposed first, so at most one change request is live.
        if (requestCreatorDisposable != null) {
            requestCreatorDisposable.dispose();
        }

        // Touches outside and the back key do not close the dialog; its Cancel button disposes the
        // request and closes it.
        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 1);
        progressDialog.setMessage(LocaleHelper.getString(R.string.sendingRequest));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        requestCreatorDisposable = MessengerApi.getInstance()
                .requestChangeObjectCreator(new RequestChangeObjectCreatorInput(chat.object_guid, guid))
                .subscribeWith(new DisposableObserver<MessangerOutput<RequestChangeObjectCreatorOutput>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(MessangerOutput<RequestChangeObjectCreatorOutput> output) {
                        if (output != null
                                && output.data != null) {
                            if (output.data.status == RequestChangeObjectCreatorOutput.StatusEnum.OK) {
                                pendingOwnerGuid = guid;
                                if (membersAdapter != null) {
                                    membersAdapter.notifyDataSetChanged();
                                }
                            } else if (output.data.status == RequestChangeObjectCreatorOutput.StatusEnum.RequestExist) {
                                ToastHelper.show(getParentActivity(), LocaleHelper.getString(R.string.requestChangeCreatorExist).toString());
                            }
                        }
                        progressDialog.dismiss();
                    }
                });
        // Adding the observer to compositeDisposable ties it to the fragment's own disposal as
        // well.
        compositeDisposable.add(requestCreatorDisposable);

        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, LocaleHelper.getStringFor("Cancel", R.string.Cancel), (dialog, which) -> {
            try {
                if (requestCreatorDisposable != null) {
                    requestCreatorDisposable.dispose();
                }
                dialog.dismiss();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        });
        progressDialog.show();
    }

    /**
     * Cancels the pending creator change behind the same kind of progress dialog. Any delivered
     * response clears pendingOwnerGuid and rebinds rows, so the pending label and the info text
     * return to their no-request form.
     */
    private void cancelCreatorRequest() {

        if (cancelCreatorDisposable != null) {
            cancelCreatorDisposable.dispose();
        }

        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 1);
        progressDialog.setMessage(LocaleHelper.getString(R.string.sendingRequest));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        cancelCreatorDisposable = MessengerApi
                .getInstance()
                .cancelChangeObjectCreator(new CancelChangeObjectCreatorInput(chat.object_guid))
                .subscribeWith(new DisposableObserver<MessangerOutput<CancelChangeObjectCreatorOutput>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(MessangerOutput output) {
                        // The response body is not inspected; delivery alone counts as success
                        // here.
                        pendingOwnerGuid = null;
                        if (membersAdapter != null) {
                            membersAdapter.notifyDataSetChanged();
                        }
                        progressDialog.dismiss();
                    }
                });
        compositeDisposable.add(cancelCreatorDisposable);

        // As with the request, Cancel disposes the call so no later response changes
        // pendingOwnerGuid.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, LocaleHelper.getStringFor("Cancel", R.string.Cancel), (dialog, which) -> {
            try {
                if (cancelCreatorDisposable != null) {
                    cancelCreatorDisposable.dispose();
                }
                dialog.dismiss();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        });
        progressDialog.show();
    }

    /**
     * Opens the way to add channel subscribers based on access: AddMember opens AddMemberActivity,
     * SetJoinLink on a private channel enables the join link, and with only the join link the
     * InviteLinkFragment opens directly. Non-channels, or a channel with neither access, do
     * nothing.
     */
    private void openAddMember() {

        if (!isChannel || chat == null) {
            return;
        }

        boolean showAddMember = false;

        boolean showJoinLink = false;
        // The join link is offered only for a private channel whose access includes SetJoinLink.
        if (chatResponse.channel != null
                && chatResponse.channel.channel_type == ChannelInfoObject.ChannelTypeEnum.Private
                && chat.getType() == ChatObject.ChatType.Channel
                && chat.access != null && chat.access.contains(ChatObject.ChatAccessEnum.SetJoinLink)) {
            showJoinLink = true;
        }

        if (chat.getType() == ChatObject.ChatType.Channel) {
            if (chat.access != null && chat.access.contains(ChatObject.ChatAccessEnum.AddMember)) {
                showAddMember = true;

            }
        }

        if (showAddMember) {
            // The second argument is true when no join link is shown; each member picked in that
            // screen is passed to addChannelMember.
            AddMemberActivity addMemberActivity = new AddMemberActivity(chat, !showJoinLink, new AddMemberActivity.OnMemberAddListener() {
                @Override
                public void onMemberAdded(String guid) {
                    if (isChannel) {
                        addChannelMember(guid);
                    }
                }
            },true,true,true,
                    false);
            addMemberActivity.showJoinLink = showJoinLink;
            addMemberActivity.forceAdd=true;
            presentFragment(addMemberActivity);
        } else if (showJoinLink) {
            // Without AddMember access the join link screen is the only way offered.
            presentFragment(new InviteLinkFragment(chat));
        }
    }

    /**
     * Adds one member to the channel: the returned channel is saved to the database on an io
     * thread, then on the main thread a member count change is announced and the added members are
     * put at the top of the list. Errors are ignored.
     */
    private void addChannelMember(String channelMemberLink) {
        if (!isChannel) {
            return;
        }

        AddChannelMemberInput input = new AddChannelMemberInput(chat.object_guid, channelMemberLink);
        // The notification posted below also reaches this fragment's own chatInfoChanged handler,
        // which reloads the chat and re-checks access.
        compositeDisposable.add(MessengerApi.getInstance().addChannelMember(input)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<MessangerOutput<AddchannelMemberOutput>>() {
                    @Override
                    public void accept(MessangerOutput<AddchannelMemberOutput> addchannelMemberOutputMessangerOutput) throws Exception {
                        if (addchannelMemberOutputMessangerOutput != null && addchannelMemberOutputMessangerOutput.data != null && addchannelMemberOutputMessangerOutput.data.channel != null) {
                            DatabaseHelper.getInstance().saveChannel(addchannelMemberOutputMessangerOutput.data.channel);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<AddchannelMemberOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<AddchannelMemberOutput> output) {
                        Set<NotificationCenter.ObjectInfoChangeEnum> changeEnumSet = new HashSet<>();
                        changeEnumSet.add(NotificationCenter.ObjectInfoChangeEnum.memberCount);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatInfoChanged, chat.object_guid, changeEnumSet);
                        if (output != null && output.data!=null && output.data.added_in_chat_members != null && output.data.added_in_chat_members.size()>0) {
                            // New members go in front, so they occupy rows listStart upward after
                            // rebuildRows. Example: with listStart 2 and 3 members added, rows 2
                            // to 4 are reported as inserted.
                            members.addAll(0,output.data.added_in_chat_members);
                            rebuildRows();
                            if (!isSearching && membersAdapter != null) {
                                // While searching the main adapter is not shown, so only the data
                                // changes and no notification is sent.
                                if (listStart >= 0) {
                                    membersAdapter.notifyItemRangeInserted(listStart, output.data.added_in_chat_members.size());
                                } else {
                                    membersAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }


    /**
     * Lays out every row index for the current mode from members or searchMembers, hasMore flags
     * and access. Rows are counted from 0 in order, and any row not placed keeps -1.
     */
    private void rebuildRows() {
        // Without a chat the previous indices are kept as they were.
        if (chat == null) {
            return;
        }

        addAdminRow = -1;
        secondAddRow = -1;
        addMemberRow = -1;
        restrictedHeaderRow = -1;
        emptyRow = -1;
        subscriberInfoRow = -1;
        loadingRow = -1;
        emptyBlockedRow = -1;
        blockedHeaderRow = -1;
        blockedListStart = -1;
        blockedListEnd = -1;
        footerRow = -1;
        creatorChangeRow = -1;
        dividerRow = -1;
        listStart = -1;
        listEnd = -1;
        rowCount = 0;

        // mode 0: header, member range, then a loading row while more pages exist or an empty
        // placeholder when nothing was found and none remain, then a footer if any members are
        // listed. Example: 3 members, no more pages: header 0, list 1 to 3 (listStart 1, listEnd
        // 4), footer 4, rowCount 5.
        if (mode == 0) { //kicked
            if (!members.isEmpty()) {
                restrictedHeaderRow = rowCount++;
                listStart = rowCount;
                rowCount += members.size();
                listEnd = rowCount;
            }
            // With hasMore true a loading row replaces the empty placeholder, so an empty list
            // that is still loading shows no placeholder.
            if (isSearching && searchHasMore || !isSearching && hasMore) {
                loadingRow = rowCount++;
            } else {
                if (members.isEmpty()) {
                    emptyBlockedRow = rowCount++;
                }
            }
            // An empty mode 0 list with nothing left to load ends up with only the placeholder
            // row.
            if (listStart != -1 || blockedListStart != -1) {
                footerRow = rowCount++;
            }
        } else if (mode == 1) {
            // The creator change list gets an info row on top, but only once at least one admin is
            // listed.
            if (memberType == 2 && members != null && members.size() > 0) {
                creatorChangeRow = rowCount++;
            } else {
                creatorChangeRow = -1;
            }
            // The admin list gets its two action rows only when the chat's access includes
            // SetAdmin. Example: SetAdmin and 2 admins, no more pages: action 0, info 1, list 2 to
            // 3, footer 4, rowCount 5.
            if (memberType == 0) {
                if (chat.access != null && chat.access.contains(ChatObject.ChatAccessEnum.SetAdmin)) {
                    addAdminRow = rowCount++;
                    addMemberRow = rowCount++;
                }
            }
            if (!members.isEmpty()) {
                listStart = rowCount;
                rowCount += members.size();
                listEnd = rowCount;
            } else {
                listStart = -1;
                listEnd = -1;
            }
            // The creator change list shows its own empty placeholder once loading has finished
            // with no admins.
            if (isSearching && searchHasMore || !isSearching && hasMore) {
                loadingRow = rowCount++;
            } else {
                if (memberType == 2 && members.size() == 0) {
                    emptyRow = rowCount++;
                }
            }
            // Every mode 1 list except the creator change list ends with a footer row.
            if (memberType != 2) {
                footerRow = rowCount++;
            } else {
                footerRow = -1;
            }
        } else if (mode == 2) {
            // While searching only search results and an optional loading row are laid out,
            // starting at row 0, so listStart is 0 whenever results exist.
            if (isSearching) {
                if (!searchMembers.isEmpty()) {
                    listStart = rowCount;
                    rowCount += searchMembers.size();
                    listEnd = rowCount;
                } else {
                    listStart = -1;
                    listEnd = -1;
                }
                // Inside this branch the condition reduces to searchHasMore.
                if (isSearching && searchHasMore || !isSearching && hasMore) {
                    loadingRow = rowCount++;
                }
            } else {
                // The plain member list of a channel gets the add rows when access includes
                // AddMember or SetJoinLink.
                if (memberType == 0) {
                    if (chat != null && chat.isChannel()) {
                        if (chat.access != null && (chat.access.contains(ChatObject.ChatAccessEnum.AddMember) || chat.access.contains(ChatObject.ChatAccessEnum.SetJoinLink))) {
                            addAdminRow = rowCount++;
                            addMemberRow = rowCount++;
                        }
                    }
                }
                if (showPendingRow) {
                    dividerRow = rowCount++;
                }
                if (!members.isEmpty()) {
                    listStart = rowCount;
                    rowCount += members.size();
                    listEnd = rowCount;
                } else {
                    listStart = -1;
                    listEnd = -1;
                }
                if (isSearching && searchHasMore || !isSearching && hasMore) {
                    loadingRow = rowCount++;
                }

                // The mode 2 list outside search always ends with a footer, even when empty.
                footerRow = rowCount++;
            }
        }
    }

    /**
     * Menu listener for admin rows in mode 1. It reads the member stored on the clicked view under
     * viewTag2 and opens the admin options through removeMember; a view without one is ignored.
     */
    View.OnClickListener onMemberClick = view -> {
        InChatMember user = (InChatMember) view.getTag(R.id.viewTag2);
        if (user == null) {
            return;
        }

        removeMember(user);

    };
    /**
     * Menu listener for mode 0 rows. After an action on the member completes, the first entry with
     * the reported guid is taken out of members and the rows are rebuilt.
     */
    View.OnClickListener onMemberRemove = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            InChatMember member = (InChatMember) view.getTag(R.id.viewTag2);
            if (member == null) {
                return;
            }
            // The callback receives the guid the action was done for, which is matched against
            // members by guid.
            ChatMemberDialogs.showRestrictionOptions(chat, member, ChannelUsersActivity.this, new ChatMemberDialogs.MemberActionCallback() {
                @Override
                public void onActionDone(String memberGuid) {
                    // Only the main list is updated; searchMembers is left as it is.
                    if (members != null) {
                        InChatMember m = null;
                        for (InChatMember u : members) {
                            if (ObjectUtils.areEqual(u.member_guid, memberGuid)) {
                                m = u;
                                break;
                            }
                        }
                        if (m != null) {
                            members.remove(m);
                            rebuildRows();
                            if (membersAdapter != null) {
                                membersAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Shows the admin options for member and, once an action completes, removes the first entry
     * with the reported guid from members and refreshes the main list.
     */
    public void removeMember(InChatMember member) {
        ChatMemberDialogs.showAdminOptions(chat, member, ChannelUsersActivity.this, new ChatMemberDialogs.MemberActionCallback() {
            @Override
            public void onActionDone(String memberGuid) {
                if (members != null) {
                    InChatMember m = null;
                    for (InChatMember u : members) {
                        if (ObjectUtils.areEqual(u.member_guid, memberGuid)) {
                            m = u;
                            break;
                        }
                    }
                    if (m != null) {
                        members.remove(m);
                        rebuildRows();
                        if (membersAdapter != null) {
                            membersAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }


    /**
     * Main list adapter. It maps each position to a view type through the row index fields set by
     * rebuildRows, and member rows to entries of members.
     */
    private class ChannelUsersAdapter extends RecyclerListView.RecyclerAdapter {
        private Context context;

        public ChannelUsersAdapter(Context context) {
            this.context = context;
        }

        /**
         * rowCount is valid only after rebuildRows, which every change to members is followed by.
         */
        @Override
        public int getItemCount() {
            if (showLoading && !loadingFinished) return 0;

            return rowCount;
        }

        /**
         * Returns the entry for a member row and null for any other position. Example: with
         * listStart 1 and listEnd 4, position 3 gives members.get(2) and position 4 gives null.
         */
        public InChatMember getMember(int i) {
            if (listStart != -1 && i >= listStart && i < listEnd) {
                if (members != null && members.size() > 0) {
                    return members.get(i - listStart);
                }
            } else if (blockedListStart != -1 && i >= blockedListStart && i < blockedListEnd) {

            }
            return null;
        }

        /**
         * View types: 0 member row, 1 text row, 2 action row with icon, 3 info row, 4 empty
         * restricted list placeholder, 5 header, 7 shadow row, 8 empty creator change placeholder;
         * any other type gets a loading cell.
         */
        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    // The creator change list builds member cells with the last flag set, and mode
                    // 0 passes 8 instead of 1 as the second argument.
                    view = new MemberCell(context, mode == 0 ? 8 : 1, memberType == 0, mode == 1 && memberType == 2);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 1:
                    view = new TextCell(context);
                    break;
                case 2:
                    view = new TextIconCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 3:
                    view = new TextInfoCell(context);
                    break;
                case 4:
                    FrameLayout frameLayout = new FrameLayout(context) {
                        @Override
                        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                            // The placeholder takes the height it is offered minus 56dp as an
                            // exact height. Example: offered 600dp, it measures 544dp.
                            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec) - AndroidUtilities.dp(56), View.MeasureSpec.EXACTLY));
                        }
                    };
                    view = frameLayout;
                    // The placeholder paints the bottom shadow divider as its background.
                    frameLayout.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                    LinearLayout layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    frameLayout.addView(layout, LayoutHelper.createFrame(-2, -2, Gravity.CENTER, 20, 0, 20, 0));

                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.group_ban_empty);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setColorFilter(new PorterDuffColorFilter(Theme.getColor("emptyListPlaceholder"), PorterDuff.Mode.MULTIPLY));
                    layout.addView(imageView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL));

                    TextView textView = new TextView(context);
                    textView.setText(LocaleHelper.getString(R.string.NoBlockedUsers));
                    textView.setTextColor(Theme.getColor("emptyListPlaceholder"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    layout.addView(textView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0));

                    textView = new TextView(context);
                    if (chat.isGroup()) {
                        textView.setText(LocaleHelper.getString(R.string.NoBlockedGroup));
                    } else {
                        textView.setText("");
                    }
                    textView.setTextColor(Theme.getColor("emptyListPlaceholder"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    layout.addView(textView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0));

                    // Both dimensions match the parent, so the placeholder fills the list area
                    // below the action bar.
                    view.setLayoutParams(new RecyclerBase.MarginLayoutParams(-1, -1));
                    break;
                case 5:
                    view = new HeaderCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 7:
                    view = new ShadowCell(context);
                    break;
                case 8:
                    FrameLayout frameLayout2 = new FrameLayout(context) {
                        @Override
                        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec) - AndroidUtilities.dp(56), View.MeasureSpec.EXACTLY));
                        }
                    };
                    view = frameLayout2;
                    frameLayout2.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                    LinearLayout layout2 = new LinearLayout(context);
                    layout2.setOrientation(LinearLayout.VERTICAL);
                    frameLayout2.addView(layout2, LayoutHelper.createFrame(-2, -2, Gravity.CENTER, 20, 0, 20, 0));

                    ImageView imageView2 = new ImageView(context);
                    imageView2.setImageResource(R.drawable.creator_change);
                    imageView2.setScaleType(ImageView.ScaleType.CENTER);
                    imageView2.setColorFilter(new PorterDuffColorFilter(Theme.getColor("emptyListPlaceholder"), PorterDuff.Mode.MULTIPLY));
                    layout2.addView(imageView2, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL));

                    TextView textView2 = new TextView(context);
                    textView2.setText(LocaleHelper.getString(R.string.noAdminToChangeCreator));
                    textView2.setTextColor(Theme.getColor("emptyListPlaceholder"));
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView2.setGravity(Gravity.CENTER_HORIZONTAL);
                    layout2.addView(textView2, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0));

                    textView2 = new TextView(context);
                    textView2.setText(LocaleHelper.getString(R.string.noAdminToChangeCreatorDetails));
                    textView2.setTextColor(Theme.getColor("emptyListPlaceholder"));
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    textView2.setGravity(Gravity.CENTER_HORIZONTAL);
                    layout2.addView(textView2, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0));

                    view.setLayoutParams(new RecyclerBase.MarginLayoutParams(-1, -1));
                    break;
                default:
                    // Reached for types with no case of their own, including 6, which
                    // getItemViewType does not return.
                    view = new LoadingCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
            }
            return new RecyclerListView.ItemHolder(view);
        }

        /**
         * Binds by view type; member rows go through bindMemberRow, text, action and header rows
         * take their text from the row they stand at.
         */
        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int i) {
            // Binding the position equal to members.size() - 1 asks loadMore for the next page;
            // loadMore's loaders return early while a request runs or when no pages remain.
            if (i == members.size() - 1) {
                loadMore();
            }
            switch (holder.getItemViewType()) {

                case 0:
                    MemberCell memberCell = (MemberCell) holder.itemView;
                    // The position is stored as the cell's tag for code that reads it from the
                    // view.
                    memberCell.setTag(Integer.valueOf(i));
                    InChatMember member = getMember(i);
                    if (member != null) {
                        bindMemberRow(member, memberCell, holder);
                    }
                    break;
                case 1:
                    TextCell textCell = (TextCell) holder.itemView;
                    // In mode 0 the footer explains blocking only for groups; in mode 2 and mode 1
                    // lists it has no text set here.
                    if (i == footerRow) {
                        if (mode == 0) {
                            if (chat.isGroup()) {
                                textCell.setText(String.format("%1$s", LocaleHelper.getString(R.string.NoBlockedGroup)));
                            } else {
                                textCell.setText("");
                            }
                        } else if (mode == 2) {
                            textCell.setText("");
                        }
                    } else if (i == creatorChangeRow) {
                        // The creator change info row shows changeCreatorInfo with no pending
                        // request and changeCreatorInfo2 while one exists.
                        if (pendingOwnerGuid == null) {
                            textCell.setText(LocaleHelper.getString(R.string.changeCreatorInfo));
                        } else {
                            textCell.setText(LocaleHelper.getString(R.string.changeCreatorInfo2));
                        }
                    }
                    break;
                case 2:
                    TextIconCell actionCell = (TextIconCell) holder.itemView;
                    // Only the first action row gets text and an icon; in mode 2 it does so only
                    // for a channel's plain member list, matching where rebuildRows adds it.
                    if (i == addAdminRow) {
                        if (mode != 0) {
                            if (mode == 1) {
                                actionCell.setTextWithIcon(LocaleHelper.getString(R.string.ChannelAddAdmin).toString(), null, R.drawable.group_admin_new, false);
                            } else if (mode == 2) {
                                if (memberType == 0) {
                                    if (chat != null && chat.isChannel()) {
                                        actionCell.setTextWithIcon(LocaleHelper.getStringFor("AddSubscriber", R.string.AddSubscriber), null, R.drawable.menu_invite, true);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 5:
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    if (i == restrictedHeaderRow) {
                        headerCell.setText(LocaleHelper.getString(R.string.ChannelRestrictedUsers).toString());
                    } else if (i == blockedHeaderRow) {
                        headerCell.setText(LocaleHelper.getString(R.string.ChannelBlockedUsers).toString());
                    }
                    break;
                case 6:
                    LoadingCell loadingCell = (LoadingCell) holder.itemView;
                    break;
            }
        }

        /**
         * Clearing the avatar on recycle keeps a reused cell from showing the previous member's
         * picture.
         */
        @Override
        public void onViewRecycled(RecyclerBase.ItemViewHolder holder) {
            View itemView = holder.itemView;
            if (itemView instanceof MemberCell) {
                MemberCell memberCell = ((MemberCell) itemView);
                memberCell.clearAvatar();
            }
        }

        /**
         * Checks the indices in a fixed order and falls back to 0. Absent rows hold -1, which no
         * position can equal, and an empty range of -1 to -1 matches nothing. Example: loadingRow
         * 4 gives type 7, a shadow row, not a loading cell.
         */
        @Override
        public int getItemViewType(int i) {
            int viewType = 0;
            if (i == addAdminRow || i == secondAddRow) {
                viewType = 2;
            } else if (i >= listStart && i < listEnd || i >= blockedListStart && i < blockedListEnd) {
                viewType = 0;
            } else if (i == addMemberRow || i == subscriberInfoRow) {
                viewType = 3;
            } else if (i == footerRow || i == creatorChangeRow) {
                viewType = 1;
            } else if (i == restrictedHeaderRow || i == blockedHeaderRow) {
                viewType = 5;
            } else if (i == emptyBlockedRow) {
                viewType = 4;
            } else if (i == loadingRow || i == dividerRow) {
                viewType = 7;
            } else if (i == emptyRow) {
                viewType = 8;
            }
            return viewType;
        }

        /**
         * Member, action and loading rows can be tapped.
         */
        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            int type = holder.getItemViewType();
            return type == 0 || type == 2 || type == 6;
        }

    }

    /**
     * Adapter used while searching: positions map to searchMembers from listStart, which is 0 in
     * rebuildRows's search branch, plus one optional loading row.
     */
    private class SearchMembersAdapter extends RecyclerListView.RecyclerAdapter {
        private Context context;
        private Timer searchTimer;
        /**
         * The debouncer's only listener refreshes this adapter when it fires.
         */
        private Debouncer searchScheduler;


        public SearchMembersAdapter(Context context) {
            this.context = context;
            this.searchScheduler = new Debouncer(true);
            this.searchScheduler.setListener(new Debouncer.Listener() {
                @Override
                public void onDebounce() {
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Returns the search result at position i, or null outside the result range.
         */
        public Object getSearchMember(int i) {
            if (listStart != -1 && i >= listStart && i < listEnd) {
                if (searchMembers != null && searchMembers.size() > 0) {
                    return searchMembers.get(i - listStart);
                }
            }
            return null;
        }

        /**
         * Starts a search. A non-empty query first filters the already loaded members locally
         * after 150ms, shows those results, then after a further 900ms asks the server through
         * loadMore. An empty or null query clears the search state.
         */
        private void performSearch(String query) {

            // searchActive stays true until a page result arrives, which keeps onBindViewHolder
            // from starting its own load meanwhile.
            searchActive = true;
            emptyView.showEmptyText();
            // Disposing the previous pipeline and list request makes each keystroke restart the
            // timers. Example: typing two characters 100ms apart runs only the second query's
            // filter, 150ms after the second key.
            if (searchDisposable != null) {
                searchDisposable.dispose();
            }
            if (listDisposable != null) {
                listDisposable.dispose();
            }
            isLoading = false;
            // search trims the text first, so a query of only spaces takes the clearing branch.
            if (query != null && !query.isEmpty()) {
                searchQuery = query;

                // Runs on a computation thread: matching members, excluding the current user, are
                // gathered into searchResults.
                searchDisposable = (DisposableObserver) Observable.just(1).delay(150, TimeUnit.MILLISECONDS).observeOn(Schedulers.computation())
                        .doOnNext(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                if (searchResults == null) {
                                    searchResults = new ArrayList<>();
                                } else {
                                    searchResults.clear();
                                }

                                if (searchQuery != null && !searchQuery.isEmpty() && members != null) {
                                    for (InChatMember member : members) {
                                        // Both the member name and the trimmed query are
                                        // lowercased, so matching ignores case.
                                        if (member.getSearchAbleName().toLowerCase().contains(searchQuery.toLowerCase())) {
                                            if (!isSelf(member)) {
                                                searchResults.add(member);
                                            }
                                        }
                                    }
                                }
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                // Back on the main thread the local results replace searchMembers;
                                // searchHasMore is set so a loading row shows while the server is
                                // asked.
                                searchMembers.clear();
                                searchMembers.addAll(searchResults);
                                searchHasMore = true;
                                rebuildRows();
                                if (searchAdapter != null) {
                                    searchAdapter.notifyDataSetChanged();
                                }
                            }
                        }).delay(900, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                // The search cursor is seeded from the main list's cursor before
                                // loadMore runs the server search with searchQuery.
                                searchNextCursor = nextCursor;
                                if (!searchHasMore) {
                                    searchHasMore = true;
                                    rebuildRows();
                                    if (searchAdapter != null) {
                                        searchAdapter.notifyDataSetChanged();
                                    }
                                }
                                // loadMore dispatches by mode, and its loaders take the search
                                // branch because isSearching is set.
                                ChannelUsersActivity.this.loadMore();
                            }
                        })
                        .subscribeWith(new DisposableObserver<Integer>() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Integer integer) {

                            }
                        });
                compositeDisposable.add(searchDisposable);
            } else {
                // Clearing searchHasMore also removes the search loading row.
                searchQuery = null;
                searchMembers.clear();
                searchHasMore = false;
                rebuildRows();
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Public entry for the search field: cancels searchTimer if one exists, trims the text and
         * runs performSearch.
         */
        public void search(String query) {
            try {
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
            if (query != null) {
                query = query.trim();
            }
            performSearch(query);
        }

        /**
         * Counts search results plus one loading row while more server results may exist. Example:
         * 4 results with searchHasMore true and loadingRow 4 give 5 rows.
         */
        @Override
        public int getItemCount() {
            int count = searchMembers.size();
            if (isSearching && searchHasMore && loadingRow >= 0) {
                count = count + 1;
            }
            return count;
        }

        /**
         * Type 0 builds member cells with 2 as the second argument; type 2 builds a shadow row;
         * anything else gets a placeholder cell.
         */
        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = new MemberCell(context,
                            2,
                            memberType == 0,
                            mode == 1 && memberType == 2);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 2:
                    view = new ShadowCell(context);
                    break;
                default:
                    view = new PlaceholderCell(context);
                    break;
            }
            return new RecyclerListView.ItemHolder(view);
        }

        /**
         * Binds member rows through bindMemberRow, the same as the main adapter.
         */
        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int i) {
            // Reaching the last result asks for the next server page, but not while a search
            // pipeline is still running.
            if (i == searchMembers.size() - 1 && !searchActive) {
                loadMore();
            }
            switch (holder.getItemViewType()) {
                case 0:
                    MemberCell memberCell = (MemberCell) holder.itemView;
                    memberCell.setTag(Integer.valueOf(i));
                    Object o = getSearchMember(i);
                    if (o instanceof InChatMember) {
                        InChatMember user = (InChatMember) o;

                        bindMemberRow(user, memberCell, holder);
                    }
                    break;
            }
        }

        @Override
        public void onViewRecycled(RecyclerBase.ItemViewHolder holder) {
            View itemView = holder.itemView;
            if (itemView instanceof MemberCell) {
                MemberCell memberCell = ((MemberCell) itemView);
                memberCell.clearAvatar();
            }
        }

        /**
         * Only the loading and divider positions are type 2; every other position is treated as a
         * member row.
         */
        @Override
        public int getItemViewType(int i) {
            if (i == loadingRow || i == dividerRow) {
                return 2;
            }
            return 0;
        }

        /**
         * getItemViewType returns only 0 or 2, so every row here counts as enabled.
         */
        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            return holder.getItemViewType() != 1;
        }
    }

    /**
     * Used when a first page is already known: it is stored in initialMembers along with its
     * cursor and hasMore so createView shows it at once and later pages continue from that cursor.
     * response must not be null, since addAll would throw.
     */
    public ChannelUsersActivity(ChatManager.ChatResult chatResponse, int mode, int type, boolean showSearch, Collection<InChatMember> response, String nextCursor, boolean hasMore) {
        this.mode = mode;
        this.memberType = type;
        isGroup = chatResponse.dialog.chat.isGroup();
        isChannel = chatResponse.dialog.chat.isChannel();
        showSearchOnCreate = showSearch;
        this.chat = chatResponse.dialog.chat;
        this.chatResponse = chatResponse;
        fragmentType=FragmentType.Messenger;
        fragmentName="ChannelUsersActivity";

        this.nextCursor = nextCursor;
        this.hasMore = hasMore;
        // A copy is kept, so later changes to response do not affect the list.
        initialMembers = new ArrayList<>();
        initialMembers.addAll(response);
    }

    /**
     * Loads the next page of admins for mode 1 through fetchGroupAdmins, passing nextCursor and
     * searchQuery. It returns without a request when no pages remain, the chat or its guid is
     * missing, the chat is neither group nor channel, or a request is already running.
     */
    private void loadGroupAdmins() {
        if (!hasMore) return;
        if (chat == null) return;
        if (!(isGroup || isChannel)) return;
        // The local isGroup is read fresh from chat and is the value passed to fetchGroupAdmins.
        boolean isGroup = chat.isGroup();
        String currentObjectGuid = chat.object_guid;
        if (currentObjectGuid == null) {
            return;
        }
        if (isLoading) {
            return;
        }

        // Starting a load consumes any pending reload request, since this page comes from the
        // server anyway.
        isLoading = true;
        reloadOnResume = false;
        final Boolean[] found = {false};
        listDisposable = ContactManager.getInstance().fetchGroupAdmins(true, isGroup, currentObjectGuid, nextCursor, searchQuery)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ContactManager.MembersPage>() {
                    @Override
                    public void accept(ContactManager.MembersPage membersPage) throws Exception {
                        // The cursor and the member list are changed on the main thread, before the
                        // adapters are notified.
                        if (membersPage != null) {
                            nextCursor = membersPage.nextStartId;
                            hasMore = membersPage.hasContinue;
                            if (membersPage.inChatMembers != null && membersPage.inChatMembers.size() > 0) {
                                // The creator change list leaves out the current user, so only
                                // other admins can be chosen.
                                if (memberType == 2) {
                                    String self = AppPreferences.getInstance().getUser().user_guid;
                                    for (InChatMember user : membersPage.inChatMembers) {
                                        if (!ObjectUtils.areEqual(user.member_guid, self)) {
                                            members.add(user);
                                        }
                                    }
                                } else {
                                    members.addAll(membersPage.inChatMembers);
                                }
                                found[0] = true;
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ContactManager.MembersPage>() {
                    @Override
                    public void onNext(ContactManager.MembersPage membersPage) {
                        // A page result ends the search's local phase, so binding the last row may
                        // load more again.
                        searchActive = false;
                        rebuildRows();
                        if (membersAdapter != null) {
                            // Rows were appended, so the whole list is refreshed.
                            membersAdapter.notifyDataSetChanged();
                        }

                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        if (emptyView != null) {
                            emptyView.showEmptyText();
                        }

                    }
                });
        compositeDisposable.add(listDisposable);
    }

    /**
     * Loads the next page for mode 0 from the group or channel member source picked by the chat
     * kind, appending to members and advancing nextCursor and hasMore before the adapter is
     * refreshed.
     */
    public void loadGroupMembers() {
        if (!hasMore) return;
        if (chat == null) return;
        String currentObjectGuid = chat.object_guid;
        if (currentObjectGuid == null) {
            return;
        }
        if (isLoading) {
            return;
        }

        isLoading = true;
        final Boolean[] found = {false};
        Observable<ContactManager.MembersPage> observable = null;

        // Groups take precedence when both flags are set.
        if (isGroup) {
            observable = ContactManager.getInstance().fetchGroupMembers(currentObjectGuid, nextCursor, searchQuery);
        } else if (isChannel) {
            observable = ContactManager.getInstance().fetchChannelMembers(currentObjectGuid, nextCursor, searchQuery);
        }
        if (observable != null) {
            listDisposable = observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<ContactManager.MembersPage>() {
                        @Override
                        public void accept(ContactManager.MembersPage membersPage) throws Exception {
                            if (membersPage != null) {
                                nextCursor = membersPage.nextStartId;
                                hasMore = membersPage.hasContinue;
                                if (membersPage.inChatMembers != null && membersPage.inChatMembers.size() > 0) {
                                    members.addAll(membersPage.inChatMembers);
                                    found[0] = true;
                                }
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<ContactManager.MembersPage>() {
                        @Override
                        public void onNext(ContactManager.MembersPage membersPage) {
                            searchActive = false;
                            rebuildRows();
                            if (membersAdapter != null) {
                                membersAdapter.notifyDataSetChanged();
                            }

                            isLoading = false;
                        }

                        @Override
                        public void onComplete() {
                            isLoading = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            isLoading = false;
                            if (emptyView != null) {
                                emptyView.showEmptyText();
                            }

                        }
                    });
            compositeDisposable.add(listDisposable);
        }
    }

    /**
     * Loads the next page for the plain mode 2 list, either the main list or the server search,
     * through fetchMembers. It returns early unless the active list still has pages, and while a
     * request runs.
     */
    public void loadSearchMembers() {
        // Example: while searching with searchHasMore false, nothing is requested even if hasMore
        // is true.
        if (!(hasMore && !isSearching || isSearching && searchHasMore)) {
            return;
        }
        if (chat == null) return;
        String currentObjectGuid = chat.object_guid;
        if (currentObjectGuid == null) {
            return;
        }
        if (isLoading) {
            return;
        }

        isLoading = true;
        final Boolean[] found = {false};
        String foundNextCursor;
        // The cursor comes from the pair that belongs to the active list.
        if (isSearching) {
            foundNextCursor = searchNextCursor;
        } else {
            foundNextCursor = nextCursor;
        }

        // searchQuery is passed for both lists; collapsing the search sets it to null first, so
        // main list pages are unfiltered.
        listDisposable = ContactManager.getInstance().fetchMembers(isGroup, currentObjectGuid, foundNextCursor, searchQuery)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ContactManager.MembersPage>() {
                    @Override
                    public void accept(ContactManager.MembersPage membersPage) throws Exception {
                        if (membersPage != null) {
                            // The cursor pair written back matches the one read above, keyed on
                            // isSearching at delivery time.
                            if (isSearching) {
                                searchNextCursor = membersPage.nextStartId;
                                searchHasMore = membersPage.hasContinue;
                            } else {
                                nextCursor = membersPage.nextStartId;
                                hasMore = membersPage.hasContinue;
                            }
                            if (membersPage.inChatMembers != null && membersPage.inChatMembers.size() > 0) {
                                // Search pages leave out the current user, matching the local
                                // filter.
                                if (isSearching) {
                                    for (InChatMember user : membersPage.inChatMembers) {
                                        if (!isSelf(user)) {
                                            searchMembers.add(user);
                                        }
                                    }
                                } else {
                                    members.addAll(membersPage.inChatMembers);
                                }
                                found[0] = true;
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ContactManager.MembersPage>() {
                    @Override
                    public void onNext(ContactManager.MembersPage membersPage) {
                        // The empty view text is reapplied after each page so an empty result
                        // shows the placeholder.
                        searchActive = false;
                        rebuildRows();
                        if (isSearching) {
                            if (searchAdapter != null) {
                                searchAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (membersAdapter != null) {
                                membersAdapter.notifyDataSetChanged();
                            }
                        }

                        isLoading = false;
                        if (emptyView != null) {
                            emptyView.showEmptyText();
                        }
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        if (emptyView != null) {
                            emptyView.showEmptyText();
                        }

                    }
                });
        compositeDisposable.add(listDisposable);
    }

    /**
     * Loads the next page for the admin candidate list in mode 2, like loadSearchMembers but
     * keeping only members that are neither admin nor creator.
     */
    public void loadMoreMembers() {
        if (!(hasMore && !isSearching || isSearching && searchHasMore)) {
            return;
        }
        if (chat == null) return;
        String currentObjectGuid = chat.object_guid;
        if (currentObjectGuid == null) {
            return;
        }
        if (isLoading) {
            return;
        }

        isLoading = true;
        // Cleared at the start so only an admin change notified during this request triggers the
        // check after it.
        reloadOnResume = false;
        final Boolean[] found = {false};
        String foundNextCursor;
        if (isSearching) {
            foundNextCursor = searchNextCursor;
        } else {
            foundNextCursor = nextCursor;
        }

        listDisposable = ContactManager.getInstance().fetchMembers(isGroup, currentObjectGuid, foundNextCursor, searchQuery)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ContactManager.MembersPage>() {
                    @Override
                    public void accept(ContactManager.MembersPage membersPage) throws Exception {
                        if (membersPage != null) {
                            if (isSearching) {
                                searchNextCursor = membersPage.nextStartId;
                                searchHasMore = membersPage.hasContinue;
                            } else {
                                nextCursor = membersPage.nextStartId;
                                hasMore = membersPage.hasContinue;
                            }
                            if (membersPage.inChatMembers != null && membersPage.inChatMembers.size() > 0) {
                                // Admins and the creator are dropped, so the list holds only
                                // members that can still be made admin.
                                InChatMember.JoinTypeEnum adminRole = InChatMember.JoinTypeEnum.Admin;
                                InChatMember.JoinTypeEnum createRole = InChatMember.JoinTypeEnum.Creator;
                                for (InChatMember user : membersPage.inChatMembers) {
                                    // Example: a page of 5 with 2 admins and the creator adds only
                                    // 2 entries, and the search list also leaves out the current
                                    // user.
                                    if (user.join_type != adminRole && user.join_type != createRole) {
                                        if (isSearching) {
                                            if (!isSelf(user)) {
                                                searchMembers.add(user);
                                            }
                                        } else {
                                            members.add(user);
                                        }
                                        found[0] = true;
                                    }
                                }
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ContactManager.MembersPage>() {
                    @Override
                    public void onNext(ContactManager.MembersPage membersPage) {
                        searchActive = false;
                        rebuildRows();
                        if (isSearching) {
                            if (searchAdapter != null) {
                                searchAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (membersAdapter != null) {
                                membersAdapter.notifyDataSetChanged();
                            }
                        }

                        isLoading = false;
                        // When an admin change arrived without usable data during the request and
                        // the list is now empty, the screen closes.
                        if (reloadOnResume) {
                            reloadOnResume = false;
                            if (members.size() <= 0) {
                                finishFragment();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        if (emptyView != null) {
                            emptyView.showEmptyText();
                        }

                    }
                });
        compositeDisposable.add(listDisposable);
    }


    /**
     * Picks the loader for the current list: mode 1 admins, mode 2 admin candidates or members by
     * memberType, mode 0 restricted members. Other combinations, such as mode 2 with memberType 2,
     * load nothing.
     */
    public void loadMore() {
        if (mode == 1) {
            if (isGroup || isChannel) {
                loadGroupAdmins();
            }
        } else if (mode == 2) {
            if (memberType == 1) {
                loadMoreMembers();
            } else if (memberType == 0) {
                loadSearchMembers();
            }
        } else if (mode == 0) {
            loadGroupMembers();
        }
    }

    /**
     * Reacts to changes of this chat only. args[0] is expected to be the chat guid in every
     * handled notification.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (chat == null) {
            return;
        }
        // An admin update carrying the member replaces that member's entry and moves it to the
        // top; without a usable member the list is marked for reload on resume.
        if (id == NotificationCenter.chatAdminUpdated) {
            String chat_guid = (String) args[0];
            if (ObjectUtils.areEqual(chat.object_guid, chat_guid)) {
                // args[1] must be an InChatMember; a failed cast is caught and turns into a reload
                // request.
                if (args.length > 1) {
                    try {
                        InChatMember member = (InChatMember) args[1];
                        if (member != null) {
                            if (members != null) {
                                // The loop stops after the first guid match, so at most one entry
                                // is removed before the update is put in front.
                                for (InChatMember user : members) {
                                    if (ObjectUtils.areEqual(member.member_guid, user.member_guid)) {
                                        members.remove(user);
                                        break;
                                    }
                                }
                                // The updated member is inserted at the top even when it was not
                                // listed before.
                                members.add(0, member);
                                clearNewMemberFlag();
                                rebuildRows();
                                if (membersAdapter != null && !isSearching) {
                                    membersAdapter.notifyDataSetChanged();
                                }
                                return;
                            }
                        } else {
                            // A null member in the payload gives the same reload request as a
                            // missing one.
                            reloadOnResume = true;
                        }
                    } catch (Exception e) {
                        reloadOnResume = true;
                    }
                } else {
                    reloadOnResume = true;
                }
            }
        } else if (id == NotificationCenter.chatLeft || id == NotificationCenter.chatDeleted) {
            // When the chat is left or deleted, the screen closes if it is on top and is otherwise
            // taken off the back stack.
            String object_guid = (String) args[0];
            if (object_guid.equals(chat.object_guid)) {
                if (ApplicationLoader.mainActivity != null && this == ApplicationLoader.mainActivity.getLastFragment()) {
                    finishFragment();
                } else {
                    removeSelfFromStack();
                }
            }
        } else if (id == NotificationCenter.chatInfoChanged) {
            // Any info change for this chat reloads the chat and re-checks access.
            String object_guid = (String) args[0];
            if (object_guid.equals(chat.object_guid)) {
                refreshChat();
            }
        }
    }

    /**
     * Fetches fresh chat info, replaces chat and chatResponse, then re-checks whether this list
     * may still be shown. A running fetch is disposed first, so only the latest result applies.
     */
    private void refreshChat() {
        if (chat == null) {
            return;
        }
        if (chatInfoDisposable != null) {
            chatInfoDisposable.dispose();
        }

        // The replacements are made on a computation thread; the access check then runs on the
        // main thread.
        chatInfoDisposable = ChatManager.getInstance().resolveChatInfo(chat.object_guid, chat.getType(), null, null, null, null, null, null)
                .observeOn(Schedulers.computation())

                .doOnNext(new Consumer<ChatManager.ChatResult>() {
                    @Override
                    public void accept(ChatManager.ChatResult chatResult) throws Exception {
                        // chatResponse is replaced even when the result carries no chat, while
                        // chat keeps its old value in that case.
                        if (chatResult.dialog != null) {
                            if (chatResult.dialog.chat != null) {
                                chat = chatResult.dialog.chat;
                            }
                        }
                        chatResponse = chatResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChatManager.ChatResult>() {
                    @Override
                    public void onNext(ChatManager.ChatResult chatResult) {
                        // Only the access check runs here; rows are not rebuilt from the new chat.
                        presentFragmentOrRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
        compositeDisposable.add(chatInfoDisposable);
    }

    // closes this screen when the current access no longer allows viewing this list
    private void presentFragmentOrRefresh() {
        // Required access: creator change list needs RemoveObject; other mode 1 lists and the
        // admin candidate list need ViewAdmins and SetAdmin; other mode 2 lists need ViewMembers;
        // mode 0 needs BanMember for a group or ViewMembers for a channel. A chat or access set
        // that is null counts as no access.
        boolean noAccess = true;
        if (chat != null) {
            HashSet<ChatObject.ChatAccessEnum> access = chat.access;
            if (access != null) {
                boolean hasAccess;
                if (mode == 1 && memberType == 2) {
                    hasAccess = access.contains(ChatObject.ChatAccessEnum.RemoveObject);
                } else if (mode == 1) {
                    hasAccess = access.contains(ChatObject.ChatAccessEnum.ViewAdmins)
                            && chat.access.contains(ChatObject.ChatAccessEnum.SetAdmin);
                } else if (mode == 2 && memberType == 1) {
                    hasAccess = access.contains(ChatObject.ChatAccessEnum.ViewAdmins)
                            && chat.access.contains(ChatObject.ChatAccessEnum.SetAdmin);
                } else if (mode == 2) {
                    hasAccess = access.contains(ChatObject.ChatAccessEnum.ViewMembers);
                } else {
                    // In this branch mode is 0 for every handled value, so the first operand is
                    // false and the group and channel checks decide.
                    hasAccess = mode != 0 || isGroup && access.contains(ChatObject.ChatAccessEnum.BanMember)
                            || isChannel && chat.access.contains(ChatObject.ChatAccessEnum.ViewMembers);
                }
                if (hasAccess) {
                    noAccess = false;
                }
            }
        }
        // Closing works like the chat left case: finish when on top, otherwise leave the back
        // stack.
        if (noAccess) {
            if (ApplicationLoader.mainActivity != null && this == ApplicationLoader.mainActivity.getLastFragment()) {
                finishFragment();
            } else {
                removeSelfFromStack();
            }
        }
    }

    /**
     * Registers for the four notifications handled in didReceivedNotification; onFragmentDestroy
     * removes the same four.
     */
    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatInfoChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatAdminUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatDeleted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatLeft);
        return true;
    }

    /**
     * Unregistering mirrors onFragmentCreate, so no notification reaches the fragment after
     * destruction.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatAdminUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatDeleted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatLeft);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatInfoChanged);
    }

    /**
     * Rebinds the visible rows on every resume and, when an admin change was flagged, reloads mode
     * 1 and memberType 1 lists from the first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (membersAdapter != null) {
            membersAdapter.notifyDataSetChanged();
        }
        // Other lists keep the flag set; loadGroupAdmins and loadMoreMembers clear it when they
        // start.
        if (reloadOnResume) {
            if (mode == 1 || memberType == 1) {
                reloadOnResume = false;
                reloadMembers();
            }
        }
    }
}
