/*
 * Counts every task the app puts on RxJava's computation and io schedulers in the static pending
 * set, and follows each activity's lifecycle in open, started and resumed through callbacks
 * registered in onCreate. Robolectric calls afterTest at the end of each test. It first uses
 * awaitBackgroundWork to wait until pending stays empty across a run of the main looper. It then
 * walks open from the end, pausing, stopping and destroying each activity only as far as its state
 * still needs, and last empties FileProvider's static path cache. pending is shared by all threads
 * and all tests, so afterTest clears it before the next test begins.
 */
package ir.velsavan.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;
import ir.velsavan.iptv.app.AppController;

/**
 * The application the tests run the app in (src/test/resources/robolectric.properties): the app's
 * own, which at the end of each test lets the app's background work still on its way end (the
 * answers its singletons wait for) and then closes the activities the test left open, with their
 * screens, as the system would. The app's singletons (NotificationCenter, StoryUtils, the stored
 * own page and the rest) outlive the test: a screen left open would go on listening in the tests
 * after it, and a late answer would land in another test, or meet its set-up on its thread.
 */
public class TestAppController extends AppController implements TestLifecycleApplication {
    /** The app's RxJava work on background threads not done yet: each task till it has run or is called off. */
    private static final Set<Object> pending = ConcurrentHashMap.newKeySet();

    static {
        // Set once, when the class loads: from then on the computation and io schedulers RxJava
        // hands out come wrapped by tracked, so the app's own background calls are counted without
        // any change to the app.
        RxJavaPlugins.setComputationSchedulerHandler(TestAppController::tracked);
        RxJavaPlugins.setIoSchedulerHandler(TestAppController::tracked);
    }

    /**
     * Kept in creation order, so afterTest can close the last opened activity first, as the back
     * stack would.
     */
    private final ArrayList<Activity> open = new ArrayList<>();
    /**
     * Together with resumed, tells afterTest which lifecycle steps each open activity still has
     * due, so none is paused or stopped twice.
     */
    private final Set<Activity> started = new HashSet<>();
    private final Set<Activity> resumed = new HashSet<>();

    /** The scheduler, with its tasks kept in pending. */
    public static Scheduler tracked(Scheduler scheduler) {
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = scheduler.createWorker();
                // Only this worker's tokens, so dispose can take its own tasks off pending and
                // leave other workers' tasks counted.
                Set<Object> mine = ConcurrentHashMap.newKeySet();
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        // A fresh object per call is the key, so the same Runnable scheduled twice
                        // is counted as two tasks.
                        Object task = new Object();
                        mine.add(task);
                        // Counted before worker.schedule: if it were added after, a task that ran
                        // at once on another thread could remove its token first, and the late add
                        // would then stay in pending for good.
                        pending.add(task);
                        // The finally uncounts the task even when run throws.
                        Disposable scheduled = worker.schedule(() -> {
                            try {
                                run.run();
                            } finally {
                                mine.remove(task);
                                pending.remove(task);
                            }
                        }, delay, unit);
                        // A task called off never reaches the finally above, so disposing it must
                        // uncount it here.
                        return Disposables.fromAction(() -> {
                            scheduled.dispose();
                            mine.remove(task);
                            pending.remove(task);
                        });
                    }

                    @Override
                    public void dispose() {
                        worker.dispose();
                        // A disposed worker runs none of its queued tasks, so all its tokens leave
                        // pending at once.
                        pending.removeAll(mine);
                    }

                    @Override
                    public boolean isDisposed() {
                        return worker.isDisposed();
                    }
                };
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only creation, start, resume, pause, stop and destruction are followed; saving state
        // changes nothing afterTest needs.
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

    /**
     * Needed by TestLifecycleApplication; nothing has to happen before a test.
     */
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Waits until the app's background work has ended and its answers are handled (10 s at most); tells whether it has. */
    public static boolean awaitBackgroundWork() {
        // Deadline of 10000 ms, 10 s from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Read before the looper runs: handling an answer on the main thread may start new
            // background work. Example: pending is empty, idle runs a handler that schedules an io
            // call, pending now holds one task, so done && pending.isEmpty() is false and the loop
            // goes round again.
            boolean done = pending.isEmpty();
            // Runs every task the main looper has queued, so answers posted to it are handled
            // before the second check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (done && pending.isEmpty()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // A 10 ms pause gives the background threads time to finish before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lets the background work end (10 s at most; what is still on its way then is let go), closes
     * what the test left open, the last opened first, and lets go of the paths a library keeps of
     * this test's application.
     */
    @Override
    public void afterTest(Method method) {
        // A timeout is only reported on stderr; the test is not failed for it.
        if (!awaitBackgroundWork()) {
            System.err.println(method.getName() + ": the app's background work goes on after the test");
        }
        // Tokens of tasks still running are dropped so they cannot make the next test's wait time
        // out; their later remove finds nothing and does no harm.
        pending.clear();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        while (!open.isEmpty()) {
            Activity activity = open.get(open.size() - 1);
            // Each step runs only if the state sets show it is still due; for example, a created
            // but never started activity goes straight to callActivityOnDestroy.
            if (resumed.contains(activity)) {
                instrumentation.callActivityOnPause(activity);
            }
            if (started.contains(activity)) {
                instrumentation.callActivityOnStop(activity);
            }
            instrumentation.callActivityOnDestroy(activity);
            // The destroyed callback already removes the activity; removing it here again makes
            // sure the loop ends even if that callback did not reach the list.
            open.remove(activity);
        }
        // FileProvider keeps the folders of the first application it served; each test has its own
        try {
            // sCache is a private static field, reached by reflection; once it is emptied, the
            // next test's application gets its own paths. A missing field throws, which stops the
            // run instead of leaving stale paths.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
