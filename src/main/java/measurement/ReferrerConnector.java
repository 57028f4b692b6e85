/*
 * Binds to the install-referrer service for one package at a time and hands the connected binder
 * to the worker. connect replaces any earlier request and binds with an intent limited to one
 * package. When the system connects, the binder is wrapped in InstallReferrerServiceProxy and
 * posted to the worker executor together with the current request.
 */
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.dispatch.TaskDispatcher;

import com.google.android.gms.internal.measurement.InstallReferrerServiceProxy;

/**
 * The connection to the Play Store's install-referrer service.
 */
public class ReferrerConnector implements ServiceConnection {
    public final MeasurementHost host;
    private ReferrerRequest request;

    public ReferrerConnector(MeasurementHost host) {
        this.host = host;
    }

    public void connect(String packageName) {
        request = new ReferrerRequest(this, packageName);
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
                .setPackage("com.android.vending");
        host.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        host.scheduler.executor.execute(new TaskDispatcher(request, new InstallReferrerServiceProxy(service), this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        request = null;
    }
}
