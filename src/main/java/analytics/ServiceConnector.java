/*
 * Holds the host, the bound service and the time of the last service call.
 */
package analytics;

/**
 * The client side of the connection to the measurement service.
 */
public class ServiceConnector {
    public final Object host;
    public AnalyticsService remoteService;
    /** When the idle timer was last restarted. */
    public long lastServiceCallMillis;

    public ServiceConnector(Object host) {
        this.host = host;
    }

    public void afterServiceCall() {
        // Reads System.currentTimeMillis directly, not the host's WallClock.
        lastServiceCallMillis = System.currentTimeMillis();
    }
}
