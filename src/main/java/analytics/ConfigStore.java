/*
 * Holds an EesConfig per app and lazily builds one EesEngine per app from it, caching the engine
 * on its first lookup.
 */
package analytics;

import com.google.android.gms.internal.measurement.EesEngine;
import com.google.android.gms.internal.measurement.EesConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The per-app configs and the EES instances loaded from them.
 */
public class ConfigStore {
    public final Map<String, EesConfig> configsByApp = new HashMap<>();
    public final EesCache eesCache = new EesCache();

    public final class EesCache {
        private final Map<String, EesEngine> loaded = new HashMap<>();

        /**
         * Loads EES for an app whose config has rules; null when it has none.
         */
        public EesEngine lookup(String appId) {
            EesConfig config = configsByApp.get(appId);
            // A missing config and a config with zero rules both give null, and nothing is cached
            // in either case.
            if (config == null || config.ruleCount() == 0) {
                return null;
            }
            // Built once per app ID. Replacing the config in configsByApp later does not rebuild
            // an engine that is already cached.
            return loaded.computeIfAbsent(appId, id -> new EesEngine(config));
        }
    }
}
