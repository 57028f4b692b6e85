/*
 * Worker-thread state for the measurement frontend, reached through the owning AnalyticsApp.
 * Trigger URIs wait in a deque. registerNextTriggerUri takes one, marks registration pending,
 * starts it on the registrar and routes the completion back onto the worker, where
 * TriggerRegistrationCallback updates the flag and state. The mutating methods first check that
 * they run on the worker, which keeps these unsynchronized fields consistent.
 */
package measurement;

import hosts.TriggerRegistrar;

import analytics.AnalyticsApp;

import android.net.Uri;

import app.dispatch.TaskDispatcher;

import java.util.ArrayDeque;
import java.util.concurrent.CompletableFuture;

import work.TriggerRegistrationCallback;
import work.ValueNode;

/**
 * The measurement frontend: collection setting, event interceptor and trigger URI registration.
 */
public class MeasurementFrontend {
    public final Object owner;
    public final ArrayDeque<TriggerUriRecord> triggerUris = new ArrayDeque<>();
    public final TriggerRegistrar registrar = new TriggerRegistrar();
    public boolean triggerRegistrationPending;
    public int triggerRegistrationState;
    public ValueNode eventInterceptor;

    public MeasurementFrontend(AnalyticsApp owner) {
        this.owner = owner;
    }

    /**
     * owner is final and the constructor only takes an AnalyticsApp, so this cast always succeeds.
     */
    private AnalyticsApp host() {
        return (AnalyticsApp) owner;
    }

    public void checkOnWorkerThread() {
        host().scheduler.checkOnWorkerThread();
    }

    public void checkInitialized() {
        host().checkInitialized();
    }

    public void updateCollectionEnabled(Boolean enabled, boolean store) {
        checkOnWorkerThread();
        if (store) {
            // This is reached only when store is true. enabled must then be non-null, because
            // putBoolean unboxes it; apply writes in the background.
            host().preferences.prefs.edit().putBoolean("measurement_enabled", enabled).apply();
        }
    }

    /**
     * Registers the next queued trigger URI; its completion runs on the worker.
     */
    public void registerNextTriggerUri() {
        checkOnWorkerThread();
        TriggerUriRecord next = triggerUris.poll();
        if (next == null) {
            return;
        }
        triggerRegistrationPending = true;
        TriggerRegistrationCallback callback = new TriggerRegistrationCallback(this, next);
        CompletableFuture<Object> future = registrar.registerTrigger(Uri.parse(next.uri));
        // whenComplete may fire on the registrar's thread, so the outcome is posted to the worker
        // executor, where onFailure's thread check expects to run.
        future.whenComplete((result, failure) ->
                host().scheduler.executor.execute(new TaskDispatcher(future, 0, callback)));
    }
}
