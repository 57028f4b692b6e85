/*
 * Reports one trigger URI's registration back to its MeasurementFrontend. Its methods run on the
 * worker: onFailure checks that thread before clearing the frontend's pending flag and logging the
 * URI with the cause. toString returns the URI, so the callback reads as that URI in logs.
 */
package work;

import analytics.AnalyticsApp;

import measurement.MeasurementFrontend;
import measurement.TriggerUriRecord;

/**
 * The outcome of registering one trigger URI.
 */
public class TriggerRegistrationCallback {
    public final Object frontend;
    public final Object trigger;
    public boolean complete;

    public TriggerRegistrationCallback(MeasurementFrontend frontend, TriggerUriRecord trigger) {
        this.frontend = frontend;
        this.trigger = trigger;
    }

    public void markComplete() {
        complete = true;
    }

    /**
     * Clears the pending flag and sets state 2; the URI is not retried.
     */
    public void onFailure(Throwable cause) {
        // frontend and trigger are kept as Object, but they are final and set only from the typed
        // constructor, so these casts succeed.
        MeasurementFrontend manager = (MeasurementFrontend) frontend;
        manager.checkOnWorkerThread();
        manager.triggerRegistrationPending = false;
        manager.triggerRegistrationState = 2;
        ((AnalyticsApp) manager.owner).log.error.writeTwoValues(((TriggerUriRecord) trigger).uri,
                "Failed to register trigger URI", cause);
    }

    @Override
    public String toString() {
        return ((TriggerUriRecord) trigger).uri;
    }
}
