/*
 * Routes a task's failure to the current thread's uncaught-exception handler.
 */
package coroutines;

public final class ExceptionHandlers {
    private ExceptionHandlers() {
    }

    /**
     * Hands a task's failure to the current thread's uncaught-exception handler.
     */
    public static void handle(Throwable throwable, Object context) {
        Thread thread = Thread.currentThread();
        // For a live thread with no handler of its own, this falls back to its thread group, so
        // the call has a target.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, throwable);
    }
}
