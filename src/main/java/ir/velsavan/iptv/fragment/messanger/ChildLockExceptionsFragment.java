/*
 * Edits a list of chat guids held in this fragment, starting from the set it was given. Row 0
 * opens a DialogsFragment limited to the matching chat type, and a chosen chat that is not yet
 * listed is put first. Tapping any other row asks whether to remove that chat. After each edit,
 * changed() refreshes the rows and passes a copy of the list to the delegate.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Set;

import ir.jallavan.rghapp.DialogsFragment;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.messenger.objects.ChatListItem;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FragmentType;

/**
 * The chats excepted from a child lock (always or never allowed) of one kind of chat (0 chat,
 * 1 group, 2 channel, 3 bot): the first row adds one through the chat picker, a tap on a chat
 * offers to remove it. Each change hands the whole list to the delegate; force when a chat was
 * added, so that it leaves the opposite list.
 */
public class ChildLockExceptionsFragment extends BaseFragment {
    /**
     * The initial order follows the given set's iteration; added guids go to the front.
     */
    private final ArrayList<String> guids;
    /**
     * Any value other than 0, 1 or 2 limits the picker to bots.
     */
    private final int type;
    private final boolean isAlwaysShare;
    /**
     * Optional; with none set, edits only change the rows shown here.
     */
    private ChildLockExceptionsDelegate delegate;
    private RecyclerListView.RecyclerAdapter adapter;

    public interface ChildLockExceptionsDelegate {
        void didUpdateExceptions(ArrayList<String> guids, boolean force);
    }

    public ChildLockExceptionsFragment(Set<String> guids, int type, boolean isAlwaysShare) {
        // Copied, so edits here never change the caller's set.
        this.guids = new ArrayList<>(guids);
        this.type = type;
        this.isAlwaysShare = isAlwaysShare;
        fragmentType = FragmentType.Messenger;
        fragmentName = "ChildLockExceptionsActivity";
    }

    public void setDelegate(ChildLockExceptionsDelegate delegate) {
        this.delegate = delegate;
    }

    private static String titleOf(String guid) {
        // A guid not found in ChatManager's chats, or one without a title object, is shown as the
        // guid itself.
        ChatListItem item = ChatManager.getInstance().chatsByGuid.get(guid);
        if (item != null && item.chat != null && item.chat.abs_object != null) {
            return item.chat.abs_object.getTitle();
        }
        return guid;
    }

    /**
     * force is true after an add and false after a removal.
     */
    private void changed(boolean force) {
        adapter.notifyDataSetChanged();
        if (delegate != null) {
            // The delegate receives a copy, so later edits here do not change the list it was
            // given.
            delegate.didUpdateExceptions(new ArrayList<>(guids), force);
        }
    }

    private void addException() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("onlySelect", true);
        DialogsFragment dialogsFragment = new DialogsFragment(bundle, true, false);
        // Example: type 2 limits the picker to channels; 3, or any other value, gives bots.
        dialogsFragment.chatTypeFilter = type == 0 ? ChatObject.ChatType.User : type == 1 ? ChatObject.ChatType.Group
                : type == 2 ? ChatObject.ChatType.Channel : ChatObject.ChatType.Bot;
        dialogsFragment.setDelegate((fragment, objectGuid, chatType, userName, isMine) -> {
            // The picker is closed whether or not the chat is added.
            fragment.finishFragment();
            // A chat that is already listed is ignored, with no delegate call.
            if (!guids.contains(objectGuid)) {
                guids.add(0, objectGuid);
                changed(true);
            }
        });
        presentFragment(dialogsFragment);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setTitle(isAlwaysShare ? "همیشه مجاز" : "هرگز مجاز");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        fragmentView = frameLayout;
        RecyclerListView listView = new RecyclerListView(context);
        listView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new RecyclerListView.RecyclerAdapter() {
            @Override
            public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
                return true;
            }

            @Override
            public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerListView.ItemHolder(new TextDetailCell(context));
            }

            // Row 0 is the add row; row n shows the title of guids[n - 1], so row 1 shows the
            // first guid.
            @Override
            public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
                ((TextDetailCell) holder.itemView).setText(position == 0 ? "افزودن" : titleOf(guids.get(position - 1)), true);
            }

            @Override
            public int getItemCount() {
                // One more than the number of guids, so the add row shows even when the list is
                // empty.
                return guids.size() + 1;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((view, position) -> {
            if (position == 0) {
                addException();
                return;
            }
            // The same shift by one as in onBindViewHolder.
            String guid = guids.get(position - 1);
            showDialog(new AlertDialog.Builder(context)
                    .setMessage(titleOf(guid))
                    .setPositiveButton("حذف", (dialog, which) -> {
                        // Removes by value; guids holds no duplicates, because it starts from a
                        // set and adds skip listed chats.
                        guids.remove(guid);
                        changed(false);
                    })
                    .setNegativeButton("انصراف", null)
                    .create());
        });
        frameLayout.addView(listView, LayoutHelper.createFrame(-1, -1));
        return fragmentView;
    }
}
