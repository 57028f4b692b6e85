/*
 * Holds per-app analytics state in plain HashMaps: logged events listed by app ID, user and
 * conditional properties keyed by package and property name, apps with uploads due, and generated
 * instance IDs. None of the maps is synchronized. Only appInstanceId applies the scheduler's
 * worker-thread check before touching its map. The clock, config and log come from the host passed
 * in, and the upload store is built from the same host.
 */
package analytics;

import clocks.WallClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps each app's events, properties and instance ID; runs on the host's worker.
 */
public class AnalyticsEngine {
    public final AnalyticsApp app;
    public final UploadStore uploadStore;
    public final ConfigStore configStore = new ConfigStore();
    public final BundleUtil bundleUtil = new BundleUtil();
    public final HashMap<String, Backoff> backoffByDestination = new HashMap<>();
    public final Map<String, List<AnalyticsEvent>> eventsByApp = new HashMap<>();
    /** Keyed by app ID and property name. */
    public final Map<String, Object> userProperties = new HashMap<>();
    public final Map<String, ConditionalProperty> conditionalProperties = new HashMap<>();
    public final Set<String> uploadsDue = new HashSet<>();
    private final Map<String, String> appInstanceIds = new HashMap<>();

    public AnalyticsEngine(AnalyticsApp app) {
        this.app = app;
        uploadStore = new UploadStore(app);
    }

    public void checkOnWorkerThread() {
        app.scheduler.checkOnWorkerThread();
    }

    public AnalyticsConfig getConfig() {
        return app.config;
    }

    public AnalyticsLog getLog() {
        return app.log;
    }

    public WallClock getClock() {
        return app.clock;
    }

    public void logEventForApp(AnalyticsEvent event, String appId) {
        // Creates the app's list on its first event; events keep their arrival order, and
        // duplicates are kept.
        eventsByApp.computeIfAbsent(appId, id -> new ArrayList<>()).add(event);
    }

    /**
     * Joins package name and property name with a slash: package a.b and property x give a.b/x.
     */
    private static String key(AppInfo appInfo, String propertyName) {
        return appInfo.packageName + "/" + propertyName;
    }

    public void setUserProperty(UserProperty property, AppInfo appInfo) {
        // Replaces any earlier value stored for the same package and property.
        userProperties.put(key(appInfo, property.propertyName), property.getValue());
    }

    public void clearUserProperty(String propertyName, AppInfo appInfo) {
        // Removing a key that is absent changes nothing.
        userProperties.remove(key(appInfo, propertyName));
    }

    public void setConditionalProperty(ConditionalProperty property, AppInfo appInfo) {
        // Uses the same key format as userProperties, built from the wrapped property's name, but
        // kept in a separate map.
        conditionalProperties.put(key(appInfo, property.userProperty.propertyName), property);
    }

    public void clearConditionalProperty(ConditionalProperty property, AppInfo appInfo) {
        conditionalProperties.remove(key(appInfo, property.userProperty.propertyName));
    }

    /**
     * Marks the app as having uploads due; the upload itself goes to the analytics server.
     */
    public void scheduleUpload(String appId) {
        // A set, so repeated calls for the same app leave a single entry.
        uploadsDue.add(appId);
    }

    public String appInstanceId(String appId) {
        checkOnWorkerThread();
        // Generated once per app ID and then reused: a random UUID with its four hyphens removed,
        // which leaves 32 hex characters.
        return appInstanceIds.computeIfAbsent(appId, id -> UUID.randomUUID().toString().replace("-", ""));
    }
}
