/*
 * Lists the chats that ChatManager holds in chatsByGuid as TextDetailCell rows, sorted by chat
 * time. The list is rebuilt from scratch by showChats. createView shows what is already held at
 * once and, in list mode, shows it again when loadChats finishes. The "onlySelect" argument
 * chooses whether a tap opens the chat through ChatManager or reports it to the delegate. Only
 * entries with a chat and its abs_object appear, which the tap handlers rely on.
 */
package ir.jallavan.rghapp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.messenger.objects.ChatListItem;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.fragment.messanger.TextDetailCell;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FragmentType;

/**
 * The user's chats, a row each, the latest first. In the list mode (the signed-in start) they
 * are fetched from the server and a tap opens the chat; to pick one from (arguments:
 * "onlySelect") only the chats of chatTypeFilter's type show when it is set, and a tap hands the
 * chat to the delegate.
 */
public class DialogsFragment extends BaseFragment {
    /**
     * Null shows every type. It is read on every showChats, so it must be set before createView to
     * affect the first list.
     */
    public ChatObject.ChatType chatTypeFilter;
    /**
     * May be null, which counts as list mode.
     */
    private final Bundle arguments;
    private DialogsFragmentDelegate delegate;
    private final ArrayList<ChatListItem> chats = new ArrayList<>();
    private RecyclerListView listView;

    public interface DialogsFragmentDelegate {
        void didSelectDialog(DialogsFragment fragment, String object_guid, ChatObject.ChatType chatType, CharSequence userName, boolean isMine);
    }

    public DialogsFragment(Bundle arguments, boolean animated, boolean hasTabs) {
        this.arguments = arguments;
        fragmentType = FragmentType.Messenger;
        fragmentName = "DialogsActivity";
    }

    public void setDelegate(DialogsFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Tries the item's own title first, then the title of abs_object, and finally the raw guid, so
     * a row never shows null.
     */
    private static String titleOf(ChatListItem item) {
        if (item.title != null && !item.title.isEmpty()) {
            return item.title;
        }
        return item.chat.abs_object != null ? item.chat.abs_object.getTitle() : item.chat.object_guid;
    }

    @Override
    public View createView(Context context) {
        boolean onlySelect = arguments != null && arguments.getBoolean("onlySelect");
        if (onlySelect) {
            actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        }
        actionBar.setTitle(onlySelect ? "انتخاب گفتگو" : "گفتگوها");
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
        listView = new RecyclerListView(context);
        listView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        listView.setAdapter(new RecyclerListView.RecyclerAdapter() {
            @Override
            public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
                return true;
            }

            @Override
            public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerListView.ItemHolder(new TextDetailCell(context));
            }

            @Override
            public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
                ((TextDetailCell) holder.itemView).setText(titleOf(chats.get(position)), position != chats.size() - 1);
            }

            @Override
            public int getItemCount() {
                return chats.size();
            }
        });
        listView.setOnItemClickListener((view, position) -> {
            ChatListItem item = chats.get(position);
            if (onlySelect) {
                // With no delegate set, a tap in select mode does nothing.
                if (delegate != null) {
                    // abs_object is never null here because showChats skips such items. isMine is
                    // always passed as false.
                    delegate.didSelectDialog(this, item.chat.object_guid, item.chat.abs_object.type, titleOf(item), false);
                }
            } else {
                ChatManager.getInstance().openChat(item.chat.object_guid, item.chat.abs_object.type, null, null, null, null, null, item.chat.abs_object, false);
            }
        });
        frameLayout.addView(listView, LayoutHelper.createFrame(-1, -1));
        // Shows the chats already held at once. In select mode this is the only fill, because no
        // fetch follows.
        showChats();
        if (!onlySelect) {
            // Refreshes from the server. The result is not used directly: showChats rereads
            // chatsByGuid once the load completes.
            compositeDisposable.add(ChatManager.getInstance().loadChats(null).subscribe(loaded -> showChats(), AppLogger::logException));
        }
        return fragmentView;
    }

    /** The listed chats (of chatTypeFilter's type, if set), the latest first. */
    private void showChats() {
        // Rebuilt from scratch every time, so chats that have left chatsByGuid drop out and none
        // appear twice.
        chats.clear();
        for (ChatListItem item : ChatManager.getInstance().chatsByGuid.values()) {
            if (item.chat != null && item.chat.abs_object != null
                    && (chatTypeFilter == null || item.chat.abs_object.type == chatTypeFilter)) {
                chats.add(item);
            }
        }
        // Newest time first. ArrayList.sort is stable, so chats with the same time keep the order
        // of chatsByGuid.values().
        chats.sort((a, b) -> Long.compare(b.chat.time, a.chat.time));
        listView.getAdapter().notifyDataSetChanged();
    }
}
