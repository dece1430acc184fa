/*
 * Helpers shared by the group and channel tests. They reach the test server's group operations,
 * resolve a chat as the app does before opening its screens, and tap rows and member menus found
 * by their shown text. Waiting is done through waitFor, so every helper returns only once its
 * result has appeared.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicReference;

import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.ChatObject;
import stub.server.GroupOperations;

/**
 * What the group and channel tests share: the stand-in's groups, and a chat fetched as the app
 * fetches it before opening one of its screens.
 */
class Groups {
    static GroupOperations server() {
        return AppTestSupport.server().messenger.groups;
    }

    /** Opens the chat's management hub, as the chat's screens do. */
    static void openHub(String guid, ChatObject.ChatType type) {
        // The hub needs a resolved chat, so resolving runs, and waits, before the fragment is
        // presented.
        ApplicationLoader.mainActivity.presentFragment(new ChatManageFragment(resolve(guid, type)));
    }

    /** Taps the row (the view that takes taps) that shows the text. */
    static void tapRow(String text) {
        View view = Screens.shown(text);
        // Climbs from the text view to the nearest ancestor with a click listener. Some ancestor
        // must have one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the menu button of the member row that shows the name. */
    static void tapMenuOf(String name) {
        View row = Screens.shown(name);
        // Climbs to the enclosing member row, which must exist above the name.
        while (!(row instanceof MemberCell)) {
            row = (View) row.getParent();
        }
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View child = ((ViewGroup) row).getChildAt(i);
            // The first visible ImageView child that takes clicks is taken as the menu button.
            if (child instanceof ImageView && child.getVisibility() == View.VISIBLE && child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no menu on " + name);
    }

    static ChatManager.ChatResult resolve(String guid, ChatObject.ChatType type) {
        AtomicReference<ChatManager.ChatResult> result = new AtomicReference<>();
        // The callback stores each result it gets, and waitFor polls until one has arrived. The
        // value returned is whatever is stored at that moment.
        ChatManager.getInstance().resolveChatInfo(guid, type, null, null, null, null, null, null).subscribe(result::set);
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
