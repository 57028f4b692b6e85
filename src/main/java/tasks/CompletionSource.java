/*
 * Producer side of a TaskImpl: callers set its result or exception once and hand task out to
 * readers.
 */
package tasks;

/**
 * Completes its task.
 */
public class CompletionSource {
    public final TaskImpl task = new TaskImpl();

    public void setResult(Object result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }
}
