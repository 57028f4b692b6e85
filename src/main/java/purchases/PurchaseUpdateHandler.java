/*
 * Callback that receives a billing outcome together with the updated purchases list.
 */
package purchases;

import billing.BillingOutcome;

import java.util.List;

public interface PurchaseUpdateHandler {
    void handlePurchasesUpdated(BillingOutcome result, List purchases);
}
