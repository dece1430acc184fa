/*
 * Carries out navigation through the app's main activity and the chat manager singleton. It
 * unwinds the fragment stack, opens chats by guid, username or link, launches the dialer and pins
 * launcher shortcuts. Every method acts at once on the calling thread and keeps no state of its
 * own. The methods that need the activity do nothing while ApplicationLoader.mainActivity is null.
 */
package ir.velsavan.iptv.navigation;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import ir.jallavan.rghapp.messenger.objects.ChatListItem;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.model.AddShortcutDataInLink;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;

/**
 * The messenger's moves between screens and out of the app: back to the first screen, a chat,
 * the dialer, a home screen shortcut.
 */
public class ActionHandler {
    /** Closes every screen above the first one. */
    public void closeToMain() {
        MainActivity host = ApplicationLoader.mainActivity;
        if (host == null) {
            return;
        }
        // Removes from the top down until one fragment is left, so each removeSelfFromStack must
        // shrink fragmentsStack or this loop never ends. An empty or single-entry stack is left as
        // it is.
        while (host.fragmentsStack.size() > 1) {
            host.fragmentsStack.get(host.fragmentsStack.size() - 1).removeSelfFromStack();
        }
    }

    /** Opens the chat with the listed user whose username this is. */
    public void openUsername(String username) {
        // Scans every cached chat and looks each one's user up in the database, so the cost grows
        // with the chat count. The first case-insensitive match wins, and a username with no match
        // opens nothing.
        for (ChatListItem item : ChatManager.getInstance().chatsByGuid.values()) {
            // The null check below covers both chats with no chat object and guids for which the
            // database gives no user.
            UserObject2 user = item.chat != null ? DatabaseHelper.getInstance().getUser(item.chat.object_guid) : null;
            if (user != null && username.equalsIgnoreCase(user.username)) {
                ChatManager.getInstance().openChat(user.user_guid, ChatObject.ChatType.User, null, null, user, null, null, item.chat.abs_object, false);
                return;
            }
        }
    }

    /** Opens the chat the profile is of. */
    public void openChat(ChatManager.ChatResult chat) {
        // Only the result's guid, type and user are passed on; every other argument is left null.
        ChatManager.getInstance().openChat(chat.objectGuid, chat.type, null, null, chat.user, null, null, null, false);
    }

    /** Opens the dialer with the number typed in. */
    public void dial(String number) {
        MainActivity host = ApplicationLoader.mainActivity;
        if (host != null) {
            // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user
            // still has to place the call.
            host.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        }
    }

    /** Does what the link asks: makes a home screen shortcut, or opens a chat. */
    public void handleLink(Object source, Link link) {
        if (link == null) {
            return;
        }
        // A link of any other type, or one whose data object is missing, falls through both
        // branches and does nothing.
        if (link.type == Link.LinkTypeEnum.addshortcut && link.addshortcut_data != null) {
            AddShortcutDataInLink data = link.addshortcut_data;
            // The shortcut relaunches MainActivity with ACTION_VIEW. The chat guid extra is added
            // only when the shortcut's own nested link carries open-chat data.
            Intent intent = new Intent(ApplicationLoader.applicationContext, MainActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            if (data.link != null && data.link.open_chat_data != null) {
                intent.putExtra("object_guid", data.link.open_chat_data.object_guid);
            }
            // icon_url is read as a local file path for decoding; without one, the resource id
            // icon_place_holder gives the icon.
            IconCompat icon = data.icon_url != null
                    ? IconCompat.createWithBitmap(BitmapFactory.decodeFile(data.icon_url))
                    : IconCompat.createWithResource(ApplicationLoader.applicationContext, data.icon_place_holder);
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(ApplicationLoader.applicationContext, data.shortcut_id)
                    .setShortLabel(data.label != null ? data.label : "")
                    .setIcon(icon)
                    .setIntent(intent)
                    .build();
            // Whether the launcher supports pinning is not checked here, and the boolean this call
            // returns is not used.
            ShortcutManagerCompat.requestPinShortcut(ApplicationLoader.applicationContext, shortcut, null);
        } else if (link.type == Link.LinkTypeEnum.openchat && link.open_chat_data != null) {
            ChatManager.getInstance().openChat(link.open_chat_data.object_guid, link.open_chat_data.object_type, null, null, null, null, null, null, false);
        }
    }
}
