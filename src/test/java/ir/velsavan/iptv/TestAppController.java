package ir.velsavan.iptv;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ir.velsavan.iptv.app.AppController;

/**
 * The application the tests run the app in (src/test/resources/robolectric.properties): the app's
 * own, which at the end of each test closes the activities the test left open, with their screens,
 * as the system would. The app's singletons (NotificationCenter and the rest) outlive the test, so
 * a screen left open would go on listening in the tests after it.
 */
public class TestAppController extends AppController implements TestLifecycleApplication {
    private final ArrayList<Activity> open = new ArrayList<>();
    private final Set<Activity> started = new HashSet<>();
    private final Set<Activity> resumed = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                open.add(activity);
            }

            public void onActivityStarted(Activity activity) {
                started.add(activity);
            }

            public void onActivityResumed(Activity activity) {
                resumed.add(activity);
            }

            public void onActivityPaused(Activity activity) {
                resumed.remove(activity);
            }

            public void onActivityStopped(Activity activity) {
                started.remove(activity);
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
                open.remove(activity);
            }
        });
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Closes what the test left open, the last opened first. */
    @Override
    public void afterTest(Method method) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        while (!open.isEmpty()) {
            Activity activity = open.get(open.size() - 1);
            if (resumed.contains(activity)) {
                instrumentation.callActivityOnPause(activity);
            }
            if (started.contains(activity)) {
                instrumentation.callActivityOnStop(activity);
            }
            instrumentation.callActivityOnDestroy(activity);
            open.remove(activity);
        }
    }
}
