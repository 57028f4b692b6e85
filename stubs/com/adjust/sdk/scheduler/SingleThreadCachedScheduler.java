package com.adjust.sdk.scheduler;

import android.util.Log;

import app.dispatch.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Adjust SDK's scheduler of the same name: runs submitted tasks in order on one
 * thread, queueing them while that thread is busy.
 */
public class SingleThreadCachedScheduler {
    public final List<Runnable> queue = new ArrayList<>();
    public boolean isThreadProcessing;
    public boolean isTeardown;
    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    public void submit(Runnable task) {
        synchronized (queue) {
            if (isTeardown) {
                return;
            }
            if (isThreadProcessing) {
                queue.add(task);
                return;
            }
            isThreadProcessing = true;
        }
        thread.execute(new TaskDispatcher(task, 22, this));
    }

    public void tryExecuteRunnable(Runnable task) {
        try {
            if (!isTeardown) {
                task.run();
            }
        } catch (Throwable t) {
            Log.w("Adjust", "Execution failed", t);
        }
    }

    public void teardown() {
        synchronized (queue) {
            isTeardown = true;
        }
    }
}
