/*
 * Single-assignment result holder. setResult, setException and cancel all go through complete,
 * which records the outcome once under the monitor and then runs the queued listener callbacks.
 * addListener either queues a callback that posts the listener to its executor, or posts it at
 * once when the task is already done.
 */
package tasks;

import app.dispatch.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A task that completes once, with a result, an exception or a cancel.
 */
public class TaskImpl implements PendingTask {
    public boolean canceled;
    private boolean complete;
    private Object result;
    private Exception exception;
    private final List<Runnable> onComplete = new ArrayList<>();

    @Override
    public synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // A failure is rethrown wrapped in an unchecked exception; a canceled task holds
            // neither a result nor an exception, so it returns null.
            throw new RuntimeException(exception);
        }
        return result;
    }

    public void setResult(Object result) {
        complete(result, null, false);
    }

    public void setException(Exception exception) {
        complete(null, exception, false);
    }

    public void cancel() {
        complete(null, null, true);
    }

    private void complete(Object result, Exception exception, boolean canceled) {
        List<Runnable> listeners;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            // The callbacks are copied and cleared under the lock, then run outside it, so
            // listeners can call back into this task without blocking.
            listeners = new ArrayList<>(onComplete);
            onComplete.clear();
        }
        listeners.forEach(Runnable::run);
    }

    /**
     * Notifies the listener on the executor once the task completes, at once if it already has.
     */
    public void addListener(Executor executor, CompletionListener listener) {
        Runnable notify = () -> executor.execute(new TaskDispatcher(this, 15, new ListenerHolder(listener)));
        synchronized (this) {
            // Checking and queueing under one lock means completion either finds the callback in
            // its list or has already set complete, so no listener is missed.
            if (!complete) {
                onComplete.add(notify);
                return;
            }
        }
        notify.run();
    }
}
