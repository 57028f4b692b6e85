package com.google.android.gms.internal.play_billing;

import app.worker.DispatchTask;

import com.adjust.sdk.scheduler.AsyncTaskExecutor;

/**
 * Stand-in for the runnable that hands a background result to its executor's onPostExecute.
 */
public class PostExecuteRunnable implements Runnable {
    private final DispatchTask task;
    private final Object result;

    public PostExecuteRunnable(DispatchTask task, Object result, int kind, boolean unused) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        ((AsyncTaskExecutor) task.holder).onPostExecute(result);
    }
}
