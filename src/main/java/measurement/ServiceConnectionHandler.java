/*
 * Receives service connection events and reposts each onto the client's worker executor, so the
 * client's connection state changes on that thread. A connect event hands the binder, cast to
 * AnalyticsService, to onConnected; disconnects and failures are wrapped in TaskDispatchers that
 * carry the name or result.
 */
package measurement;

import analytics.AnalyticsApp;
import analytics.AnalyticsService;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.dispatch.TaskDispatcher;

import com.google.android.gms.common.ConnectionResult;

/**
 * The measurement service connection; each event is handled on the worker.
 */
public class ServiceConnectionHandler implements ServiceConnection {
    public final MeasurementServiceClient client;

    public ServiceConnectionHandler(MeasurementServiceClient client) {
        this.client = client;
    }

    private void onWorker(Runnable task) {
        ((AnalyticsApp) client.host).scheduler.executor.execute(task);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast happens on the worker; a binder that is not an AnalyticsService throws
        // ClassCastException there.
        onWorker(() -> client.onConnected((AnalyticsService) service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        onWorker(new TaskDispatcher(name, 11, this));
    }

    public void onConnectionFailed(ConnectionResult result) {
        onWorker(new TaskDispatcher(result, 12, this));
    }
}
