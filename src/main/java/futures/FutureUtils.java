/*
 * Reads a future's value without blocking, for callers that already know the future has finished.
 */
package futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class FutureUtils {
    private FutureUtils() {
    }

    /**
     * Returns the value of a done future; a failed one throws ExecutionException.
     */
    public static Object getDone(Future future) throws ExecutionException {
        // Checking first keeps get from waiting; passing a pending future is a caller error and
        // throws IllegalStateException instead.
        if (!future.isDone()) {
            throw new IllegalStateException("Future was expected to be done: " + future);
        }
        try {
            return future.get();
        } catch (InterruptedException e) {
            // A done future does not wait, so this only passes on an interrupt already pending.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
