/*
 * A fixed set of flag instances, each holding one mutable value that starts at its default.
 */
package analytics;

/**
 * A flag with its value, which starts as the default.
 */
public final class ConfigFlags {
    public static final ConfigFlags SGTM_UPLOAD_QUEUE = new ConfigFlags(true);
    public static final ConfigFlags SKIP_EES_CONFIG_CHECK = new ConfigFlags(false);
    public static final ConfigFlags delayedReconnect = new ConfigFlags(true);
    /** Milliseconds before a failed service connection is retried. */
    public static final ConfigFlags reconnectDelay = new ConfigFlags(1000L);

    /**
     * volatile so a changed value is seen by every reader; one value is shared by all apps.
     */
    public volatile Object value;

    private ConfigFlags(Object defaultValue) {
        value = defaultValue;
    }

    /**
     * Ignores appId and returns the same value for every app.
     */
    public Object read(String appId) {
        return value;
    }
}
