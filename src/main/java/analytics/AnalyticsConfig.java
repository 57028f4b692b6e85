/*
 * Reports a flag as enabled only when its value is Boolean.TRUE; null or any non-Boolean value
 * counts as disabled.
 */
package analytics;

public class AnalyticsConfig {
    public boolean isEnabled(String appId, ConfigFlags flag) {
        return Boolean.TRUE.equals(flag.read(appId));
    }
}
