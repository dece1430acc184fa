/*
 * Test helpers that drive the app like a user. start signs in a phone and creates MainActivity,
 * keeping its controller. The other helpers find views by their text (or, for an empty field, by
 * its hint) under the window's decor view or the latest dialog, and tap them. Lookups poll with
 * waitFor, so each helper blocks until its view appears. Taps on list rows wait for the row to be
 * bound to an adapter position, moving the main looper's clock forward one frame at a time.
 */
package ir.velsavan.iptv.fragment.messanger;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.activity.MainActivity;

/**
 * What the settings tests do as a user: start the app signed in, find what a screen shows by its
 * text, tap rows, buttons and dialog items, and use the action bar.
 */
public class Screens {
    /**
     * Set by start and kept so tests can send configuration changes to the running activity.
     */
    static ActivityController<MainActivity> main;

    static MainActivity start(String phone) {
        AppTestSupport.signIn(phone);
        // setup runs the activity through create, start and resume, so the fragment stack is ready
        // when start returns.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    static BaseFragment top() {
        return ApplicationLoader.mainActivity.getLastFragment();
    }

    /** A shown text view whose text (or, for an empty field, hint) is the text. */
    public static TextView find(View view, String text) {
        // An invisible view hides its whole subtree from the search, since its children are never
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The hint counts only while the field is empty, so a field stops matching its hint
            // once text is typed into it.
            if (text.equals(textView.getText().toString()) || (textView.length() == 0 && textView.getHint() != null && text.equals(textView.getHint().toString()))) {
                return textView;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View screen() {
        return ApplicationLoader.mainActivity.getWindow().getDecorView();
    }

    /** Waits until the screen shows the text. */
    static TextView shown(String text) {
        TextView[] found = new TextView[1];
        waitFor(() -> (found[0] = find(screen(), text)) != null);
        return found[0];
    }

    /** Where a tap on the text lands: its list row, or else the view itself. */
    static View target(TextView textView) {
        View view = textView;
        // Climbs until the parent is a RecyclerView or not a view; when no list is found on the
        // way up, the text view itself is the target.
        while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view.getParent() instanceof RecyclerView ? view : textView;
    }

    /**
     * Taps the text once its list row has a place in the list. A list changed since its last
     * layout drops taps, and its next layout waits for the next frame, so the clock is moved on.
     */
    static void tap(String text) {
        View[] row = new View[1];
        waitFor(() -> {
            TextView found = find(screen(), text);
            row[0] = found == null ? null : target(found);
            // A row not yet laid out has no adapter position, and a click on it would be dropped.
            if (row[0] != null && row[0].getParent() instanceof RecyclerView
                    && ((RecyclerView) row[0].getParent()).getChildAdapterPosition(row[0]) == RecyclerView.NO_POSITION) {
                // 17 ms is about one frame at 60 frames per second, enough for the next layout
                // pass to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
                return false;
            }
            return row[0] != null;
        });
        row[0].performClick();
    }

    static void longTap(String text) {
        target(shown(text)).performLongClick();
    }

    /** Waits for a shown dialog with the text, and taps it there. */
    static void tapInDialog(String text) {
        TextView[] found = new TextView[1];
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the newest dialog is searched, and only while it is showing.
            return dialog != null && dialog.isShowing() && (found[0] = find(dialog.getWindow().getDecorView(), text)) != null;
        });
        found[0].performClick();
    }

    /** Types into the empty field with the hint; returns the field. */
    static TextView type(String hint, String text) {
        TextView field = shown(hint);
        field.setText(text);
        return field;
    }

    /** Taps the top screen's action bar item with the id. */
    static void menuItem(int id) {
        // Action bar items are found by using their ids as view tags on the menu that createMenu
        // returns.
        top().actionBar.createMenu().findViewWithTag(id).performClick();
    }

    static void back() {
        // Presses the top screen's action bar back arrow, unlike onBackPressed, which goes through
        // the activity.
        top().actionBar.backButtonImageView.performClick();
    }
}
