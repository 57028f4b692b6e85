/*
 * Caps concurrency on a wrapped dispatcher. dispatch queues every task; while fewer than
 * parallelism workers are counted, it counts one more and dispatches the oldest task in a
 * TaskDispatcher for this. nextTask hands out the next queued task and counts a worker off only
 * when the queue is empty. Example with parallelism 2: three quick dispatches count two workers
 * and leave the third queued; the next nextTask call returns it, and the one after returns null
 * and leaves workers at 1.
 */
package limited;

import app.dispatch.TaskDispatcher;

import coroutines.Dispatcher;

import java.util.ArrayDeque;

/**
 * Dispatches onto another dispatcher with at most parallelism workers running at once.
 */
public class LimitedDispatcher extends Dispatcher {
    public final Dispatcher dispatcher;
    private final int parallelism;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private int workers;

    public LimitedDispatcher(Dispatcher dispatcher, int parallelism) {
        super(null);
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(Object context, Runnable task) {
        synchronized (queue) {
            queue.add(task);
            if (workers >= parallelism) {
                return;
            }
            workers++;
            // Polling here, instead of running the task just passed in, keeps first-in, first-out
            // order.
            task = queue.poll();
        }
        dispatcher.dispatch(this, new TaskDispatcher(task, 4, this));
    }

    /**
     * Takes the next queued task; null ends the calling worker.
     */
    public Runnable nextTask() {
        synchronized (queue) {
            Runnable next = queue.poll();
            if (next == null) {
                workers--;
            }
            return next;
        }
    }
}
