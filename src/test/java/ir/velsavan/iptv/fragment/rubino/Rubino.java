/*
 * Helpers for the Rubino UI tests. Setup goes straight to the stub RubinoService, either through
 * its own methods or through call, which builds a JSON request with auth, method and data. Lookups
 * walk the visible view tree of the latest showing dialog, or else of the main activity's window.
 * Every lookup except the private walkers retries through waitFor until it finds a match, so
 * callers may name texts the app has yet to load.
 */
package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.waitFor;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.activity.MainActivity;
import stub.server.RubinoService;

/**
 * What the Rubino tests do as a user: start signed in with pages on the server, find texts on
 * the screen or in the latest dialog, and tap them.
 */
class Rubino {
    static RubinoService server() {
        return AppTestSupport.server().rubino;
    }

    /** Another user's page: the user is made with a session, then the page. */
    static String page(String phone, String username) {
        // Opening a session registers the phone's user on the server before any page is added for
        // it.
        AppTestSupport.server().messenger.openSession(phone);
        return server().addPage(phone, username, false);
    }

    /** Calls the Rubino API as the phone's user (a session of their own); returns the data. */
    static JsonObject call(String phone, String method, String... fields) {
        JsonObject request = new JsonObject();
        // Every call opens a new session for the phone and sends it as auth, so the request acts
        // as that user whoever is signed in to the app.
        request.addProperty("auth", AppTestSupport.server().messenger.openSession(phone));
        request.addProperty("method", method);
        JsonObject data = new JsonObject();
        // Fields come as name and value pairs, all strings; an odd count ends in
        // ArrayIndexOutOfBoundsException at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            data.addProperty(fields[i], fields[i + 1]);
        }
        request.add("data", data);
        // Only the response's data member is returned.
        return server().handle(request).getAsJsonObject("data");
    }

    static MainActivity start(String phone) {
        // Signing in comes first so the activity starts with the user's session. setup then takes
        // it through create, start and resume.
        AppTestSupport.signIn(phone);
        Robolectric.buildActivity(MainActivity.class).setup();
        return ApplicationLoader.mainActivity;
    }

    static BaseFragment top() {
        return ApplicationLoader.mainActivity.getLastFragment();
    }

    /** The text view showing the text; else one whose text goes on after it and a space. */
    static TextView find(View view, String text) {
        // An exact match anywhere in the tree wins over any prefix match. For example, for the
        // text 2, a view showing 2 beats one showing 2 posts, even if the latter comes first.
        TextView exact = find(view, text, false);
        return exact != null ? exact : find(view, text, true);
    }

    private static TextView find(View view, String text, boolean prefix) {
        // A view that is not VISIBLE is skipped along with all its children, so text inside a
        // hidden view is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            // The prefix form needs a space after the text, so ab matches ab cd but not abc.
            if (prefix ? shown.startsWith(text + " ") : shown.equals(text)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first in child order, and the first match found is returned.
                TextView found = find(((ViewGroup) view).getChildAt(i), text, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen, or the dialog on it, shows the text; returns what a tap on it hits. */
    static View shown(String text) {
        View[] found = new View[1];
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog that was dismissed is ignored, so lookups fall back to the main window.
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : ApplicationLoader.mainActivity.getWindow().getDecorView();
            TextView view = find(root, text);
            if (view == null) {
                return false;
            }
            // a tap lands on the nearest view around the text that acts on taps, within its row
            View target = view;
            // Climbs to the first view with a click listener. It stops below a RecyclerView so a
            // tap never lands on the list itself, and if nothing on the way listens it stops at
            // the row or the root.
            while (!target.hasOnClickListeners() && target.getParent() instanceof View
                    && !(target.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                target = (View) target.getParent();
            }
            found[0] = target;
            return true;
        });
        // The one-element array lets the lambda hand out its result, since captured locals must be
        // effectively final.
        return found[0];
    }

    static void tap(String text) {
        shown(text).performClick();
    }

    /** The first view of the class on the screen (or in the dialog over it). */
    static <T extends View> T view(Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : ApplicationLoader.mainActivity.getWindow().getDecorView();
            // This matches by class with no text, returning the first instance in depth-first
            // order; isInstance also accepts subclasses.
            return (found[0] = first(root, type)) != null;
        });
        return type.cast(found[0]);
    }

    /** The first shown view described so (an icon button). */
    static View described(String description) {
        View[] found = new View[1];
        // Searches only the main window, never a dialog.
        waitFor(() -> (found[0] = describedIn(ApplicationLoader.mainActivity.getWindow().getDecorView(), description)) != null);
        return found[0];
    }

    /** The first shown view under the view described so. */
    static View describedIn(View view, String description) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // String.valueOf turns a missing description into the text null, so a view without one
        // matches only that text.
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = describedIn(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View first(View view, Class<?> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
