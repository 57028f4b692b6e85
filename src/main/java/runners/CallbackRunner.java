/*
 * Adapts a result callback to Runnable so it can be posted; run calls onResult with no arguments
 * on the running thread.
 */
package runners;

import callbacks.ResultCallback;

/**
 * Calls the callback; kind tells which call site posted it.
 */
public class CallbackRunner implements Runnable {
    private final ResultCallback callback;

    public CallbackRunner(ResultCallback callback, int kind) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult();
    }
}
