/*
 * Shows one chat as a reverse-laid RecyclerView whose list index 0 is the newest message, drawn at
 * the bottom. Older pages are fetched from ChatManager by scrolling towards the top, and each is
 * added with loadOlder while loadingOlder, hasOlder and nextMaxId track the paging. A
 * chatMessagesChanged post for this chat's guid starts loadNewer, which puts newer messages at
 * index 0 and keeps fetching while the server says more follow. The observer is registered in
 * onFragmentCreate and removed in onFragmentDestroy. Both loads use the base compositeDisposable.
 */
package ir.jallavan.rghapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ir.cytatra.rghapp.components.ChatActivityEnterView;
import ir.cytatra.rghapp.components.KeyboardAwareLayout;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.cells.MessageCell;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.messenger.objects.MessageObject;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.messenger.RGHMessage;

/**
 * The screen of one chat: its messages as MessageCell rows, the newest at the bottom, older pages
 * as the list is scrolled to its top, over the message bar that sends into the chat. Once the
 * chat has new messages (one sent from here, or one the server has for the open chat) the newer
 * ones are fetched. A long tap on an own text message edits it in the bar.
 */
public class ChatFragment extends BaseFragment implements NotificationCenter.NotificationObserver {
    /** The guid of the chat shown. */
    public String currentChatGuid;
    /**
     * Set once in the constructor. currentChatGuid is copied from it only in onFragmentCreate, so
     * it is null until then.
     */
    private final ChatManager.ChatResult chat;
    /** The messages shown, the newest first: the list is laid out from the bottom. */
    private final ArrayList<MessageObject> messages = new ArrayList<>();
    private RecyclerListView listView;
    private LinearLayoutManager layoutManager;
    private ChatActivityEnterView enterView;
    /**
     * Set before a request and cleared in both of its callbacks, so the scroll listener never
     * starts a second older-page load while one is in flight.
     */
    private boolean loadingOlder;
    /**
     * Starts true so the first load runs. It only becomes false when a page answers that there is
     * no older continuation.
     */
    private boolean hasOlder = true;
    /** Where the next older page starts. */
    private long nextMaxId;

    public ChatFragment(ChatManager.ChatResult chat) {
        this.chat = chat;
        fragmentType = FragmentType.Messenger;
        fragmentName = "ChatActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        currentChatGuid = chat.objectGuid;
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatMessagesChanged);
        return true;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setTitle(chat.getTitle());
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        KeyboardAwareLayout root = new KeyboardAwareLayout(context);
        root.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        fragmentView = root;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, new KeyboardAwareLayout.LayoutParams(-1, -1));

        listView = new RecyclerListView(context);
        // The third argument, reverseLayout true, puts position 0 at the bottom. Higher positions,
        // which hold older messages, stack upwards.
        listView.setLayoutManager(layoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, true));
        listView.setAdapter(new RecyclerListView.RecyclerAdapter() {
            @Override
            public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
                return true;
            }

            @Override
            public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                MessageCell cell = new MessageCell(context);
                cell.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new RecyclerListView.ItemHolder(cell);
            }

            @Override
            public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
                ((MessageCell) holder.itemView).setMessageObject(messages.get(position));
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        });
        listView.setOnItemLongClickListener((view, position) -> {
            MessageObject message = messages.get(position);
            // only the own text messages are edited
            if (message.isMine() && message.message.type == RGHMessage.MessageTypeEnum.Text) {
                enterView.setEditingMessage(message, false);
                return true;
            }
            return false;
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The largest visible position is the oldest row in view. Loading starts within
                // five rows of the top: with 50 messages, that is once row 45 is visible. The
                // isEmpty check leaves the first page to createView.
                if (hasOlder && !loadingOlder && !messages.isEmpty() && layoutManager.findLastVisibleItemPosition() >= messages.size() - 5) {
                    loadOlder();
                }
            }
        });
        column.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1f));

        enterView = new ChatActivityEnterView(getParentActivity(), root, this, true);
        enterView.setChatInfo(currentChatGuid, chat.type);
        enterView.setDelegate(new ChatActivityEnterView.Delegate() {
            public void onTextSent(CharSequence text) { }
            public void onTextChanged(CharSequence text, boolean bigChange) { }
            public void onTextChangeRequested(CharSequence text) { }
            public void onSelectionChanged(int start, int end) { }
            public void onTypingStarted() { }
            public void onAttachClicked() { }

            public void onEditSendStateChanged(boolean sending) {
                // an edited message has its new text
                listView.getAdapter().notifyDataSetChanged();
            }

            public void onPanelSwitch(int panel) { }
            public void onAttachShown() { }
            public void onAttachHidden() { }
            public void onHeightChanged(int height) { }
            public void onRecordStateChanged(int state) { }
        });
        column.addView(enterView, new LinearLayout.LayoutParams(-1, -2));
        // Loads the first, newest page. This must come after enterView and the adapter exist,
        // because the callback notifies the adapter.
        loadOlder();
        return fragmentView;
    }

    /** The next page of older messages (the newest page first), added above those shown. */
    private void loadOlder() {
        loadingOlder = true;
        compositeDisposable.add(ChatManager.getInstance().loadOlderMessages(chat, nextMaxId, 0).subscribe(result -> {
            loadingOlder = false;
            hasOlder = result.has_continue_older;
            nextMaxId = result.new_max_id;
            int count = messages.size();
            for (RGHMessage message : result.messages) {
                // A message is kept only when its id is below the oldest one shown. After each add
                // that means the one just added, so ids that overlap the shown range are dropped
                // and the page is appended in the order it arrives.
                if (messages.isEmpty() || message.message_id < messages.get(messages.size() - 1).message.message_id) {
                    messages.add(new MessageObject(currentChatGuid, chat.type, message));
                }
            }
            // The new rows sit after the old end of the list, which is higher up on screen. With
            // no new rows the range is empty.
            listView.getAdapter().notifyItemRangeInserted(count, messages.size() - count);
        }, e -> {
            // hasOlder and nextMaxId stay as they were, so the next scroll near the top retries
            // the same page.
            loadingOlder = false;
            AppLogger.logException(e);
        }));
    }

    /** The messages newer than those shown, added below them. */
    private void loadNewer() {
        // With nothing shown yet, 0 is passed as the newest id.
        long newest = messages.isEmpty() ? 0 : messages.get(0).message.message_id;
        compositeDisposable.add(ChatManager.getInstance().loadNewerMessages(chat, newest).subscribe(result -> {
            // Walks the page from its end, inserting at index 0 only a message whose id is above
            // the current top. By then, the current top is the message just inserted, so a page
            // listed newest first is added whole and in order, and ids already shown are skipped.
            for (int i = result.messages.size() - 1; i >= 0; i--) {
                RGHMessage message = result.messages.get(i);
                if (messages.isEmpty() || message.message_id > messages.get(0).message.message_id) {
                    messages.add(0, new MessageObject(currentChatGuid, chat.type, message));
                    listView.getAdapter().notifyItemInserted(0);
                }
            }
            // Jumps to the newest message at the bottom after every batch, even if the user had
            // scrolled up.
            layoutManager.scrollToPosition(0);
            if (result.has_continue_newer) {
                // Calls itself for each further batch, taking the new top as the starting point,
                // until a batch says no newer messages follow.
                loadNewer();
            }
        }, AppLogger::logException));
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Posts for other chats are ignored. Overlapping posts may start several loads from the
        // same top, and the id check in loadNewer drops repeated messages.
        if (id == NotificationCenter.chatMessagesChanged && currentChatGuid.equals(args[0])) {
            loadNewer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // enterView is only built in createView, so a resume or pause that comes before it does
        // nothing to the bar.
        if (enterView != null) {
            enterView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (enterView != null) {
            enterView.onPause();
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Pairs with the registration in onFragmentCreate. Without it, the center would keep
        // calling this fragment after it is gone.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatMessagesChanged);
        if (enterView != null) {
            enterView.onDestroy();
        }
    }
}
