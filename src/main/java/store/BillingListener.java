/*
 * Listener for billing outcomes, with a second method that also carries extra data.
 */
package store;

import billing.BillingOutcome;

public interface BillingListener {
    void onResponse(BillingOutcome result);

    void onResponseWithData(BillingOutcome result, Object data);
}
