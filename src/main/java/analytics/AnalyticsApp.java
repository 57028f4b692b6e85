/*
 * Builds and holds the measurement host's shared components. Fields with initializers are created
 * first, then the constructor body creates the ones that need the context or the host itself. The
 * initialized flag is set last, which marks construction as finished. Components receive this host
 * and reach the clock, scheduler, config and log through it.
 */
package analytics;

import android.content.Context;

import clocks.WallClock;

import measurement.MeasurementFrontend;
import measurement.MeasurementScheduler;
import measurement.MeasurementServiceClient;

/**
 * The measurement host: creates and holds the components, initialized together.
 */
public class AnalyticsApp {
    public final Context context;
    public final String googleAppId;
    public final AnalyticsLog log = new AnalyticsLog();
    public final AnalyticsConfig config = new AnalyticsConfig();
    public final AnalyticsPreferences preferences;
    public final IdentityService identity = new IdentityService();
    public final ResultDispatcher resultDispatcher = new ResultDispatcher();
    public final WallClock clock = new WallClock();
    public final MeasurementScheduler scheduler = new MeasurementScheduler();
    public final MeasurementFrontend frontend;
    /** The app's own measurement service, which the service client connects to. */
    public final AnalyticsBinder binder;
    private final MeasurementServiceClient serviceClient;
    /**
     * volatile so that threads other than the constructing one see the true value written at the
     * end of the constructor.
     */
    private volatile boolean initialized;

    public AnalyticsApp(Context context, String googleAppId) {
        this.context = context;
        this.googleAppId = googleAppId;
        preferences = new AnalyticsPreferences(context);
        // These three constructors receive this host while it is still being built. Fields
        // assigned after them, and initialized, are not yet set when they run, so checkInitialized
        // would throw inside them.
        frontend = new MeasurementFrontend(this);
        serviceClient = new MeasurementServiceClient(this);
        binder = new AnalyticsBinder(new AnalyticsEngine(this));
        // Set only after every component exists; checkInitialized throws until then.
        initialized = true;
    }

    public MeasurementServiceClient serviceClient() {
        return serviceClient;
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Measurement host is not initialized");
        }
    }

    /**
     * Checks only that the given reference is non-null; it does not read this host's flag.
     */
    public static void requireInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
