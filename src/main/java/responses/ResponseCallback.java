/*
 * Single-method callback that receives the outcome of a billing call.
 */
package responses;

import billing.BillingOutcome;

public interface ResponseCallback {
    void onResponse(BillingOutcome result);
}
