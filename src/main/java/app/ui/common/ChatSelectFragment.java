/*
 * Shows every chat ChatManager holds in chatsByGuid as a plain, scrolling column of titles and
 * lets the user pick one. The list is read once, when createView builds the view, so chats added
 * later do not appear until the view is built again. A tap hands the chat's guid and type to the
 * delegate, if one is set, and then closes the fragment, so the delegate has to act on the choice
 * at once.
 */
package app.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.messenger.objects.ChatListItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FragmentType;

/** Lists the user's chats; the one tapped goes to the delegate and the list closes. */
public class ChatSelectFragment extends BaseFragment {
    /**
     * From this list, param is always null and notify always true; chatType is null when the chat
     * has no abs_object.
     */
    public interface ChatSelectDelegate {
        void onChatSelected(ChatSelectFragment fragment, String guid, ChatObject.ChatType chatType, CharSequence param, boolean notify);
    }

    /**
     * May stay null; it is read when a row is tapped, so setting it after createView still works.
     */
    private ChatSelectDelegate delegate;

    /** args is unused; only choosing is offered (onlySelect), and the list closes on a choice (closeOnSelect). */
    public ChatSelectFragment(Bundle args, boolean onlySelect, boolean closeOnSelect) {
        fragmentType = FragmentType.Messenger;
        fragmentName = "ChatSelectFragment";
    }

    public void setDelegate(ChatSelectDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createView(Context context) {
        actionBar.setTitle("ارسال به ...");
        ScrollView scroll = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // Rows follow the iteration order of the values of chatsByGuid; nothing here sorts them.
        for (ChatListItem item : ChatManager.getInstance().chatsByGuid.values()) {
            // An entry without a chat object gets no row, since its title and guid come from that
            // object.
            if (item.chat == null) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.chat.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            row.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            row.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
            row.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onChatSelected(this, item.chat.object_guid, item.chat.abs_object != null ? item.chat.abs_object.type : null, null, true);
                }
                // Runs even without a delegate, so any tap closes the list.
                finishFragment();
            });
            // Each row takes the full width and a height of 56.
            list.addView(row, LayoutHelper.createLinear(-1, 56));
        }
        fragmentView = scroll;
        return fragmentView;
    }
}
