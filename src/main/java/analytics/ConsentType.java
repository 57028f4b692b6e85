/*
 * Consent types; each constant's name is its key in AnalyticsPreferences.
 */
package analytics;

public enum ConsentType {
    ANALYTICS_STORAGE
}
