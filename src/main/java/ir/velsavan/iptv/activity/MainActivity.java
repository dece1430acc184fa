/*
 * Hosts a stack of BaseFragment screens in one FrameLayout and shows only the top one.
 * presentFragment pushes a screen and finishFragment removes one, each calling the screen's
 * create, transition, pause, resume and destroy hooks in a fixed order. The resumed flag, kept by
 * onResume and onPause, decides whether a newly top screen gets onResume at once or later. The
 * activity also registers itself as ApplicationLoader.mainActivity, sends back presses and results
 * to the top screen, and tears the stack down in onDestroy.
 */
package ir.velsavan.iptv.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import ir.jallavan.rghapp.DialogsFragment;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.ralbefen.messenger.manager.ContactManager;
import ir.ralbefen.messenger.manager.MessengerPreferences;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.loginIntro.LoginActivity;

/**
 * The launcher. A signed-out user is sent on to the login screens; a signed-in one stays here,
 * sees the chat list first, and has the phone book imported once reading it is allowed. The
 * activity hosts the stack of screens that presentFragment opens: the top screen is shown, gets
 * back presses, activity results and the activity's pause and resume. The activity handles
 * configuration changes itself (see the manifest), so the stack outlives a rotation; each screen
 * is told of the change.
 */
public class MainActivity extends AppCompatActivity {
    private FrameLayout container;
    /**
     * Ordered bottom to top; the last element is the screen being shown.
     */
    public final ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();
    /**
     * True between onResume and onPause. Screens are paused or resumed on push and pop only while
     * it is true, so no screen is resumed twice.
     */
    private boolean resumed;
    private static final int CONTACTS_REQUEST = 2;
    /** Work that belongs to the activity rather than to one screen; ends with the activity. */
    public final io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true nothing else is set up. container stays null, so every later
        // presentFragment returns false, and mainActivity is not replaced.
        if (LoginActivity.redirectIfLoggedIn(this)) {
            return;
        }
        ApplicationLoader.mainActivity = this;
        container = new FrameLayout(this);
        setContentView(container);
        onSignedInStart();
    }

    /** The chat list first, and the phone book imported once reading it is allowed. */
    protected void onSignedInStart() {
        presentFragment(new DialogsFragment(null, false, false));
        // If the permission is already granted, the import runs now. Otherwise it waits for
        // onRequestPermissionsResult with CONTACTS_REQUEST.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            importContacts();
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, CONTACTS_REQUEST);
        }
    }

    /** Imports the phone book: all of it again once it changed (ContactManager's observer says so). */
    private void importContacts() {
        // The second argument stays true until the isOnTimeImportAllContact preference becomes
        // true.
        ContactManager.getInstance().startImport(false, !MessengerPreferences.getInstance().getBooleanForKey(MessengerPreferences.Key.isOnTimeImportAllContact, false));
    }

    public boolean presentFragment(BaseFragment fragment) {
        return presentFragment(fragment, false);
    }

    /**
     * Shows the screen on top of the stack; with removeLast the screen that was on top leaves it.
     * Returns false when the screen refuses to open.
     */
    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        // With no host layout, after the early return in onCreate, or with a finishing activity,
        // the screen is never created.
        if (fragment == null || container == null || isFinishing()) {
            return false;
        }
        // Set before onFragmentCreate so the screen can reach its host there, and cleared again if
        // the screen declines, so it keeps no reference to this activity.
        fragment.parentLayout = this;
        if (!fragment.onFragmentCreate()) {
            fragment.parentLayout = null;
            return false;
        }
        fragment.actionBar = fragment.createActionBar(this);
        fragment.createView(this);
        fragment.onTransitionAnimationStart(true, false);
        BaseFragment previous = getLastFragment();
        if (previous != null && resumed) {
            // The old top screen is paused before the new one joins the stack, so at most one
            // screen is resumed at a time.
            previous.onPause();
        }
        fragmentsStack.add(fragment);
        show(fragment);
        // The old top screen leaves only after the new one is shown, so the container is never
        // empty in between.
        if (removeLast && previous != null) {
            fragmentsStack.remove(previous);
            previous.onFragmentDestroy();
            previous.parentLayout = null;
        }
        if (resumed) {
            fragment.onResume();
        }
        fragment.onTransitionAnimationEnd(true, false);
        return true;
    }

    /**
     * Takes the screen out of the stack; if it was on top, the one below it shows again.
     */
    public void finishFragment(BaseFragment fragment) {
        int index = fragmentsStack.indexOf(fragment);
        // A screen that is not in the stack is ignored, so finishing the same screen a second time
        // does nothing.
        if (index < 0) {
            return;
        }
        boolean wasLast = index == fragmentsStack.size() - 1;
        // Only the top screen can be resumed, so only that screen is paused.
        if (wasLast && resumed) {
            fragment.onPause();
        }
        fragment.onTransitionAnimationStart(false, false);
        fragmentsStack.remove(index);
        fragment.onFragmentDestroy();
        fragment.parentLayout = null;
        if (wasLast) {
            BaseFragment last = getLastFragment();
            if (last != null) {
                show(last);
                if (resumed) {
                    last.onResume();
                }
                last.onTransitionAnimationEnd(true, true);
            } else {
                // With nothing left, the container is emptied and the activity itself stays open
                // here.
                container.removeAllViews();
            }
        }
    }

    /** Whether the app may read the device's media. */
    public boolean canOpenMedia() {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the user to let the app read the device's media. */
    public void requestMediaAccess() {
        // Results for this request reach the top screen through onRequestPermissionsResult, since
        // only CONTACTS_REQUEST is handled here.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
    }

    /** Draws the shadow under a screen's header, from the line y down. */
    public void drawHeaderShadow(android.graphics.Canvas canvas, int y) {
        // The drawable spans the canvas width, from y down by the height that dp(3) returns.
        ir.jallavan.rghapp.Theme.composeShadowDrawable.setBounds(0, y, canvas.getWidth(), y + ir.jallavan.messenger.AndroidUtilities.dp(3));
        ir.jallavan.rghapp.Theme.composeShadowDrawable.draw(canvas);
    }

    /** Screens open and close at once here, with no transition running. */
    public boolean isTransitionAnimationInProgress() {
        return false;
    }

    public BaseFragment getLastFragment() {
        return fragmentsStack.isEmpty() ? null : fragmentsStack.get(fragmentsStack.size() - 1);
    }

    private void show(BaseFragment fragment) {
        // Every call rebuilds the container from scratch as a new vertical column, with the bar on
        // top and the screen's view below it.
        container.removeAllViews();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // a bar the screen placed in its own view stays there
        if (fragment.actionBar != null && fragment.actionBar.getAddToContainer()) {
            detach(fragment.actionBar);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the bar takes the full width at its
            // natural height.
            layout.addView(fragment.actionBar, new LinearLayout.LayoutParams(-1, -2));
        }
        if (fragment.fragmentView != null) {
            detach(fragment.fragmentView);
            // Height 0 with weight 1 gives the view all the height left under the bar.
            layout.addView(fragment.fragmentView, new LinearLayout.LayoutParams(-1, 0, 1f));
        }
        container.addView(layout, new FrameLayout.LayoutParams(-1, -1));
    }

    private static void detach(View view) {
        // A view that is already in a parent cannot be added elsewhere, and the previous column
        // still holds these views after removeAllViews.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onBackPressed() {
        BaseFragment last = getLastFragment();
        if (last == null) {
            super.onBackPressed();
        } else if (last.onBackPressed()) {
            // Reached when the screen let the back press through. The last screen hands it to the
            // activity's default handling, which closes the activity, while a deeper screen is
            // popped. When the screen returns false, it has handled the back press itself.
            if (fragmentsStack.size() == 1) {
                super.onBackPressed();
            } else {
                finishFragment(last);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment last = getLastFragment();
        if (last != null) {
            // Only the top screen receives results, whichever screen started the request.
            last.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CONTACTS_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                importContacts();
            }
            return;
        }
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Loops over a copy, so a screen that finishes itself inside the callback cannot break the
        // loop over the stack.
        for (BaseFragment fragment : new ArrayList<>(fragmentsStack)) {
            fragment.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set first, so presentFragment and finishFragment called from the screen's
        // onResume see the activity as resumed.
        resumed = true;
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Screens are destroyed from the top down, and each one is unlinked from this activity.
        while (!fragmentsStack.isEmpty()) {
            BaseFragment fragment = fragmentsStack.remove(fragmentsStack.size() - 1);
            fragment.onFragmentDestroy();
            fragment.parentLayout = null;
        }
        compositeDisposable.dispose();
        // Cleared only if it still points here, so a host registered since then keeps its place.
        if (ApplicationLoader.mainActivity == this) {
            ApplicationLoader.mainActivity = null;
        }
        super.onDestroy();
    }
}
