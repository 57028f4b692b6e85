/*
 * Shared constant outcomes: code 6 with an internal-error message and code -2 with a not-supported
 * message. The class cannot be instantiated.
 */
package billing;

public final class BillingResults {
    public static final BillingOutcome defaultFailure = new BillingOutcome(6, "An internal error occurred.");
    public static final BillingOutcome PRESET_OUTCOME = new BillingOutcome(-2, "Feature is not supported.");

    private BillingResults() {
    }
}
