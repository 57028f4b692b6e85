/*
 * Serializes tasks onto a wrapped executor. execute appends to a deque under lock and, only when
 * idle, calls scheduleNext, which pulls the head and hands it to the wrapped executor inside a
 * TaskDispatcher. The running flag keeps at most one task in flight. Later tasks start only when
 * scheduleNext is called again under the same public lock.
 */
package executors;

import app.dispatch.TaskDispatcher;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one at a time, in order, on another executor.
 */
public class SequentialExecutor implements Executor {
    public final Object lock = new Object();
    private final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private boolean running;

    public SequentialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (lock) {
            tasks.add(task);
            if (!running) {
                scheduleNext();
            }
        }
    }

    /**
     * Starts the next task, if any. Called under lock.
     */
    public void scheduleNext() {
        Runnable next = tasks.poll();
        // This becomes false when the deque was empty, which lets the next execute start work
        // again.
        running = next != null;
        if (running) {
            executor.execute(new TaskDispatcher(this, 21, next));
        }
    }
}
