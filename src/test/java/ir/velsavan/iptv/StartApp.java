/*
 * Starts the chosen launcher activity, then, as long as the current activity has started another,
 * builds that one with its intent, and finally prints the last activity's visible non-empty texts.
 * The server is created first, so the app's URLs point at it before any activity runs.
 */
package ir.velsavan.iptv;

import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.velsavan.iptv.activity.MainActivity;

/**
 * Not a test: starts the app from its launcher under Robolectric, against the stand-in server,
 * follows the screens the launcher opens, and prints what the first screen shows. The launcher is
 * MainActivity, or the activity the property "launcher" names (the IPTV home:
 * -Dlauncher=ir.velsavan.iptv.activity.dedicated.HomeActivity).
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + AppTestSupport.server().url());
        // The property must name an Activity subclass; Class.forName throws for an unknown name
        // and asSubclass throws ClassCastException for a class that is not an Activity.
        Class<? extends Activity> launcher = Class.forName(System.getProperty("launcher", MainActivity.class.getName())).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        Intent next;
        // Only the newest activity is checked each turn; when it starts none, the loop ends on it.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        // An already-true condition makes waitFor run the main looper once and return, so posted
        // work runs before printing.
        waitFor(() -> true);
        System.out.println("first screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Unlike AppTestSupport.collect, this leaves empty texts out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
