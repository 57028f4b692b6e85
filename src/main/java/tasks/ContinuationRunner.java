/*
 * Pairs a continuation with the task its value goes to; then receives the finished task and may
 * throw any exception.
 */
package tasks;

/**
 * Runs a continuation on a finished task into the result task.
 */
public class ContinuationRunner {
    public final Continuation continuation;
    public final TaskImpl resultTask;

    public ContinuationRunner(Continuation continuation, TaskImpl resultTask) {
        this.continuation = continuation;
        this.resultTask = resultTask;
    }

    public interface Continuation {
        Object then(PendingTask task) throws Exception;
    }
}
