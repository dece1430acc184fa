/*
 * Shows the contacts in a RecyclerListView backed by the users list, which only grows. loadUsers
 * asks MessengerApi for one page starting at nextStartId, appends the result, and stores the next
 * start id and whether more pages remain. The adapter calls it again when the last row is bound,
 * so scrolling to the end pulls in the next page. isLoading and hasMore keep these calls to one
 * request at a time and stop them after the last page. A tapped row gives its user's guid to the
 * listener.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import io.reactivex.observers.DisposableObserver;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.EmptyTextView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Cells.UserCell;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.GetContactInput;
import ir.velsavan.iptv.model.GetContactOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.UserObject2;

/**
 * Picks one user from the account's contacts, loaded page by page, and hands the user's guid to
 * the listener.
 */
public class SelectUserFragment extends BaseFragment {
    private final OnUserSelectedListener listener;
    private final boolean closeOnSelect;
    private final ArrayList<UserObject2> users = new ArrayList<>();
    /**
     * Null for the first request; each answer sets where the next page starts.
     */
    private String nextStartId;
    /**
     * Cleared once an answer reports no continuation; loadUsers then does nothing.
     */
    private boolean hasMore = true;
    /**
     * Set while a request is out, so binding the last row again does not send a second request.
     */
    private boolean isLoading;
    private UsersAdapter adapter;
    private EmptyTextView emptyView;

    public interface OnUserSelectedListener {
        void onUserSelected(String userGuid);
    }

    /**
     * args and the flags onlyUsers, onlyContacts, allowSelf and multiSelect describe what may be
     * picked; the picker offers the contacts, one at a time. With closeOnSelect it closes once a
     * user is picked.
     */
    public SelectUserFragment(Bundle args, boolean onlyUsers, OnUserSelectedListener listener, boolean closeOnSelect, boolean onlyContacts, boolean allowSelf, boolean multiSelect) {
        this.listener = listener;
        this.closeOnSelect = closeOnSelect;
        fragmentType = FragmentType.Messenger;
        fragmentName = "SelectUserActivity";
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setTitle("انتخاب کاربر");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        fragmentView = frameLayout;
        emptyView = new EmptyTextView(context);
        emptyView.setText("مخاطبی وجود ندارد");
        frameLayout.addView(emptyView, LayoutHelper.createFrame(-1, -1));

        RecyclerListView recyclerView = new RecyclerListView(context);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The empty view stands in for the list, showing progress or the empty text.
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter = new UsersAdapter(context));
        recyclerView.setOnItemClickListener((view, position) -> {
            // The guid is read before the screen may close; with closeOnSelect the listener is
            // called after finishFragment.
            String guid = users.get(position).user_guid;
            if (closeOnSelect) {
                finishFragment();
            }
            if (listener != null) {
                listener.onUserSelected(guid);
            }
        });
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));
        loadUsers();
        return fragmentView;
    }

    private void loadUsers() {
        if (!hasMore || isLoading) {
            return;
        }
        isLoading = true;
        if (users.isEmpty()) {
            // The progress shows only for the first page; later pages load without it.
            emptyView.showProgress();
        }
        GetContactInput input = new GetContactInput();
        input.start_id = nextStartId;
        // The subscription is added to the fragment's compositeDisposable, which ties it to this
        // fragment.
        compositeDisposable.add(MessengerApi.getInstance().getContacts(input).subscribeWith(new DisposableObserver<MessangerOutput<GetContactOutput>>() {
            @Override
            public void onNext(MessangerOutput<GetContactOutput> output) {
                isLoading = false;
                // An answer without data or users leaves hasMore and nextStartId as they were, so
                // a later bind of the last row asks for the same page again.
                if (output.data != null && output.data.users != null) {
                    users.addAll(output.data.users);
                    hasMore = output.data.has_continue;
                    nextStartId = output.data.next_start_id;
                    adapter.notifyDataSetChanged();
                }
                // Runs after every answer and replaces the first-page progress with the empty
                // text.
                emptyView.showEmptyText();
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag lets the next bind of the last row retry the same page.
                isLoading = false;
                emptyView.showEmptyText();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    private class UsersAdapter extends RecyclerListView.RecyclerAdapter {
        private final Context context;

        UsersAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // Every row takes taps.
            return true;
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // All rows share one view type, a UserCell.
            return new RecyclerListView.ItemHolder(new UserCell(context, 1, 0, false, false));
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            // Showing the last user asks for the next page.
            if (position == users.size() - 1) {
                loadUsers();
            }
            ((UserCell) holder.itemView).setData(users.get(position), null, null, 0);
        }
    }
}
