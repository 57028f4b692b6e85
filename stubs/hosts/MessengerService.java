package hosts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' messaging service, bound by tests: keeps each request's data
 * and answers it under its request ID with that data marked handled.
 */
public class MessengerService extends Handler {
    public final Messenger messenger = new Messenger(this);
    public final List<Bundle> received = new ArrayList<>();

    public MessengerService() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message request) {
        received.add(request.getData());
        Message reply = Message.obtain(null, request.what, request.arg1, 0);
        Bundle data = new Bundle(request.getData());
        data.putBoolean("handled", true);
        reply.setData(data);
        try {
            request.replyTo.send(reply);
        } catch (RemoteException ignored) {
            // The requester is gone; nothing waits for the answer.
        }
    }
}
