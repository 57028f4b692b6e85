/*
 * Process-wide entry point that forwards requests to a single MessengerConnection and returns each
 * request's task.
 */
package messaging;

import android.content.Context;

import tasks.TaskImpl;

/**
 * The app's one client of the messaging service.
 */
public class MessengerClient {
    private static MessengerClient instance;
    public int nextRequestId;
    private final MessengerConnection connection;

    private MessengerClient(Context context) {
        connection = new MessengerConnection(context);
    }

    public static synchronized MessengerClient getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the long-lived singleton holds no shorter-lived
            // context such as an Activity.
            instance = new MessengerClient(context.getApplicationContext());
        }
        return instance;
    }

    public TaskImpl send(OutgoingRequest request) {
        connection.send(request);
        return request.task;
    }
}
