package analytics;

import com.google.android.gms.internal.measurement.E_2;
import com.google.android.gms.internal.measurement.M0_2;

import java.util.HashMap;
import java.util.Map;

/**
 * The per-app configs and the EES instances loaded from them.
 */
public class ConfigStore {
    public final Map<String, M0_2> configsByApp = new HashMap<>();
    public final EesCache eesCache = new EesCache();

    public final class EesCache {
        private final Map<String, E_2> loaded = new HashMap<>();

        /**
         * Loads EES for an app whose config has rules; null when it has none.
         */
        public E_2 lookup(String appId) {
            M0_2 config = configsByApp.get(appId);
            if (config == null || config.q() == 0) {
                return null;
            }
            return loaded.computeIfAbsent(appId, id -> new E_2(config));
        }
    }
}
