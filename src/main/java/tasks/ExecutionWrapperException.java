/*
 * Unchecked wrapper whose cause holds the original exception.
 */
package tasks;

/**
 * Carries a checked exception out of a continuation.
 */
public class ExecutionWrapperException extends RuntimeException {
    public ExecutionWrapperException(Throwable cause) {
        super(cause);
    }
}
