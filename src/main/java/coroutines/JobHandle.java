/*
 * A cancellation flag, volatile so a cancel on one thread is seen by the task's thread.
 */
package coroutines;

/**
 * A started job; cancel() stops it before it reports.
 */
public class JobHandle {
    public volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
