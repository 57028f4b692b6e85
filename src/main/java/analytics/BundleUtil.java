/*
 * Static conversions: toMap copies a bundle's top-level values into a HashMap, and toEvent
 * rebuilds an EesEvent's parameters as a bundle.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.EesEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts between event bundles, maps and EES events.
 */
public class BundleUtil {
    /**
     * Copies the bundle's values; with withNested false, nested bundles are left out.
     */
    public static HashMap<String, Object> toMap(Bundle bundle, boolean withNested) {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only values that are themselves Bundles are filtered out; every other value, null
            // included, is copied as is.
            if (withNested || !(value instanceof Bundle)) {
                map.put(key, value);
            }
        }
        return map;
    }

    public static AnalyticsEvent toEvent(EesEvent event) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> param : event.params.entrySet()) {
            Object value = param.getValue();
            // Long and Double keep their types. Any other value becomes its String.valueOf text,
            // so a null becomes "null".
            if (value instanceof Long) {
                bundle.putLong(param.getKey(), (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(param.getKey(), (Double) value);
            } else {
                bundle.putString(param.getKey(), String.valueOf(value));
            }
        }
        // The origin is fixed to "app".
        return new AnalyticsEvent(event.name, new EventParams(bundle), "app", event.timestampMillis);
    }
}
