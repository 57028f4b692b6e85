/*
 * Describes one unit of work by its id, a mutable generation and four device constraints that are
 * fixed at construction. hasConstraints reports whether any of those constraints is required.
 */
package work;

/**
 * A unit of work with the device constraints it asks for.
 */
public class WorkSpecRecord {
    public final String id;
    public int generation;
    public final boolean requiresBatteryNotLow;
    public final boolean requiresCharging;
    public final boolean requiresStorageNotLow;
    public final boolean requiresNetwork;

    public WorkSpecRecord(String id, boolean requiresBatteryNotLow, boolean requiresCharging,
            boolean requiresStorageNotLow, boolean requiresNetwork) {
        this.id = id;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
        this.requiresCharging = requiresCharging;
        this.requiresStorageNotLow = requiresStorageNotLow;
        this.requiresNetwork = requiresNetwork;
    }

    /**
     * True as soon as one of the four flags is set; a spec with all four false needs nothing from
     * the device.
     */
    public boolean hasConstraints() {
        return requiresBatteryNotLow || requiresCharging || requiresStorageNotLow || requiresNetwork;
    }
}
