/*
 * Manages the bind, send, reply and unbind cycle for messaging requests. send records each request
 * by ID and posts its timeout on the main-thread handler; it then delivers at once if a Messenger
 * is held, or starts a bind. onServiceConnected delivers everything pending. Replies arrive
 * through the same handler in onReply, which completes the matching request. pendingRequests,
 * service and bound are guarded by this object's monitor.
 */
package messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import app.dispatch.TaskDispatcher;

import ipc.RequestException;

/**
 * Binds to Google Play services' messaging service, sends the pending requests and completes
 * each with its reply; a request unanswered after 30 s times out.
 */
public class MessengerConnection implements ServiceConnection {
    public final SparseArray<OutgoingRequest> pendingRequests = new SparseArray<>();
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper(), this::onReply);
    private Messenger service;
    private boolean bound;

    public MessengerConnection(Context context) {
        this.context = context;
    }

    public synchronized void send(OutgoingRequest request) {
        // A request whose ID is already pending replaces the earlier one, so a reply completes
        // only the newer request.
        pendingRequests.put(request.requestId, request);
        handler.postDelayed(new TaskDispatcher(this, 23, request), 30000);
        if (service != null) {
            deliver(request);
        } else if (!bound) {
            Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
            // bound keeps bindService's result, so a failed bind leaves it false and the next send
            // tries again.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    private void deliver(OutgoingRequest request) {
        // arg1 carries the request ID and arg2 the flags; onReply looks up the request by the
        // reply's arg1.
        Message message = Message.obtain(null, request.what, request.requestId, request.flags);
        message.setData(request.data);
        message.replyTo = new Messenger(handler);
        try {
            service.send(message);
        } catch (RemoteException e) {
            pendingRequests.remove(request.requestId);
            request.fail(new RequestException("Service not reachable", e));
        }
    }

    private boolean onReply(Message reply) {
        OutgoingRequest request;
        synchronized (this) {
            request = pendingRequests.get(reply.arg1);
            if (request == null) {
                // Unknown or already finished IDs are ignored; returning true marks the message as
                // handled.
                return true;
            }
            pendingRequests.remove(reply.arg1);
            maybeUnbind();
        }
        // The request is completed outside the lock, so task listeners do not run while this
        // monitor is held.
        request.complete(reply.getData());
        return true;
    }

    /**
     * Unbinds once no request is pending.
     */
    public synchronized void maybeUnbind() {
        if (bound && pendingRequests.size() == 0) {
            context.unbindService(this);
            bound = false;
            service = null;
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        service = new Messenger(binder);
        // The loop runs from the last index down because a failed deliver removes its entry; in an
        // upward loop that removal would shift the next entry into the current index and skip it.
        for (int i = pendingRequests.size() - 1; i >= 0; i--) {
            deliver(pendingRequests.valueAt(i));
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        // bound stays true, so later sends only queue and wait for the system to reconnect instead
        // of binding again.
        service = null;
    }
}
