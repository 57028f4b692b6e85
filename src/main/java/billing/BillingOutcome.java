/*
 * Immutable billing response code with a debug message; toString prints both, for example Response
 * Code: 6, Debug Message: An internal error occurred.
 */
package billing;

/**
 * A billing response code with its message.
 */
public class BillingOutcome {
    public final int responseCode;
    public final String debugMessage;

    public BillingOutcome(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
