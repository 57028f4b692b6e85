/*
 * Reads the current battery, storage and network state and passes a spec only when every
 * constraint it requires holds.
 */
package constraints;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import java.util.function.Predicate;

import work.WorkSpecRecord;

/**
 * Tells from the device's state whether a spec's constraints are met. The battery is low at 15%
 * or less unless it is charging.
 */
public class ConstraintsTracker implements Predicate<WorkSpecRecord> {
    private final Context context;

    public ConstraintsTracker(Context context) {
        this.context = context;
    }

    @Override
    public boolean test(WorkSpecRecord spec) {
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Any nonzero EXTRA_PLUGGED value counts as charging; with no broadcast, the device is
        // treated as not charging.
        boolean charging = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        // Compares by cross-multiplying to avoid integer division: level 15 on scale 100 gives
        // 1500 <= 1500, which is low, while level 16 is not. A missing broadcast counts as low
        // unless charging.
        boolean batteryLow = !charging && (battery == null
                || battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                        <= 15 * battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        // The storage-low broadcast is sticky only while storage is low, so a non-null result
        // means low.
        boolean storageLow = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)) != null;
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // Each constraint fails the spec only when it is required and unmet; no active network
        // counts as disconnected.
        return !(spec.requiresBatteryNotLow && batteryLow) && !(spec.requiresCharging && !charging)
                && !(spec.requiresStorageNotLow && storageLow)
                && !(spec.requiresNetwork && (network == null || !network.isConnected()));
    }
}
