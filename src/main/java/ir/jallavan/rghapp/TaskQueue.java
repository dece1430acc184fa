/*
 * Runs posted tasks one at a time, in the order they were posted, on a single named thread.
 */
package ir.jallavan.rghapp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A named background thread that runs the tasks posted to it one after another, in order.
 */
public class TaskQueue {
    private final ExecutorService executor;

    public TaskQueue(String name) {
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            // As a daemon, the thread does not hold the process open. A task that blocks delays
            // every task posted after it.
            thread.setDaemon(true);
            return thread;
        });
    }

    public void post(Runnable task) {
        executor.execute(task);
    }
}
