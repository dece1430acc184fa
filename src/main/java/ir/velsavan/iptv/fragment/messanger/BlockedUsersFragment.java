/*
 * Shows the blocked users returned by MessengerApi as a paged list, where the user can unblock
 * someone or block a new user. createView builds the action bar, an empty/progress view and a
 * RecyclerListView, then fetches the first page. Binding the last user row asks for the next page,
 * using the nextStartId cursor guarded by hasMore and isLoading. A long press offers unblock, and
 * the plus menu item opens SelectUserFragment so the chosen user can be blocked after a
 * confirmation dialog. Both paths end in changeBlockStatus, which passes any chat update to
 * ChatManager and then reloads the list from the first page.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.EmptyTextView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.UserCell;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.GetBlockedUsersInput;
import ir.velsavan.iptv.model.messenger.GetBlockedUsersOutput;
import ir.velsavan.iptv.model.messenger.SetBlockUserInput2;
import ir.velsavan.iptv.model.messenger.SetBlockUserOutput2;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.ArrayList;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BlockedUsersFragment extends BaseFragment implements NotificationCenter.NotificationObserver {


    public BlockedUsersFragment() {
        this.fragmentType = FragmentType.Messenger;
        this.fragmentName = "AudioSelectActivity";
    }

    @Override
    public boolean onBackPressed() {
        // Reports every back press as handled, after the base class has processed it.
        super.onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // adapter is null if createView never ran, so the refresh is skipped in that case.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private RecyclerListView recyclerView;
    private BlockedUsersAdapter adapter;
    /**
     * Holds every page loaded so far, in the order received; it is created in createView, so the
     * adapter and callbacks depend on that having run.
     */
    ArrayList<ChatAbsObject> blockedUsers;

    /**
     * isLoading blocks a second page request while one is outstanding; hasMore mirrors the
     * server's has_continue; nextStartId is the cursor for the next request, where null means the
     * first page.
     */
    public boolean isLoading = false;
    public boolean hasMore = false;
    public String nextStartId;
    private EmptyTextView emptyView;
    /**
     * Guid of the most recently long-pressed row, kept in a field because the unblock dialog
     * callback reads it later; a newer long press overwrites it.
     */
    private String selectedGuid;

    @Override
    public View createView(Context context) {

        this.blockedUsers = new ArrayList<>();
        this.actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        this.actionBar.setAllowOverlayTitle(true);
        this.actionBar.setTitle("لیست مسدود شده ها");
        this.actionBar.getTitleTextView().setPadding(0, 0, 0, 0);

        this.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // -1 closes the fragment; 1 is the plus item added to the menu below.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    SelectUserFragment.OnUserSelectedListener receiver = new SelectUserFragment.OnUserSelectedListener() {

                        @Override
                        public void onUserSelected(String s) {
                            // Picking a user does not block at once; it goes through the
                            // confirmation dialog first.
                            showBlockConfirmDialog(s, SetBlockUserInput2.BlockActionEnum.Block);
                        }
                    };
                    SelectUserFragment fragment = new SelectUserFragment(null, true, receiver, true, true, false, false);
                    presentFragment(fragment);
                }

            }
        });

        this.actionBar.createMenu().addItem(1, R.drawable.plus);

        FrameLayout frameLayout;
        this.fragmentView = frameLayout = new FrameLayout(context);

        emptyView = new EmptyTextView(context);
        emptyView.setText("کاربر مسدود شده ای وجود ندارد");
        frameLayout.addView(emptyView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        this.recyclerView = new RecyclerListView(context);
        // emptyView shows a progress indicator while loading and the empty text once a load ends
        // with no users.
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setVerticalScrollBarEnabled(false);
        this.recyclerView.setAdapter(this.adapter = new BlockedUsersAdapter(context));
        recyclerView.setVerticalScrollbarPosition(LocaleHelper.enabled ? View.SCROLLBAR_POSITION_LEFT : View.SCROLLBAR_POSITION_RIGHT);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setOnItemClickListener((view, position) ->
        {
            onItemClick(view, position);
        });
        recyclerView.setOnItemLongClickListener((view, position) -> {
            onItemLongClick(view, position);
            return true;
        });


        // hasMore defaults to false, so it must be set here or loadBlockedUsers would return
        // before the first request.
        nextStartId = null;
        hasMore = true;
        loadBlockedUsers();
        return this.fragmentView;
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {

    }


    /**
     * Requests one page starting at nextStartId and appends it to blockedUsers. It is a no-op when
     * no more pages exist or a request is already running, so repeated calls from onBindViewHolder
     * send at most one request at a time.
     */
    private void loadBlockedUsers() {
        if (!hasMore)
            return;
        if (isLoading)
            return;
        isLoading = true;
        if (emptyView != null) emptyView.showProgress();

        this.compositeDisposable.add(MessengerApi.getInstance().getBlockedUsers(new GetBlockedUsersInput(nextStartId)).subscribeWith(new DisposableObserver<MessangerOutput<GetBlockedUsersOutput>>() {
            @Override
            public void onNext(MessangerOutput<GetBlockedUsersOutput> messangerOutput) {
                if (messangerOutput != null)
                    if (messangerOutput.data != null) {
                        // Pages are appended, never replaced, so earlier rows stay in place as the
                        // user scrolls.
                        blockedUsers.addAll(messangerOutput.data.abs_users);
                        hasMore = messangerOutput.data.has_continue;
                        nextStartId = messangerOutput.data.next_start_id;

                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                // The empty text appears only when nothing has been loaded at all, so an empty
                // later page never hides rows already shown.
                if (blockedUsers.size() == 0) {
                    if (emptyView != null) emptyView.showEmptyText();
                }
                // Cleared last so the next bind of the final row can request another page.
                isLoading = false;
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                // On failure the cursor and hasMore stay unchanged, so a later call retries the
                // same page.
                if (blockedUsers.size() == 0) {
                    if (emptyView != null) emptyView.showEmptyText();
                }
            }

            @Override
            public void onComplete() {
                isLoading = false;
            }
        }));


    }

    /**
     * Sends a block or unblock request for the given guid. On success it forwards the chat update
     * and then rebuilds the list and shows a toast for the action; failures are only logged.
     */
    private void changeBlockStatus(String username, SetBlockUserInput2.BlockActionEnum action) {
        this.compositeDisposable.add(MessengerApi.getInstance().setBlockUser(new SetBlockUserInput2(username, action))
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<MessangerOutput<SetBlockUserOutput2>>() {
                    @Override
                    public void accept(MessangerOutput<SetBlockUserOutput2> setMuteInMessageOutputMessangerOutput) throws Exception {
                        // The observeOn before this step runs the ChatManager update on an io
                        // thread, and the observeOn after it moves onNext back to the main thread
                        // for the toast and the list reload.
                        if (setMuteInMessageOutputMessangerOutput != null)
                            if (setMuteInMessageOutputMessangerOutput.data != null)
                                if (setMuteInMessageOutputMessangerOutput.data.chat_update != null) {
                                    ChatManager.getInstance().onChatUpdate(setMuteInMessageOutputMessangerOutput.data.chat_update);
                                }


                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<SetBlockUserOutput2>>() {
                    @Override
                    public void onNext(MessangerOutput<SetBlockUserOutput2> setBlockUserOutput2MessangerOutput) {
                        // Reloads from the first page rather than editing one row, so the list
                        // matches the server after either action.
                        reloadList();
                        if (action == SetBlockUserInput2.BlockActionEnum.Block) {
                            ToastHelper.show(getParentActivity(), "کاربر مسدود شد");
                        } else if (action == SetBlockUserInput2.BlockActionEnum.Unblock) {
                            ToastHelper.show(getParentActivity(), "کاربر از لیست مسدود شده ها حذف شد");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No toast or list change on failure; the exception is only logged.
                        AppLogger.logException(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }


    /**
     * Clears the rows and notifies the adapter before resetting the cursor and loading again, so
     * the adapter's count drops to zero with the emptied list.
     */
    private void reloadList() {
        blockedUsers.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        nextStartId = null;
        hasMore = true;
        loadBlockedUsers();
    }

    private class BlockedUsersAdapter extends RecyclerListView.RecyclerAdapter {

        private Context context;

        public BlockedUsersAdapter(Context context) {
            this.context = context;
        }

        // one extra row after the users for the footer view
        @Override
        public int getItemCount() {
            // One extra row follows the users, so 3 users give a count of 4; with no users the
            // count is 0 rather than 1, so no lone footer row appears.
            if (blockedUsers.size() == 0) {
                return 0;
            } else {
                return blockedUsers.size() + 1;
            }
        }

        @Override
        public int getItemViewType(int i) {
            // The footer sits at index size, for example index 3 with 3 users, and gets type 1;
            // every user row gets type 0.
            if (i == blockedUsers.size()) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            // binding the last user requests the next page
            if (position == blockedUsers.size() - 1) {
                // Repeated binds of the last row while a request is out, or after has_continue was
                // false, return early inside loadBlockedUsers.
                loadBlockedUsers();
            }
            switch (holder.getItemViewType()) {
                case 0:
                    ChatAbsObject chat = blockedUsers.get(position);
                    if (chat != null) {
                        UserCell cell = (UserCell) holder.itemView;
                        cell.setData(chat, null, null, 0);
                        break;
                    }

            }
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // Only user rows respond to clicks; the footer row is disabled.
            return holder.getItemViewType() == 0;
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            FrameLayout view = null;
            switch (viewType) {

                // Type 1 and any unknown type get the footer view with empty text.
                case 1:
                default:
                    view = new EmptyStateView(context);
                    ((EmptyStateView) view).setText("");
                    break;
                case 0:
                    // User rows are built as UserCell, which onBindViewHolder casts back when
                    // filling in data.
                    view = new UserCell(context, 1, 0,false,false);
                    break;
            }

            return new RecyclerListView.ItemHolder(view);

        }
    }

    private void onItemClick(View view, int position) {
        // Ignores the footer position, which has no entry in blockedUsers.
        if (position >= blockedUsers.size())
            return;

        ChatAbsObject object = blockedUsers.get(position);
        // Opens the chat for the tapped user through ChatManager, passing the row object.
        ChatManager.getInstance().openChat(object.object_guid, object.type, null, null, null, null, null, object, false);
    }

    /**
     * Always consumes the long press, and returns without a dialog when there is no parent
     * activity to host one.
     */
    private boolean onItemLongClick(View view, int position) {
        if (position >= blockedUsers.size())
            return true;
        if (getParentActivity() == null)
            return true;

        ChatAbsObject object = blockedUsers.get(position);
        // Stored for onUnblockDialogClick, because the dialog's item callback receives only an
        // index.
        selectedGuid = object.object_guid;
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());

        ArrayList<String> actions = new ArrayList<>();
        actions.add("حذف از لیست مسدود شده ها");

        // The list holds one action, so index 0 in the callback means unblock.
        CharSequence[] args = actions.toArray(new CharSequence[actions.size()]);

        builder.setItems(args, (dialogInterface, index) -> {
            onUnblockDialogClick(dialogInterface, index);
        });
        AlertDialog dialog = builder.create();
        showDialog(dialog);

        return true;
    }

    private void onUnblockDialogClick(DialogInterface dialogInterface, int index) {
        // Only index 0 exists, which unblocks the stored guid.
        if (index == 0) {
            changeBlockStatus(selectedGuid, SetBlockUserInput2.BlockActionEnum.Unblock);
        }
    }

    private void onBlockConfirmed(String username, SetBlockUserInput2.BlockActionEnum action, DialogInterface dialogInterface, int i) {
        // Runs only from the positive button, so cancelling the dialog sends no request.
        changeBlockStatus(username, action);
    }

    private void showBlockConfirmDialog(String username, SetBlockUserInput2.BlockActionEnum action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        // The message depends on the action; the Cancel button has no listener, so it just closes
        // the dialog.
        if (action == SetBlockUserInput2.BlockActionEnum.Unblock) {
            builder.setMessage("آیا می خواهید این کاربر را از لیست مسدود شده ها حذف کنید؟");
        } else {
            builder.setMessage("آیا می خواهید این کاربر را مسدود کنید؟");
        }
        builder.setTitle(LocaleHelper.getString(R.string.AppNameFarsi));
        builder.setPositiveButton(LocaleHelper.getStringFor("OK", R.string.OK), (dialogInterface, i) -> {
            onBlockConfirmed(username, action, dialogInterface, i);
        });
        builder.setNegativeButton(LocaleHelper.getStringFor("Cancel", R.string.Cancel), null);
        AlertDialog dialog = builder.create();
        showDialog(dialog);
    }
}
