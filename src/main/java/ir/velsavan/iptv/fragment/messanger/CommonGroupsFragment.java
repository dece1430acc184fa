/*
 * Shows the groups a given user shares with the current account as a tappable list, and closes
 * itself if that user's chat info changes. onFragmentCreate registers for chatInfoChanged and
 * starts one request; the request's callbacks fill the shared groups list and set the loading,
 * loaded and finished flags. The inner adapter reads those flags on every layout pass, so they,
 * together with the empty view, decide what the list shows. A tapped row opens its chat through
 * ChatManager, and onFragmentDestroy removes the observer that onFragmentCreate added.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.ShadowCell;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.EmptyTextView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextCell;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.GetCommonGroupsInput;
import ir.velsavan.iptv.model.messenger.GetCommonGroupsOutput;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.ArrayList;

public class CommonGroupsFragment extends BaseFragment implements NotificationCenter.NotificationObserver {

    private RecyclerListView recyclerView;
    private CommonGroupsAdapter adapter;
    private EmptyTextView emptyView;

    private String userGuid;
    /**
     * True only while a request is in flight; loadCommonGroups returns at once if it is set, so at
     * most one request runs at a time.
     */
    private boolean loading;
    /**
     * Set only by a reply that reaches onNext, and never cleared; after that, a later load skips
     * the progress spinner.
     */
    private boolean loaded;
    /**
     * Set by both onNext and onError. While it is false and groups is non-empty, the adapter adds
     * one more row after the groups.
     */
    private boolean finished;
    /**
     * Appended to by each reply and never cleared. Both the adapter and the click handler index
     * into it directly.
     */
    private ArrayList<ChatAbsObject> groups = new ArrayList<>();

    /**
     * Kept so that a newer load can dispose the older subscription before starting its own.
     */
    private DisposableObserver<MessangerOutput<GetCommonGroupsOutput>> request;

    public CommonGroupsFragment(String userGuid) {
        this.userGuid = userGuid;
        fragmentType = FragmentType.Messenger;
        fragmentName = "CommonGroupsActivity";
    }

    /**
     * Builds the request from userGuid alone. The result arrives asynchronously in the observer
     * below, which mutates groups and the flags and then refreshes the adapter.
     */
    private void loadCommonGroups(int offset, int limit) {
        if (loading) return;
        loading = true;
        // Runs only before the first successful reply, so a later reload does not replace a
        // visible list with the spinner.
        if (emptyView != null && !loaded) {
            emptyView.showProgress();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Without this dispose, a superseded request could still call onNext and append its groups
        // to the list a second time.
        if (request != null) {
            request.dispose();
        }

        GetCommonGroupsInput getCommonGroupsInput = new GetCommonGroupsInput(userGuid);
        request = MessengerApi.getInstance().getCommonGroups(getCommonGroupsInput).subscribeWith(new DisposableObserver<MessangerOutput<GetCommonGroupsOutput>>() {

            // An error ends loading without setting loaded, so the empty view shows its text
            // and no retry is scheduled.
            @Override
            public void onError(Throwable e) {
                loading = false;
                finished = true;
                if (emptyView != null) {
                    emptyView.showEmptyText();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNext(MessangerOutput<GetCommonGroupsOutput> output) {
                // A reply with no data or no group list adds nothing, but it still marks loading
                // as done below.
                if (output != null && output.data != null && output.data.abs_groups != null) {
                    groups.addAll(output.data.abs_groups);
                    if (emptyView != null) {
                        emptyView.showEmptyText();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                loading = false;
                loaded = true;
                finished = true;
            }

            @Override
            public void onComplete() {
            }
        });
        // Registering the request with compositeDisposable ties it to the fragment's lifetime, so
        // the base class can dispose it.
        compositeDisposable.add(request);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleHelper.getString(R.string.GroupsInCommonTitle));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });


        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        emptyView = new EmptyTextView(context);
        emptyView.setText(LocaleHelper.getString(R.string.NoGroupsInCommon).toString());
        frameLayout.addView(emptyView, LayoutHelper.createFrame(-1, -1));

        recyclerView = new RecyclerListView(context);
        // The recycler falls back to this view when the adapter count is zero, which getItemCount
        // returns whenever groups is empty.
        recyclerView.setEmptyView(emptyView);
        // vertical list
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new CommonGroupsAdapter(context));
        // LocaleHelper.enabled moves the scrollbar to the left edge; otherwise it stays on the
        // right.
        recyclerView.setVerticalScrollbarPosition(LocaleHelper.enabled ? RecyclerListView.SCROLLBAR_POSITION_LEFT : RecyclerListView.SCROLLBAR_POSITION_RIGHT);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));
        recyclerView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter can report one or two rows past the groups, so positions outside the
                // list are ignored here.
                if (position < 0 || position >= groups.size()) {
                    return;
                }
                ChatAbsObject chat = groups.get(position);
                ChatManager.getInstance().openChat(chat.object_guid, chat.type
                        , null, null, null, null, null, chat, false);

            }
        });

        // The request can finish before this view is built, so the empty view takes its state from
        // the current flags rather than assuming a load is still running.
        if (loading) {
            emptyView.showProgress();
        } else {
            emptyView.showEmptyText();
        }

        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.chatInfoChanged) {
            if (userGuid == null) {
                return;
            }
            // Closes the screen when the observed user's chat changes. finishFragment is used when
            // this is the visible fragment, and removeSelfFromStack when it is further back in the
            // stack.
            if (args[0] != null && args[0].equals(userGuid)) {
                //kill fragment
                if (ApplicationLoader.mainActivity != null && this == ApplicationLoader.mainActivity.getLastFragment()) {
                    finishFragment();
                } else {
                    removeSelfFromStack();
                }
            }
        }
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatInfoChanged);
        loadCommonGroups(0, 50);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Pairs with the addObserver call in onFragmentCreate, so notifications stop reaching this
        // fragment once it is destroyed.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatInfoChanged);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return to the screen so that they reflect any chat data that changed
        // meanwhile.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class CommonGroupsAdapter extends RecyclerListView.RecyclerAdapter {

        private Context context;

        public CommonGroupsAdapter(Context context) {
            this.context = context;
        }

        /**
         * With 3 groups and finished true the count is 4 (3 groups plus 1 trailing row). With
         * finished false it is 5. With no groups it is 0, whatever the flags.
         */
        @Override
        public int getItemCount() {
            int count = groups.size();
            if (!groups.isEmpty()) {
                count++; // bottom shadow cell
                if (!finished) {
                    count++; // loading cell
                }
            }
            return count;
        }

        /**
         * Type 0 is a group row. Type 1 is the row at index groups.size() while loading is
         * unfinished. Type 2 is every row after that. With 3 groups unfinished, index 3 is type 1
         * and index 4 is type 2.
         */
        @Override
        public int getItemViewType(int i) {
            if (i < groups.size()) {
                return 0;
            }
            if (!finished && i == groups.size()) {
                return 1;
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    DialogCell cell = (DialogCell) holder.itemView;
                    ChatAbsObject chat = groups.get(position);
                    cell.setData(null, null, chat, null, null, false, false, null);
                    // Only the last group drops its divider, and only once finished, because while
                    // unfinished another row still follows it.
                    cell.showDivider = !(position == groups.size() - 1 && finished);
                    break;
            }
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Type 1 becomes a ShadowCell and any other non-group type becomes a TextCell with the
            // grey bottom-divider background. Neither type is bound with data.
            View view = null;
            switch (viewType) {
                case 0:
                    view = new DialogCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 1:
                    view = new ShadowCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                default:
                    view = new TextCell(context);
                    view.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
            }
            return new RecyclerListView.ItemHolder(view);
        }


        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // the cell right after the groups is not clickable
            return holder.getPosition() != groups.size();
        }
    }

}
