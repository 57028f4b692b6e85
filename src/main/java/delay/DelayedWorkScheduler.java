/*
 * Delays handing work to the constraint scheduler by posting a TaskDispatcher to the main thread's
 * handler.
 */
package delay;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.TaskDispatcher;

import scheduling.ConstraintScheduler;

import work.WorkSpecRecord;

/**
 * Hands work to the scheduler once its delay has passed.
 */
public class DelayedWorkScheduler {
    public static final String TAG = "DelayedWorkTracker";
    public final ConstraintScheduler scheduler;
    /**
     * Bound to the main looper, so posted tasks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DelayedWorkScheduler(ConstraintScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void schedule(WorkSpecRecord workSpec, long delayMillis) {
        // The posted runnable carries the spec and this scheduler; a delay of zero or less runs it
        // as soon as the main thread is free.
        handler.postDelayed(new TaskDispatcher(workSpec, 19, this), delayMillis);
    }
}
