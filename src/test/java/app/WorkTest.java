/*
 * Robolectric tests for tracking delayed work under constraints and for switching the constraint
 * proxy receivers on and off. The first test schedules three records through DelayedWorkScheduler
 * and advances the main looper's clock so the delayed tracking takes place; the second sends a
 * broadcast to ConstraintProxyUpdateReceiver and reads the component states back from
 * PackageManager. Both assert only after idling the main looper, where the work under test is
 * delivered.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.work.impl.background.systemalarm.ConstraintProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import constraints.ConstraintsTracker;

import delay.DelayedWorkScheduler;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scheduling.ConstraintScheduler;

import work.TaskExecutor;
import work.WorkManager;
import work.WorkSpecRecord;

@RunWith(RobolectricTestRunner.class)
public class WorkTest {
    @Test
    public void delayedWorkIsTrackedOnlyWhenItHasConstraints() {
        Application app = RuntimeEnvironment.getApplication();
        // A sticky broadcast stays available after it is sent, so a battery receiver registered
        // later still gets the plugged extra and charging reads as met.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 1));
        WorkManager workManager = new WorkManager();
        // Runnable::run makes the task executor run work on the calling thread, so no background
        // wait is needed.
        ConstraintScheduler scheduler = new ConstraintScheduler(workManager, new TaskExecutor(Runnable::run),
                new ConstraintsTracker(app));
        // The two records differ only in the third flag, which is set on charging.
        WorkSpecRecord charging = new WorkSpecRecord("charging", false, true, false, false);
        WorkSpecRecord plain = new WorkSpecRecord("plain", false, false, false, false);
        workManager.workSpecDao.insert(charging);
        workManager.workSpecDao.insert(plain);
        DelayedWorkScheduler delayed = new DelayedWorkScheduler(scheduler);
        delayed.schedule(charging, 1000);
        delayed.schedule(plain, 1000);
        // This record is never inserted into workSpecDao.
        delayed.schedule(new WorkSpecRecord("unknown", true, false, false, false), 1000);
        // Nothing is tracked until the 1000 ms delay has passed on the main looper.
        assertTrue(scheduler.trackedSpecs.isEmpty());
        // Moves the main looper's clock one second ahead, which runs the delayed schedules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the record with the third flag set is tracked, keyed by its ID plus "#0"; the
        // unconstrained record and the one never inserted are left out.
        assertEquals(java.util.Set.of("charging#0"), scheduler.trackedSpecs.keySet());
        assertEquals(java.util.Set.of("charging#0"), scheduler.trackingJobs.keySet());
        // True because the sticky battery broadcast reports the device plugged in.
        assertEquals(java.util.Map.of("charging", true), scheduler.constraintsMet);
    }

    @Test
    public void constraintProxiesFollowTheIntentExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is registered at runtime for a custom action; its onReceive runs on the
        // main looper, so the test idles it below.
        app.registerReceiver(new ConstraintProxyUpdateReceiver(), new IntentFilter("UPDATE_PROXIES"),
                Context.RECEIVER_NOT_EXPORTED);
        app.sendBroadcast(new Intent("UPDATE_PROXIES").setPackage(app.getPackageName())
                .putExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", true)
                .putExtra("KEY_NETWORK_STATE_PROXY_ENABLED", true)
                .putExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false));
        shadowOf(Looper.getMainLooper()).idle();
        PackageManager packageManager = app.getPackageManager();
        // states follows the order of proxies: battery not low, charging, storage not low, network
        // state.
        int[] states = new int[4];
        Class<?>[] proxies = {ConstraintProxy.BatteryNotLowProxy.class, ConstraintProxy.BatteryChargingProxy.class,
            ConstraintProxy.StorageNotLowProxy.class, ConstraintProxy.NetworkStateProxy.class};
        for (int i = 0; i < 4; i++) {
            states[i] = packageManager.getComponentEnabledSetting(new ComponentName(app, proxies[i]));
        }
        int on = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        int off = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // The two extras set to true enable their proxies and the false one disables its proxy;
        // the charging proxy, with no extra at all, also ends disabled.
        assertEquals(java.util.List.of(on, off, off, on), java.util.Arrays.stream(states).boxed().toList());
    }
}
