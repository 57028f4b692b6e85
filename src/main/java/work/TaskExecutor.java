/*
 * Exposes one executor both directly and as a Dispatcher built on it; the dispatcher is typed as
 * Object.
 */
package work;

import coroutines.Dispatcher;

import java.util.concurrent.Executor;

public class TaskExecutor {
    public final Executor executor;
    public final Object dispatcher;

    public TaskExecutor(Executor executor) {
        this.executor = executor;
        this.dispatcher = new Dispatcher(executor);
    }
}
