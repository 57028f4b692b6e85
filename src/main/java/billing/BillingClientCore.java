/*
 * Connects billing requests to PlayBillingService. Each execute method calls the service
 * synchronously and turns its integer response code into a BillingOutcome. That outcome is
 * delivered to the caller's callback on the same thread. The report methods log a failure with an
 * operation number and then pass it on to the listener together with its data. BroadcastManager
 * only holds a listener reference.
 */
package billing;

import app.worker.QueryParams;

import com.google.android.gms.internal.measurement.ListenerResults;

import hosts.PlayBillingService;

import listeners.ResultListener;

import requests.BillingRequest;

import responses.ResponseCallback;

import store.BillingListener;

import sync.LatchListener;

/**
 * The billing client: asks the Play billing service and hands its answers on.
 */
public class BillingClientCore {
    public final BroadcastManager broadcastManager = new BroadcastManager();
    private final PlayBillingService service;

    public BillingClientCore(PlayBillingService service) {
        this.service = service;
    }

    /**
     * Records an outcome with the reason and the operation it came from.
     */
    public void logBillingResult(int reason, int operation, BillingOutcome result) {
        // Logged at warning level, whatever the outcome.
        com.google.android.gms.internal.play_billing.BillingLogger.warn("BillingClient",
                "Billing result, reason " + reason + ", operation " + operation + ": " + result);
    }

    public void reportConsumeFailure(BillingListener listener, BillingOutcome result, int reason, Object data) {
        // Logged as operation 4 before the listener is told; reportQueryFailure uses 7 in the same
        // way.
        logBillingResult(reason, 4, result);
        listener.onResponseWithData(result, data);
    }

    public void reportQueryFailure(BillingListener listener, BillingOutcome result, int reason, Object data) {
        logBillingResult(reason, 7, result);
        listener.onResponseWithData(result, data);
    }

    /**
     * Connects to the service, hands its answer to the callback, then releases the latch.
     */
    public void executeWithCallback(LatchListener latch, ResponseCallback callback) {
        // The latch is released only after the callback returns; if connect or the callback
        // throws, it is never released.
        callback.onResponse(outcome(service.connect()));
        latch.onComplete(null);
    }

    public void executeQuery(QueryParams params, ResultListener listener) {
        // Queries and requests use the same service call, keyed by queryKey here and by productId
        // in executeRequest.
        listener.callback.onResult(ListenerResults.wrap(outcome(service.query(params.queryKey))));
    }

    public void executeRequest(BillingRequest request, ResultListener listener) {
        listener.callback.onResult(ListenerResults.wrap(outcome(service.query(request.productId))));
    }

    private static BillingOutcome outcome(int responseCode) {
        // Code 0 gets an empty message and every other code gets "Item not owned"; for example,
        // code 7 prints as Response Code: 7, Debug Message: Item not owned.
        return new BillingOutcome(responseCode, responseCode == 0 ? "" : "Item not owned");
    }

    public static class BroadcastManager {
        /**
         * volatile so a listener set on one thread is seen by others.
         */
        public volatile Object purchasesListener;
    }
}
