/*
 * One outgoing message: what, requestId and flags fill the Message fields, data becomes its
 * bundle, and task is settled once by complete or fail.
 */
package messaging;

import android.os.Bundle;

import ipc.RequestException;

import tasks.TaskImpl;

/**
 * A request to the messaging service; its task completes with the reply.
 */
public class OutgoingRequest {
    public final int requestId;
    public final int what;
    public final Bundle data;
    public final int flags;
    public final TaskImpl task = new TaskImpl();

    public OutgoingRequest(int requestId, int what, Bundle data, int flags) {
        this.requestId = requestId;
        this.what = what;
        this.data = data;
        this.flags = flags;
    }

    public void complete(Bundle reply) {
        // The task completes once, so a second complete or fail on this request throws
        // IllegalStateException.
        task.setResult(reply);
    }

    public void fail(RequestException e) {
        task.setException(e);
    }
}
