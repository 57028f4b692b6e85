/*
 * Runs calls against the measurement service from the worker thread, queueing them while no
 * service is held. runOnService either runs a task now or queues it and calls connect. connect
 * passes app().binder straight to ServiceConnectionHandler.onServiceConnected, which posts
 * onConnected back to the worker; there remoteService is set and the queue drained. On connection
 * loss, remoteService is cleared and connect is called again at once.
 */
package measurement;

import analytics.AnalyticsApp;
import analytics.ServiceConnector;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Connects to the app's measurement service and runs calls on it from the worker.
 */
public class MeasurementServiceClient extends ServiceConnector {
    public final ServiceConnectionHandler connection = new ServiceConnectionHandler(this);
    public ScheduledExecutorService reconnectExecutor;
    private final List<Runnable> pending = new ArrayList<>();

    public MeasurementServiceClient(AnalyticsApp host) {
        super(host);
    }

    private AnalyticsApp app() {
        return (AnalyticsApp) host;
    }

    public void checkOnWorkerThread() {
        app().scheduler.checkOnWorkerThread();
    }

    public void checkInitialized() {
        app().checkInitialized();
    }

    public ServiceMetadata createMetadata(boolean unused) {
        return new ServiceMetadata(app().context.getPackageName(), app().googleAppId);
    }

    /**
     * Runs the task now when connected; otherwise queues it until the connection is made.
     */
    public void runOnService(Runnable task) {
        checkOnWorkerThread();
        if (remoteService != null) {
            task.run();
            return;
        }
        pending.add(task);
        // Each queued call also calls connect. Two calls before connecting post two onConnected
        // runs: the first drains both tasks and the second finds the list empty.
        connect();
    }

    /**
     * The service runs in this process, so connecting hands its binder straight to the connection.
     */
    public void connect() {
        connection.onServiceConnected(null, app().binder);
    }

    void onConnected(analytics.AnalyticsService service) {
        remoteService = service;
        // The list is copied and cleared before running, so a task that adds to pending does not
        // disturb the loop.
        List<Runnable> tasks = new ArrayList<>(pending);
        pending.clear();
        tasks.forEach(Runnable::run);
    }

    public static void onServiceDisconnected(MeasurementServiceClient client, ComponentName name) {
        client.app().log.verbose.writeValue(name, "Service disconnected");
        // handleConnectionLoss checks the worker thread, so this must be called there.
        client.handleConnectionLoss();
    }

    public void handleConnectionLoss() {
        checkOnWorkerThread();
        remoteService = null;
        app().log.verbose.write("Connection to the measurement service lost; reconnecting");
        connect();
    }
}
