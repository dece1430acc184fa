/*
 * Holds the state that MainActivity gives every screen in its stack: the bar, the view, the host
 * and a set of Rx subscriptions that end with the screen. Subclasses override the lifecycle hooks,
 * and the navigation methods pass through to the host only while parentLayout is set; without it
 * they do nothing or return false. A screen shows one dialog at a time: showDialog dismisses the
 * one before, and onFragmentDestroy dismisses the last one and disposes all work.
 */
package ir.jallavan.ui.ActionBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import io.reactivex.disposables.CompositeDisposable;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.model.FragmentType;

/**
 * A screen shown in the main activity's stack: an action bar over the view that createView
 * builds. The host calls onFragmentCreate before the screen is shown, onResume and onPause as it
 * comes to and leaves the top, and onFragmentDestroy when it leaves the stack.
 */
public class BaseFragment {
    public View fragmentView;
    public ActionBar actionBar;
    /** The activity hosting the stack; set while the screen is in it. */
    public MainActivity parentLayout;
    /** The name this screen is known by in logs. */
    public String fragmentName;
    public FragmentType fragmentType;
    /** Work of this screen that ends with it. */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Starts true, so a screen counts as paused until its first onResume.
     */
    public boolean isPaused = true;
    /** The account the screen works for; the app has one. */
    public int currentAccount;
    private static int lastClassGuid;
    /** Tells this screen's events from other screens'. */
    public final int classGuid = ++lastClassGuid;
    /** Whether the screen draws dark; the app's screens are all light. */
    public boolean isDarkTheme;
    /** The screen paints its own background (MainActivity gives none anyway). */
    public boolean hasOwnBackground;
    private Dialog visibleDialog;

    /**
     * Builds the screen's view below the action bar, and keeps it in fragmentView.
     */
    public View createView(Context context) {
        return null;
    }

    public ActionBar createActionBar(Context context) {
        return new ActionBar(context);
    }

    /**
     * Returns false to refuse being shown.
     */
    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
        // A disposed CompositeDisposable at once disposes anything added later, so subscriptions
        // started after destroy don't run.
        compositeDisposable.dispose();
        if (visibleDialog != null) {
            visibleDialog.dismiss();
            visibleDialog = null;
        }
    }

    public void onResume() {
        // Subclasses that override onResume or onPause should call these so isPaused stays right.
        isPaused = false;
    }

    public void onPause() {
        isPaused = true;
    }

    /**
     * Returns true when back may close this screen; false when the screen handled it itself.
     */
    public boolean onBackPressed() {
        return true;
    }

    /** The screen's own open/close animation; null for the host's (which opens screens at once). */
    protected android.animation.AnimatorSet onCustomTransitionAnimation(boolean isOpen, Runnable callback) {
        return null;
    }

    /** The screen is about to come to the top (isOpen) or to leave it. */
    public void onTransitionAnimationStart(boolean isOpen, boolean backward) {
    }

    /**
     * The screen has come to the top (isOpen) or left it; backward when a screen above it closed.
     */
    public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** The answer to a permission request made by this screen. */
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Starts the activity for a result, which comes back to the top screen's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (parentLayout != null) {
            // Without a host the request is dropped, and no result will come.
            parentLayout.startActivityForResult(intent, requestCode);
        }
    }

    /** Gives the bar the current theme's colours (after a theme change). */
    public void updateActionBar(ActionBar bar) {
        bar.setBackgroundColor(ir.jallavan.rghapp.Theme.getColor("actionBarDefault"));
        bar.setTitleColor(ir.jallavan.rghapp.Theme.getColor("actionBarDefaultTitle"));
    }

    public Activity getParentActivity() {
        // The host is the activity itself, so this is null while the screen is out of a stack.
        return parentLayout;
    }

    public boolean presentFragment(BaseFragment fragment) {
        // False when the screen has no host or the host refuses the new screen.
        return parentLayout != null && parentLayout.presentFragment(fragment);
    }

    /**
     * Shows the screen on top; with removeLast this screen leaves the stack.
     */
    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast);
    }

    public void finishFragment() {
        if (parentLayout != null) {
            parentLayout.finishFragment(this);
        }
    }

    /**
     * Leaves the stack from under the screen on top, which stays shown.
     */
    public void removeSelfFromStack() {
        if (parentLayout != null) {
            parentLayout.finishFragment(this);
        }
    }

    /**
     * Shows the dialog in place of the one this screen showed before. Returns null when the screen
     * has no activity to show it in.
     */
    /** Closes the dialog this screen shows, if any. */
    public void dismissCurrentDialog() {
        if (visibleDialog != null) {
            visibleDialog.dismiss();
            visibleDialog = null;
        }
    }

    /** Called when a dialog this screen showed is dismissed. */
    protected void onDialogDismiss(Dialog dialog) {
    }

    public Dialog showDialog(Dialog dialog) {
        // Returns null and shows nothing for a null dialog, a screen with no host, or a host that
        // is finishing.
        if (dialog == null || parentLayout == null || parentLayout.isFinishing()) {
            return null;
        }
        // Dismissing the previous dialog keeps at most one dialog per screen on show.
        if (visibleDialog != null) {
            visibleDialog.dismiss();
        }
        visibleDialog = dialog;
        // This replaces any dismiss listener the caller set on the dialog, so such code belongs in
        // onDialogDismiss.
        dialog.setOnDismissListener(d -> onDialogDismiss(dialog));
        dialog.show();
        return dialog;
    }
}
