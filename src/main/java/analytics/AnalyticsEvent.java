/*
 * Immutable record of one logged event: its name, parameters, origin and timestamp.
 */
package analytics;

public class AnalyticsEvent {
    public final String name;
    public final EventParams params;
    public final String origin;
    public final long timestampMillis;

    public AnalyticsEvent(String name, EventParams params, String origin, long timestampMillis) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestampMillis = timestampMillis;
    }

    @Override
    public String toString() {
        // Prints the parameter bundle through its own toString; a null params throws
        // NullPointerException.
        return "origin=" + origin + ",name=" + name + ",params=" + params.bundle;
    }
}
