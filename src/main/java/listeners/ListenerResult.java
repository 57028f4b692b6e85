/*
 * Wraps a billing outcome so it can be handed to a result callback.
 */
package listeners;

import billing.BillingOutcome;

public class ListenerResult {
    public final BillingOutcome outcome;

    public ListenerResult(BillingOutcome outcome) {
        this.outcome = outcome;
    }
}
