/*
 * Computes retry times from the engine's clock.
 */
package analytics;

/**
 * When a destination may be tried again: the wait doubles with each attempt, up to an hour.
 */
public class Backoff {
    private final AnalyticsEngine engine;
    public int attempts = 1;
    public long nextRetryMillis;

    public Backoff(AnalyticsEngine engine) {
        this.engine = engine;
        nextRetryMillis = computeNextRetry();
    }

    public long computeNextRetry() {
        // The shift is capped at 22 and the wait at 3600000 ms. For example, attempts 1 gives 2000
        // ms, while attempts 12 gives 4096000, which is cut to 3600000.
        long wait = Math.min(3600000L, 1000L << Math.min(attempts, 22));
        return engine.getClock().currentTimeMillis() + wait;
    }
}
