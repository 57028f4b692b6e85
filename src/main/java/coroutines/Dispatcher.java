/*
 * Sends tasks to its executor.
 */
package coroutines;

import java.util.concurrent.Executor;

/**
 * Runs tasks on its executor. The context argument is where a task was dispatched from.
 */
public class Dispatcher {
    private final Executor executor;

    public Dispatcher(Executor executor) {
        this.executor = executor;
    }

    /**
     * Always true, so callers always dispatch instead of running the task in place.
     */
    public boolean isDispatchNeeded(Object context) {
        return true;
    }

    /**
     * The context is ignored; the task goes straight to the executor.
     */
    public void dispatch(Object context, Runnable task) {
        executor.execute(task);
    }
}
