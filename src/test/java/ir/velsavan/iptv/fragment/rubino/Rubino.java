package ir.velsavan.iptv.fragment.rubino;

import static ir.velsavan.iptv.AppTestSupport.waitFor;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    static MainActivity start(String phone) {
        AppTestSupport.signIn(phone);
        Robolectric.buildActivity(MainActivity.class).setup();
        return ApplicationLoader.mainActivity;
    }

    static BaseFragment top() {
        return ApplicationLoader.mainActivity.getLastFragment();
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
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

    /** Waits until the screen, or the dialog on it, shows the text; returns what a tap on it hits. */
    static View shown(String text) {
        View[] found = new View[1];
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : ApplicationLoader.mainActivity.getWindow().getDecorView();
            TextView view = find(root, text);
            if (view == null) {
                return false;
            }
            // a tap lands on the clickable view around the text
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            found[0] = target.isClickable() ? target : view;
            return true;
        });
        return found[0];
    }

    static void tap(String text) {
        shown(text).performClick();
    }
}
