/*
 * Executes synchronously on the caller's thread, so any exception the task throws reaches the
 * caller of execute.
 */
package messaging;

import java.util.concurrent.Executor;

/**
 * Runs each task on the calling thread.
 */
public final class InlineExecutor implements Executor {
    public static final InlineExecutor INSTANCE = new InlineExecutor();

    private InlineExecutor() {
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
