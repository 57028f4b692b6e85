package androidx.work.impl.background.systemalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.worker.DispatchTask;

/**
 * Stand-in for WorkManager's receiver that updates the constraint proxies from its intent.
 */
public class ConstraintProxyUpdateReceiver extends BroadcastReceiver {
    public static final String TAG = "ConstrntProxyUpdtRecvr";

    @Override
    public void onReceive(Context context, Intent intent) {
        new DispatchTask(intent, context, goAsync(), 12).run();
    }
}
