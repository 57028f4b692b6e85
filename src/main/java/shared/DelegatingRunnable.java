/*
 * run casts the dispatcher's target to ServiceConnectionHandler, so any other target throws
 * ClassCastException; connect itself reposts to the worker, so run may execute on any thread.
 */
package shared;

import app.dispatch.TaskDispatcher;

import measurement.ServiceConnectionHandler;

/**
 * The delayed reconnect that a kind 12 dispatcher schedules: connects its client again.
 */
public class DelegatingRunnable implements Runnable {
    private final TaskDispatcher dispatcher;

    public DelegatingRunnable(TaskDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        ((ServiceConnectionHandler) dispatcher.target).client.connect();
    }
}
